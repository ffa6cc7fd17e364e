// Stand-in for Minecraft 1.21: net.minecraft.class_7471 (SignedMessage), a player's chat message.
package net.minecraft;

public record class_7471(class_2561 content) {
}
