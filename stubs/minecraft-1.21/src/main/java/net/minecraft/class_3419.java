// Stand-in for Minecraft 1.21: net.minecraft.class_3419 (SoundCategory).
package net.minecraft;

public enum class_3419 {
    PLAYERS
}
