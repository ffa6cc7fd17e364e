// Stand-in for Minecraft 26: net.minecraft.network.chat.PlayerChatMessage (a signed chat message).
package net.minecraft.network.chat;

import java.util.UUID;

public record PlayerChatMessage(UUID sender, String content) {
}
