// Stand-in for Minecraft 26: net.minecraft.client.player.LocalPlayer.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ClientPacketListener connection;

    public LocalPlayer(GameProfile profile, ClientPacketListener connection) {
        super(profile, null);
        this.connection = connection;
    }
}
