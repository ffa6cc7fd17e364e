// Stand-in for Minecraft 26: net.minecraft.client.gui.components.PlayerTabOverlay (the player list on Tab).
package net.minecraft.client.gui.components;

import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.PlayerTeam;

public class PlayerTabOverlay {
    public Component getNameForDisplay(PlayerInfo info) {
        // The game would use a tab-list display name if one is set, but this stub ignores it.
        return PlayerTeam.formatNameForTeam(info.getTeam(), Component.literal(info.getProfile().name()));
    }
}
