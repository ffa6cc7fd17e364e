// Stand-in for Minecraft 26: net.minecraft.world.entity.player.PlayerSkin (here only whose skin it is).
package net.minecraft.world.entity.player;

public record PlayerSkin(String owner) {
}
