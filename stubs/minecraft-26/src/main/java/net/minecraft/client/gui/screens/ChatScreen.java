// Stand-in for Minecraft 26: net.minecraft.client.gui.screens.ChatScreen.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class ChatScreen extends Screen {
    protected EditBox input;
    private final String initial;

    public ChatScreen(String initial) {
        super(Component.translatable("chat_screen.title"));
        this.initial = initial;
    }

    @Override
    protected void init() {
        input = new EditBox(font, 4, height - 12, width - 4, 12, Component.translatable("chat.editBox"));
        input.setMaxLength(256);
        input.setValue(initial);
        addRenderableWidget(input);
        setInitialFocus(input);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Up, Down and Tab give no history or completion here, unlike the game's ChatScreen.
        if (event.key() == GLFW.GLFW_KEY_ENTER || event.key() == GLFW.GLFW_KEY_KP_ENTER) {
            handleChatInput(input.getValue());
            if (minecraft.gui.screen() == this) {
                minecraft.setScreenAndShow(null);
            }
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);
    }

    public void handleChatInput(String message) {
        // Only trims here, while the game also collapses inner spaces and records the line in chat
        // history.
        String text = message.trim();
        if (text.isEmpty() || minecraft.player == null) {
            return;
        }
        if (text.startsWith("/")) {
            minecraft.player.connection.sendCommand(text.substring(1));
        } else {
            minecraft.player.connection.sendChat(text);
        }
    }
}
