/*
 * Wraps the name returned by method_62426 for class_1657 entities whose profile name is a
 * configured friend, using FriendNameDecorator. Non-players and non-friends keep the original
 * result.
 */
package de.zaldaren.chatping.mixin;

import de.zaldaren.chatping.ChatPingConfig;
import de.zaldaren.chatping.FriendNameDecorator;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_897;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_897.class)
public abstract class EntityRendererMixin {
    /**
     * Injected at RETURN, so cir.getReturnValue() holds the name the original method built.
     */
    @Inject(method = "method_62426", at = @At("RETURN"), cancellable = true)
    private void chatping$decorateFriendNames(class_1297 entity, CallbackInfoReturnable<class_2561> cir) {
        if (!(entity instanceof class_1657 player)) {
            return;
        }

        String playerName = player.method_7334().name();
        if (!ChatPingConfig.get().isFriend(playerName)) {
            return;
        }

        class_2561 original = cir.getReturnValue();
        // A null result is replaced by a plain-text component of the profile name, so the
        // decorator always receives a component.
        if (original == null) {
            original = class_2561.method_43470(playerName);
        }

        // The config is read again here, so showRanks reflects its value at each call.
        cir.setReturnValue(FriendNameDecorator.decorate(original, playerName, ChatPingConfig.get().showRanks()));
    }
}
