// Stand-in for Minecraft 1.21: net.minecraft.class_1657 (PlayerEntity), here also the other players in the world.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_1657 extends class_1297 {
    private final GameProfile profile;
    private final String rank;

    public class_1657(GameProfile profile, String rank) {
        this.profile = profile;
        this.rank = rank;
    }

    public GameProfile method_7334() {
        return profile;
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(profile.name());
    }

    /** The name decorated by the player's team (its rank prefix), as Team.decorateName does. */
    @Override
    public class_2561 getDisplayName() {
        return class_640.decorate(rank, method_5477());
    }
}
