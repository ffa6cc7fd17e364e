// Stand-in for Minecraft 1.21: net.minecraft.class_327 (TextRenderer), 6 pixels a character.
package net.minecraft;

public final class class_327 {
    public int method_1727(String text) {
        // Each code point counts as 6 pixels here, while Minecraft adds up each glyph's own width
        // from its font.
        return text.codePointCount(0, text.length()) * 6;
    }

    public String method_27523(String text, int maxWidth) {
        int end = 0;
        while (end < text.length() && method_1727(text.substring(0, text.offsetByCodePoints(end, 1))) <= maxWidth) {
            end = text.offsetByCodePoints(end, 1);
        }
        return text.substring(0, end);
    }
}
