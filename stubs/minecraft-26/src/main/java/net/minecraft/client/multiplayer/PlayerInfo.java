// Stand-in for Minecraft 26: net.minecraft.client.multiplayer.PlayerInfo (a tab list entry).
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.scores.PlayerTeam;

public class PlayerInfo {
    private final GameProfile profile;
    private final PlayerTeam team;

    public PlayerInfo(GameProfile profile, PlayerTeam team) {
        this.profile = profile;
        this.team = team;
    }

    public GameProfile getProfile() {
        return profile;
    }

    /**
     * Holds only the name, unlike Minecraft, which looks up skin textures.
     */
    public PlayerSkin getSkin() {
        return new PlayerSkin(profile.name());
    }

    public PlayerTeam getTeam() {
        return team;
    }
}
