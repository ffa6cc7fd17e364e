// Stand-in for Minecraft 26: net.minecraft.client.resources.sounds.SimpleSoundInstance.
package net.minecraft.client.resources.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public record SimpleSoundInstance(Identifier location, float pitch) implements SoundInstance {
    /**
     * Records no volume or source, unlike Minecraft's forUI.
     */
    public static SimpleSoundInstance forUI(Holder<SoundEvent> sound, float pitch) {
        return new SimpleSoundInstance(sound.value().location(), pitch);
    }

    @Override
    public Identifier getIdentifier() {
        return location;
    }
}
