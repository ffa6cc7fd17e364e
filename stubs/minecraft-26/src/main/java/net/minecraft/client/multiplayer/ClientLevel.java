// Stand-in for Minecraft 26: net.minecraft.client.multiplayer.ClientLevel (the world's entities and their sounds).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import org.jetbrains.annotations.Nullable;

public class ClientLevel {
    private final List<Entity> entities = new ArrayList<>();
    private int soundsPlayed;

    public Iterable<Entity> entitiesForRendering() {
        return List.copyOf(entities);
    }

    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /**
     * Both sound methods only count here and play nothing; Minecraft's client level hands sounds
     * on to its sound manager.
     */
    public void playLocalSound(Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
        soundsPlayed++;
    }

    public void playSeededSound(@Nullable Entity source, Entity entity, Holder<SoundEvent> sound, SoundSource category, float volume, float pitch, long seed) {
        soundsPlayed++;
    }

    /** How many sounds were played so far. */
    public int soundsPlayed() {
        return soundsPlayed;
    }
}
