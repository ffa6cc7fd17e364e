/*
 * After method_25426 finishes on class_433, adds one button that opens FriendsScreen with this
 * screen as its parent.
 */
package de.zaldaren.chatping.mixin;

import de.zaldaren.chatping.FriendsScreen;

import net.minecraft.class_2561;
import net.minecraft.class_4185;
import net.minecraft.class_433;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_433.class)
public abstract class GameMenuScreenMixin extends class_437 {
    protected GameMenuScreenMixin(class_2561 title) {
        super(title);
    }

    @Inject(method = "method_25426", at = @At("TAIL"))
    private void chatping$addFriendsButton(CallbackInfo ci) {
        // Width is field_22789 / 7 clamped to 68..96: 560 gives 80, 420 gives 60 raised to 68, and
        // 840 gives 120 cut to 96.
        int buttonWidth = Math.min(96, Math.max(68, this.field_22789 / 7));
        // The right edge sits 102 left of centre, but x is never below 6. At width 560 with an
        // 80-wide button, x = 280 - 102 - 80 = 98.
        int x = Math.max(6, this.field_22789 / 2 - 102 - buttonWidth);
        // Sits 28 above the bottom edge; with the 20-high button that leaves 8 below it.
        int y = this.field_22790 - 28;

        this.method_37063(
            class_4185.method_46430(class_2561.method_43471("chatping.pause.friends"), button -> this.field_22787.method_1507(new FriendsScreen(this)))
                .method_46434(x, y, buttonWidth, 20)
                .method_46431()
        );
    }
}
