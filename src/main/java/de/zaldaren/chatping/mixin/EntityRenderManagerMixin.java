/*
 * Forces method_3950 of class_898 to answer false for any entity that
 * BlockedPlayerVisibility.shouldHide accepts.
 */
package de.zaldaren.chatping.mixin;

import de.zaldaren.chatping.BlockedPlayerVisibility;

import net.minecraft.class_1297;
import net.minecraft.class_4604;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_898.class)
public abstract class EntityRenderManagerMixin {

    @Inject(method = "method_3950", at = @At("HEAD"), cancellable = true)
    private void chatping$hideBlockedPlayers(class_1297 entity, class_4604 frustum, double x, double y, double z, CallbackInfoReturnable<Boolean> cir) {
        if (BlockedPlayerVisibility.shouldHide(entity)) {
            // At HEAD this cancels the original check, so frustum and position are never consulted
            // for hidden entities. Other entities get the original result.
            cir.setReturnValue(false);
        }
    }
}
