// Stand-in for Minecraft 1.21: net.minecraft.class_8685 (SkinTextures): whose head it draws.
package net.minecraft;

public record class_8685(String owner) {
}
