// Stand-in for Minecraft 26: net.minecraft.sounds.SoundSource.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER,
    PLAYERS
}
