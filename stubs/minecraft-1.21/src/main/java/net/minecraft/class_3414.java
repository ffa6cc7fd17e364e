// Stand-in for Minecraft 1.21: net.minecraft.class_3414 (SoundEvent).
package net.minecraft;

public record class_3414(class_2960 id) {
}
