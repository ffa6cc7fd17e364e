/*
 * Reports whether an entity is a player whose profile name is muted, but only while hiding muted
 * players is turned on.
 */
package de.zaldaren.chatping.v26;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public final class PlayerVisibility {
    private PlayerVisibility() {
    }

    public static boolean hidden(final Entity entity) {
        return Config.get().hideMutedPlayers
                && entity instanceof Player player
                && Config.get().isBlocked(player.getGameProfile().name());
    }
}
