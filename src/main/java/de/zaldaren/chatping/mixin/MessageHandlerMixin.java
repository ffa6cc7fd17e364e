package de.zaldaren.chatping.mixin;

import de.zaldaren.chatping.ChatPingClient;

import net.minecraft.class_2561;
import net.minecraft.class_7594;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

@Mixin(class_7594.class)
public abstract class MessageHandlerMixin {
    /**
     * Replaces the chat line that method_44943 (processChatMessageInternal) hands to the chat HUD,
     * which it reaches only after ALLOW_CHAT let the message through.
     */
    @ModifyArg(method = "method_44943", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_338;method_44811(Lnet/minecraft/class_2561;Lnet/minecraft/class_7469;Lnet/minecraft/class_7591;)V"), index = 0)
    private class_2561 chatping$decorateChatMessage(class_2561 message) {
        return ChatPingClient.decorateFinalChatMessage(message);
    }

    /**
     * Same for game messages in method_44736. Only these two calls are changed, so the lines the
     * mod adds itself through method_1812 are not decorated twice.
     */
    @ModifyArg(method = "method_44736", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_338;method_1812(Lnet/minecraft/class_2561;)V"))
    private class_2561 chatping$decorateGameMessage(class_2561 message) {
        return ChatPingClient.decorateFinalChatMessage(message);
    }
}
