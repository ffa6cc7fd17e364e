// Stand-in for Minecraft 26: net.minecraft.client.gui.GuiGraphicsExtractor; a printing one prints each text, widget and head drawn inside the scissor.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public final class GuiGraphicsExtractor {
    private final boolean printing;
    private int[] scissor;

    public GuiGraphicsExtractor(boolean printing) {
        this.printing = printing;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void outline(int x, int y, int width, int height, int color) {
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        scissor = new int[] {x1, y1, x2, y2};
    }

    public void disableScissor() {
        scissor = null;
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        text(font, Component.literal(text), x, y, color, shadow);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        print(x, y, "[text] " + text.toLegacyString());
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        text(font, text, x - font.width(text.getString()) / 2, y, color, true);
    }

    /** Prints one line of the `screen` command when (x, y) is inside the scissor. */
    public void print(int x, int y, String line) {
        if (printing && (scissor == null || x >= scissor[0] && x < scissor[2] && y >= scissor[1] && y < scissor[3])) {
            System.out.println(line);
        }
    }
}
