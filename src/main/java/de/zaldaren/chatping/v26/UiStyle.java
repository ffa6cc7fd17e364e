/*
 * Draws boxes from plain fills. beveled looks raised, with a 2-pixel light top and left edge and a
 * dark bottom and right edge. inset looks sunken, with 1-pixel edges in the reverse colors.
 */
package de.zaldaren.chatping.v26;

import net.minecraft.client.gui.GuiGraphicsExtractor;

final class UiStyle {
    private UiStyle() {
    }

    static void beveled(GuiGraphicsExtractor g, int x, int y, int w, int h) {
        g.fill(x, y, x + w, y + h, 0xFF656565);
        g.fill(x, y, x + w, y + 2, 0xFFE2E2E2);
        g.fill(x, y, x + 2, y + h, 0xFFE2E2E2);
        g.fill(x + w - 2, y, x + w, y + h, 0xFF1A1A1A);
        g.fill(x, y + h - 2, x + w, y + h, 0xFF1A1A1A);
    }

    /**
     * fill is the inner color; the edge colors are fixed.
     */
    static void inset(GuiGraphicsExtractor g, int x, int y, int w, int h, int fill) {
        g.fill(x, y, x + w, y + h, fill);
        g.fill(x, y, x + w, y + 1, 0xFF2A2A2A);
        g.fill(x, y, x + 1, y + h, 0xFF2A2A2A);
        g.fill(x + w - 1, y, x + w, y + h, 0xFF9A9A9A);
        g.fill(x, y + h - 1, x + w, y + h, 0xFF9A9A9A);
    }
}
