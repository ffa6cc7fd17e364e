// Stand-in for Minecraft 26: net.minecraft.client.gui.Font (every character 6 px wide).
package net.minecraft.client.gui;

public final class Font {
    public int width(String text) {
        // § codes count as characters here, while the game's Font skips them.
        return text.codePointCount(0, text.length()) * 6;
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        int end = 0;
        while (end < text.length() && width(text.substring(0, end + 1)) <= maxWidth) {
            end++;
        }
        return text.substring(0, end);
    }
}
