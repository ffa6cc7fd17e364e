// Stand-in for Minecraft 1.21: net.minecraft.class_437 (Screen) with what it takes from AbstractParentElement: its widgets, focus and the default input handling.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

public abstract class class_437 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    protected class_327 field_22793;
    public int field_22789;
    public int field_22790;
    private final List<class_339> children = new ArrayList<>();
    private class_339 focused;
    private boolean initialized;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** Screen.init(client, width, height): init() the first time, later only the size changes. */
    final void init(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.textRenderer();
        this.field_22789 = width;
        this.field_22790 = height;
        if (!initialized) {
            method_25426();
        }
        initialized = true;
    }

    protected void method_25426() {
    }

    public void method_25393() {
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // No background is drawn here, unlike Minecraft, whose screen darkens or blurs the world
        // behind its widgets first.
        for (class_339 child : children) {
            child.render(context);
        }
    }

    public boolean method_25404(class_11908 input) {
        // Escape always closes here; Minecraft first asks shouldCloseOnEsc and also moves focus
        // with Tab and the arrow keys.
        if (input.method_74228() == GLFW.GLFW_KEY_ESCAPE) {
            method_25419();
            return true;
        }
        return focused != null && focused.keyPressed(input);
    }

    boolean charTyped(char character) {
        return focused != null && focused.charTyped(character);
    }

    public boolean method_25402(class_11909 click, boolean doubled) {
        for (class_339 child : List.copyOf(children)) {
            if (child.mouseClicked(click)) {
                setFocused(child);
                return true;
            }
        }
        return false;
    }

    public boolean method_25403(class_11909 click, double offsetX, double offsetY) {
        return false;
    }

    public boolean method_25406(class_11909 click) {
        return false;
    }

    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    protected <T extends class_339> T method_37063(T child) {
        children.add(child);
        return child;
    }

    protected void method_37067() {
        children.clear();
        focused = null;
    }

    protected void method_48265(class_339 child) {
        setFocused(child);
    }

    /** setDragging: the console never drags, so nothing reads it. */
    public void method_25398(boolean dragging) {
    }

    private void setFocused(class_339 child) {
        if (focused != null) {
            focused.setFocused(false);
        }
        focused = child;
        // A null child throws here, while Minecraft's setFocused accepts null to clear the focus.
        child.setFocused(true);
    }

    public class_2561 getTitle() {
        return field_22785;
    }

    List<class_339> children() {
        return children;
    }
}
