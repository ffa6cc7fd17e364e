// Stand-in for Minecraft 1.21: net.minecraft.class_342 (TextFieldWidget), an edit box with a cursor and a grey suggestion drawn after the text.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public final class class_342 extends class_339 {
    private String text = "";
    private int cursor;
    private int maxLength = 32;
    private String suggestion;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
    }

    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        this.cursor = this.text.length();
    }

    public String method_1882() {
        return text;
    }

    public int method_1881() {
        return cursor;
    }

    public void method_1883(int cursor, boolean shiftKeyDown) {
        // shiftKeyDown is ignored here; in Minecraft a held Shift keeps the selection end, so the
        // selection grows.
        this.cursor = Math.max(0, Math.min(cursor, text.length()));
    }

    public void method_1887(String suggestion) {
        this.suggestion = suggestion;
    }

    @Override
    boolean charTyped(char character) {
        if (!method_25370() || text.length() >= maxLength) {
            return false;
        }
        text = text.substring(0, cursor) + character + text.substring(cursor);
        cursor++;
        return true;
    }

    @Override
    boolean keyPressed(class_11908 input) {
        // Only Backspace, Left and Right are handled here; Minecraft's field also handles Delete,
        // Home, End, selection and clipboard shortcuts.
        switch (input.method_74228()) {
            case GLFW.GLFW_KEY_BACKSPACE -> {
                if (cursor > 0) {
                    text = text.substring(0, cursor - 1) + text.substring(cursor);
                    cursor--;
                }
            }
            case GLFW.GLFW_KEY_LEFT -> method_1883(cursor - 1, false);
            case GLFW.GLFW_KEY_RIGHT -> method_1883(cursor + 1, false);
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    String describeValue() {
        return " value=[" + text + "]" + (suggestion == null ? "" : " suggestion=[" + suggestion + "]");
    }
}
