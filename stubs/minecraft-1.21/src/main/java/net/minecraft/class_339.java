// Stand-in for Minecraft 1.21: net.minecraft.class_339 (ClickableWidget).
package net.minecraft;

public abstract class class_339 {
    public boolean field_22764 = true;
    public boolean field_22763 = true;
    private int x;
    private int y;
    private int width;
    private final int height;
    private class_2561 message;
    private boolean focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public class_2561 getMessage() {
        return message;
    }

    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    public void method_46421(int x) {
        this.x = x;
    }

    public void method_46419(int y) {
        this.y = y;
    }

    public int method_25368() {
        return width;
    }

    public void method_25358(int width) {
        this.width = width;
    }

    public int method_25364() {
        return height;
    }

    public boolean method_25370() {
        return focused;
    }

    void setFocused(boolean focused) {
        this.focused = focused;
    }

    boolean isMouseOver(double mouseX, double mouseY) {
        return field_22764 && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    boolean mouseClicked(class_11909 click) {
        if (field_22763 && click.method_74245() == 0 && isMouseOver(click.comp_4798(), click.comp_4799())) {
            // No click sound is played here, unlike Minecraft, whose widget plays the button press
            // sound before calling onClick.
            onClick();
            return true;
        }
        return false;
    }

    void onClick() {
    }

    boolean keyPressed(class_11908 input) {
        return false;
    }

    boolean charTyped(char character) {
        return false;
    }

    void render(class_332 context) {
        if (field_22764) {
            context.print("[widget] " + message.formatted(), x, y, " " + width + "x" + height + describeValue());
        }
    }

    String describeValue() {
        return "";
    }
}
