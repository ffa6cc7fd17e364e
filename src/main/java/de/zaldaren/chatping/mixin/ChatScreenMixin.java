/*
 * Adds mention autocompletion to the text field field_2382 of class_408. Before each method_25394
 * call, a suggestion suffix is recomputed from the field's text and cursor and handed to
 * method_1887. A Tab press in method_25404 replaces the text with the completion. Both hooks pass
 * the same text and cursor to MentionAutocomplete.
 */
package de.zaldaren.chatping.mixin;

import de.zaldaren.chatping.MentionAutocomplete;

import net.minecraft.class_11908;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_408;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_408.class)
public abstract class ChatScreenMixin extends class_437 {

    @Shadow
    protected class_342 field_2382;

    /**
     * Needed only to satisfy the class_437 constructor; Mixin merges this class into class_408
     * rather than constructing it.
     */
    protected ChatScreenMixin(class_2561 title) {
        super(title);
    }

    @Inject(method = "method_25394", at = @At("HEAD"))
    private void chatping$updateMentionSuggestion(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // Recomputed on every call, so a suffix left from earlier text is replaced as soon as the
        // text or cursor changes.
        String suffix = MentionAutocomplete.getSuggestionSuffix(field_2382.method_1882(), field_2382.method_1881());
        field_2382.method_1887(suffix);
    }

    @Inject(method = "method_25404", at = @At("HEAD"), cancellable = true)
    private void chatping$completeMention(class_11908 input, CallbackInfoReturnable<Boolean> cir) {
        // Any key other than Tab falls through to the original handler unchanged.
        if (input.method_74228() != GLFW.GLFW_KEY_TAB) {
            return;
        }

        MentionAutocomplete.CompletionResult result = MentionAutocomplete.applySuggestion(field_2382.method_1882(), field_2382.method_1881());
        // A null result means there is nothing to complete, so Tab keeps its normal handling.
        if (result == null) {
            return;
        }

        field_2382.method_1852(result.text());
        field_2382.method_1883(result.cursor(), false);
        field_2382.method_1887(null);
        // Setting a return value at HEAD cancels the original method, so the Tab press is consumed
        // here.
        cir.setReturnValue(true);
    }
}
