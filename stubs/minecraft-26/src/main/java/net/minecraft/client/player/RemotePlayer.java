// Stand-in for Minecraft 26: net.minecraft.client.player.RemotePlayer (another player in the world).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.scores.PlayerTeam;

public class RemotePlayer extends Player {
    public RemotePlayer(GameProfile profile, PlayerTeam team) {
        super(profile, team);
    }
}
