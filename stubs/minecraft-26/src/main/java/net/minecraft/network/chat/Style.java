// Stand-in for Minecraft 26: net.minecraft.network.chat.Style (colour and bold).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null, null);

    private final ChatFormatting color;
    private final Boolean bold;

    private Style(ChatFormatting color, Boolean bold) {
        this.color = color;
        this.bold = bold;
    }

    public Style withColor(ChatFormatting color) {
        return new Style(color, bold);
    }

    public Style withBold(Boolean bold) {
        return new Style(color, bold);
    }

    public Style applyFormat(ChatFormatting format) {
        return format.isColor() ? withColor(format) : withBold(true);
    }

    /** This style over a parent one: what is unset here comes from the parent. */
    public Style applyTo(Style parent) {
        return new Style(color != null ? color : parent.color, bold != null ? bold : parent.bold);
    }

    /** The § codes this style prints with, "" for a style that shows as plain text. */
    public String legacyCodes() {
        return (color == null ? "" : color.toString()) + (Boolean.TRUE.equals(bold) ? ChatFormatting.BOLD : "");
    }
}
