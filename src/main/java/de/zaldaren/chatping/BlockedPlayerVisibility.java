/*
 * Decides whether an entity is hidden: only a player whose profile name is blocked, and only while
 * the hide-muted-players option is on.
 */
package de.zaldaren.chatping;

import net.minecraft.class_1297;
import net.minecraft.class_1657;

public final class BlockedPlayerVisibility {
	private BlockedPlayerVisibility() {
	}

	public static boolean shouldHide(class_1297 entity) {
		if (!ChatPingConfig.get().hideMutedPlayers()) {
			return false;
		}

		if (entity instanceof class_1657 playerEntity) {
			return ChatPingConfig.get().isBlocked(playerEntity.method_7334().name());
		}

		return false;
	}
}
