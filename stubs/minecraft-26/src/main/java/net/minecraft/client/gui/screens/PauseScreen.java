// Stand-in for Minecraft 26: net.minecraft.client.gui.screens.PauseScreen (the game menu).
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    /**
     * showPauseMenu is ignored here, while the game shows no buttons when it is false.
     */
    public PauseScreen(boolean showPauseMenu) {
        super(Component.translatable("menu.game"));
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.translatable("menu.returnToGame"), button -> onClose())
                .bounds(width / 2 - 102, height / 4 + 8, 204, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("menu.disconnect"), button -> minecraft.disconnect())
                .bounds(width / 2 - 102, height / 4 + 128, 204, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        graphics.centeredText(font, title, width / 2, 40, -1);
    }
}
