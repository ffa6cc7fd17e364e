/*
 * Adds a button to the pause menu that opens the friends screen, with the pause screen passed in
 * as its parent.
 */
package de.zaldaren.chatping.v26.mixin;

import de.zaldaren.chatping.v26.FriendsScreen;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PauseScreen.class)
public abstract class PauseScreenMixin extends Screen {
    protected PauseScreenMixin(Component title) { super(title); }

    /**
     * Injecting at TAIL adds this button after the widgets that init creates.
     */
    @Inject(method = "init", at = @At("TAIL"))
    private void playermanager$friendsButton(CallbackInfo ci) {
        // Width is a seventh of the screen, clamped to 68–96. For example, a width of 700 gives
        // 100, which is clamped to 96.
        int width = Math.min(96, Math.max(68, this.width / 7));
        // Ends 102 pixels left of centre, but never closer than 6 to the left edge. For example,
        // 350-102-96 = 152.
        int x = Math.max(6, this.width / 2 - 102 - width);
        addRenderableWidget(Button.builder(Component.translatable("chatping.pause.friends"), button ->
                minecraft.setScreenAndShow(new FriendsScreen(this)))
                .bounds(x, height - 28, width, 20)
                .build());
    }
}
