// Stand-in for Minecraft 26: net.minecraft.client.gui.components.EditBox.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private Component hint;
    private String suggestion;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void setMaxLength(int maxLength) { this.maxLength = maxLength; }
    public String getValue() { return value; }
    public void setHint(Component hint) { this.hint = hint; }
    public void setSuggestion(String suggestion) { this.suggestion = suggestion; }
    public int getCursorPosition() { return cursor; }
    public void setCursorPosition(int cursor) { this.cursor = Math.max(0, Math.min(cursor, value.length())); }

    public void setValue(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
        this.cursor = this.value.length();
    }

    @Override
    public boolean charTyped(char character) {
        if (!isFocused()) {
            return false;
        }
        // Any character is inserted here, including ones the game's EditBox filters out as not
        // allowed in chat.
        if (value.length() < maxLength) {
            value = value.substring(0, cursor) + character + value.substring(cursor);
            cursor++;
        }
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!isFocused()) {
            return false;
        }
        switch (event.key()) {
            case GLFW.GLFW_KEY_BACKSPACE -> {
                if (cursor > 0) {
                    value = value.substring(0, cursor - 1) + value.substring(cursor);
                    cursor--;
                }
            }
            case GLFW.GLFW_KEY_LEFT -> setCursorPosition(cursor - 1);
            case GLFW.GLFW_KEY_RIGHT -> setCursorPosition(cursor + 1);
            // Only Backspace and the arrow keys act here, while the game's EditBox also handles
            // Delete, Home, End, selection and copy and paste.
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    protected String details() {
        String shown = value.isEmpty() && hint != null ? " hint=" + hint.toLegacyString() : "";
        return " value=\"" + value + "\" suggestion=\"" + (suggestion == null ? "" : suggestion) + "\"" + shown;
    }
}
