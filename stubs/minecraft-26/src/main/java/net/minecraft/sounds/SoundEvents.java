// Stand-in for Minecraft 26: net.minecraft.sounds.SoundEvents.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    /**
     * Direct holders, not registered as in Minecraft.
     */
    public static final Holder<SoundEvent> NOTE_BLOCK_PLING = Holder.direct(new SoundEvent(Identifier.withDefaultNamespace("block.note_block.pling")));
    public static final Holder<SoundEvent> PLAYER_HURT = Holder.direct(new SoundEvent(Identifier.withDefaultNamespace("entity.player.hurt")));

    private SoundEvents() {
    }
}
