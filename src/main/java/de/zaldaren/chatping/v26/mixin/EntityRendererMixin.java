package de.zaldaren.chatping.v26.mixin;

import de.zaldaren.chatping.v26.Config;
import de.zaldaren.chatping.v26.FriendNameDecorator;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EntityRenderer.class)
public abstract class EntityRendererMixin {
    @Inject(method = "getNameTag", at = @At("RETURN"), cancellable = true)
    private void playermanager$friendNameTag(Entity entity, CallbackInfoReturnable<Component> cir) {
        // Non-player entities and players who are not friends keep the computed name.
        if (!(entity instanceof Player player) || !Config.get().isFriend(player.getGameProfile().name())) return;
        String name = player.getGameProfile().name();
        // A null name falls back to the plain profile name, so a friend still gets a decorated tag.
        Component original = cir.getReturnValue() == null ? Component.literal(name) : cir.getReturnValue();
        cir.setReturnValue(FriendNameDecorator.decorate(original, name));
    }
}
