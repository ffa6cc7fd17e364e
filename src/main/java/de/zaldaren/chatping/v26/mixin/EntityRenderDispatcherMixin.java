/*
 * Keeps entities that PlayerVisibility.hidden reports as hidden out of rendering by making
 * EntityRenderDispatcher.shouldRender answer false for them before any of its own checks run.
 */
package de.zaldaren.chatping.v26.mixin;

import de.zaldaren.chatping.v26.PlayerVisibility;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EntityRenderDispatcher.class)
public abstract class EntityRenderDispatcherMixin {
    @Inject(method = "shouldRender", at = @At("HEAD"), cancellable = true)
    private void playermanager$hideMuted(Entity entity, Frustum frustum, double x, double y, double z, CallbackInfoReturnable<Boolean> cir) {
        // Hidden players are reported as not visible; for everyone else the original result stands.
        if (PlayerVisibility.hidden(entity)) {
            // setReturnValue also cancels the callback, so the rest of shouldRender never runs for
            // a hidden entity.
            cir.setReturnValue(false);
        }
    }
}
