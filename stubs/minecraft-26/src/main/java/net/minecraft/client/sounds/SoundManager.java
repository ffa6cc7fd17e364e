// Stand-in for Minecraft 26: net.minecraft.client.sounds.SoundManager; prints each sound as [sound].
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    public void play(SoundInstance sound) {
        System.out.println("[sound] " + sound.getIdentifier());
    }
}
