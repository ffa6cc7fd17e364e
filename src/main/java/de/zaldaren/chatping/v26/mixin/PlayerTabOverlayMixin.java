/*
 * Decorates the player list entry of each player whose profile name the config marks as a friend:
 * after PlayerTabOverlay.getNameForDisplay has built its name, FriendNameDecorator wraps it, and
 * every other entry keeps the computed name.
 */
package de.zaldaren.chatping.v26.mixin;

import de.zaldaren.chatping.v26.Config;
import de.zaldaren.chatping.v26.FriendNameDecorator;

import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PlayerTabOverlay.class)
public abstract class PlayerTabOverlayMixin {
    @Inject(method = "getNameForDisplay", at = @At("RETURN"), cancellable = true)
    private void playermanager$friendTabName(PlayerInfo info, CallbackInfoReturnable<Component> cir) {
        // The same friend decoration as name tags, applied to the computed list name.
        String name = info.getProfile().name();
        if (!Config.get().isFriend(name)) return;
        // A null result is swapped for the plain profile name, so FriendNameDecorator always
        // receives a component.
        Component original = cir.getReturnValue() == null ? Component.literal(name) : cir.getReturnValue();
        cir.setReturnValue(FriendNameDecorator.decorate(original, name));
    }
}
