// Stand-in for Minecraft 26: net.minecraft.sounds.SoundEvent.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location) {
}
