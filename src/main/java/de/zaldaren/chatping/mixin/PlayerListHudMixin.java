/*
 * Applies the same friend decoration to method_1918 of class_355, keyed on the entry's profile
 * name from method_2966.
 */
package de.zaldaren.chatping.mixin;

import de.zaldaren.chatping.ChatPingConfig;
import de.zaldaren.chatping.FriendNameDecorator;

import net.minecraft.class_2561;
import net.minecraft.class_355;
import net.minecraft.class_640;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_355.class)
public abstract class PlayerListHudMixin {
    @Inject(method = "method_1918", at = @At("RETURN"), cancellable = true)
    private void chatping$prefixFriendInTab(class_640 entry, CallbackInfoReturnable<class_2561> cir) {
        String playerName = entry.method_2966().name();
        if (!ChatPingConfig.get().isFriend(playerName)) {
            return;
        }

        class_2561 original = cir.getReturnValue();
        // A null result falls back to plain text of the profile name before decorating.
        if (original == null) {
            original = class_2561.method_43470(playerName);
        }

        cir.setReturnValue(FriendNameDecorator.decorate(original, playerName, ChatPingConfig.get().showRanks()));
    }
}
