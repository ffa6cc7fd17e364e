/*
 * Adds mention autocompletion to the chat input. On each render, the text and cursor position are
 * handed to MentionAutocomplete for an inline suggestion. Tab applies the completed text and
 * cursor from it.
 */
package de.zaldaren.chatping.v26.mixin;

import de.zaldaren.chatping.v26.MentionAutocomplete;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.input.KeyEvent;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ChatScreen.class)
public abstract class ChatScreenMixin {
    @Shadow protected EditBox input;

    @Inject(method = "extractRenderState", at = @At("HEAD"))
    private void playermanager$suggestion(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // Runs at the head of each render, so the suggestion follows the current input and cursor.
        input.setSuggestion(MentionAutocomplete.suffix(input.getValue(), input.getCursorPosition()));
    }

    @Inject(method = "keyPressed", at = @At("HEAD"), cancellable = true)
    private void playermanager$complete(KeyEvent event, CallbackInfoReturnable<Boolean> cir) {
        // Only Tab is handled here; other keys go to the screen's own handling.
        if (event.key() != GLFW.GLFW_KEY_TAB) return;
        var result = MentionAutocomplete.complete(input.getValue(), input.getCursorPosition());
        // A null result leaves Tab to the screen's normal behaviour.
        if (result == null) return;
        input.setValue(result.text());
        input.setCursorPosition(result.cursor());
        // Clears the old suggestion, which would otherwise stay shown until the next render
        // refreshes it.
        input.setSuggestion(null);
        // Setting a return value cancels the original method and reports the key as consumed.
        cir.setReturnValue(true);
    }
}
