// Stand-in for Minecraft 26: net.minecraft.world.entity.player.Player.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.scores.PlayerTeam;

public abstract class Player extends Entity {
    private final GameProfile profile;
    private final PlayerTeam team;

    protected Player(GameProfile profile, PlayerTeam team) {
        this.profile = profile;
        this.team = team;
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    @Override
    public Component getDisplayName() {
        // Unlike Minecraft, no hover or click event is added.
        return PlayerTeam.formatNameForTeam(team, Component.literal(profile.name()));
    }
}
