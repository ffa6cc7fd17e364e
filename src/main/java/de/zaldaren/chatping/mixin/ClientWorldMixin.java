/*
 * Cancels two sound methods of class_638 at HEAD whenever BlockedPlayerVisibility.shouldHide
 * accepts the entity argument, so those sounds are never played.
 */
package de.zaldaren.chatping.mixin;

import de.zaldaren.chatping.BlockedPlayerVisibility;

import net.minecraft.class_1297;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_638;
import net.minecraft.class_6880;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_638.class)
public abstract class ClientWorldMixin {
    @Inject(method = "method_55116", at = @At("HEAD"), cancellable = true)
    private void chatping$muteBlockedPlayersClient(class_1297 entity, class_3414 sound, class_3419 category, float volume, float pitch, CallbackInfo ci) {
        if (BlockedPlayerVisibility.shouldHide(entity)) {
            ci.cancel();
        }
    }

    /**
     * Only `entity` is tested, not `source`, so a sound whose source would be hidden still plays
     * when `entity` is not.
     */
    @Inject(method = "method_8449", at = @At("HEAD"), cancellable = true)
    private void chatping$muteBlockedPlayers(class_1297 source, class_1297 entity, class_6880<class_3414> sound, class_3419 category, float volume, float pitch, long seed, CallbackInfo ci) {
        if (BlockedPlayerVisibility.shouldHide(entity)) {
            ci.cancel();
        }
    }
}
