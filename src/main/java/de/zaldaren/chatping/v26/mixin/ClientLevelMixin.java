package de.zaldaren.chatping.v26.mixin;

import de.zaldaren.chatping.v26.PlayerVisibility;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientLevel.class)
public abstract class ClientLevelMixin {
    @Inject(method = "playLocalSound(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/sounds/SoundEvent;Lnet/minecraft/sounds/SoundSource;FF)V",
            at = @At("HEAD"), cancellable = true)
    private void playermanager$muteLocal(Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch, CallbackInfo ci) {
        // Cancelling at HEAD skips the whole method, so the sound is never played.
        if (PlayerVisibility.hidden(entity)) {
            ci.cancel();
        }
    }

    @Inject(method = "playSeededSound(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/entity/Entity;Lnet/minecraft/core/Holder;Lnet/minecraft/sounds/SoundSource;FFJ)V",
            at = @At("HEAD"), cancellable = true)
    private void playermanager$muteSeeded(Entity source, Entity entity, Holder<SoundEvent> sound, SoundSource category, float volume, float pitch, long seed, CallbackInfo ci) {
        // Only the entity the sound is played at is checked; a hidden player as source does not
        // mute it.
        if (PlayerVisibility.hidden(entity)) {
            ci.cancel();
        }
    }
}
