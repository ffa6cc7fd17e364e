// Stand-in for Minecraft 26: net.minecraft.client.resources.DefaultPlayerSkin.
package net.minecraft.client.resources;

import net.minecraft.world.entity.player.PlayerSkin;

public final class DefaultPlayerSkin {
    private DefaultPlayerSkin() {
    }

    public static PlayerSkin getDefaultSkin() {
        return new PlayerSkin("default");
    }
}
