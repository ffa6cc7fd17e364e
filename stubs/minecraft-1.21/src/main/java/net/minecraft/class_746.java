// Stand-in for Minecraft 1.21: net.minecraft.class_746 (ClientPlayerEntity), the local player.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public final class class_746 extends class_1657 {
    public class_746(GameProfile profile) {
        super(profile, null);
    }
}
