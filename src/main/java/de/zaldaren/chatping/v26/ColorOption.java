/*
 * Defines the chat colours a user can choose from: each constant ties a lowercase id, a
 * ChatFormatting colour and a translation key. byId turns an id string back into a constant, next
 * steps to the following choice, and label builds the translated name drawn in its own colour.
 */
package de.zaldaren.chatping.v26;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public enum ColorOption {
    RED("red", ChatFormatting.RED, "chatping.color.red"),
    GOLD("gold", ChatFormatting.GOLD, "chatping.color.gold"),
    YELLOW("yellow", ChatFormatting.YELLOW, "chatping.color.yellow"),
    GREEN("green", ChatFormatting.GREEN, "chatping.color.green"),
    AQUA("aqua", ChatFormatting.AQUA, "chatping.color.aqua"),
    BLUE("blue", ChatFormatting.BLUE, "chatping.color.blue"),
    LIGHT_PURPLE("light_purple", ChatFormatting.LIGHT_PURPLE, "chatping.color.light_purple"),
    WHITE("white", ChatFormatting.WHITE, "chatping.color.white");

    private final String id;
    private final ChatFormatting formatting;
    private final String translationKey;

    ColorOption(String id, ChatFormatting formatting, String translationKey) {
        this.id = id;
        this.formatting = formatting;
        this.translationKey = translationKey;
    }

    public String id() {
        return id;
    }

    public ChatFormatting formatting() {
        return formatting;
    }

    public Component label() {
        // The label is styled with the same colour it names, so each choice shows as a preview of
        // itself.
        return Component.translatable(translationKey).withStyle(formatting);
    }

    /**
     * The cycle follows declaration order and wraps, so WHITE.next() is RED. Reordering the
     * constants changes the cycle.
     */
    public ColorOption next() {
        ColorOption[] values = values();
        // The modulo wraps the last index back to 0: GOLD has ordinal 1, so with eight constants
        // (1 + 1) % 8 = 2 gives YELLOW.
        return values[(ordinal() + 1) % values.length];
    }

    /**
     * Matching is case-insensitive. A null or unknown id falls back to AQUA, because
     * equalsIgnoreCase(null) is false.
     */
    public static ColorOption byId(String id) {
        for (ColorOption color : values()) {
            if (color.id.equalsIgnoreCase(id)) {
                return color;
            }
        }

        return AQUA;
    }
}
