/*
 * Builds a chat name label that always starts with a yellow star. When showRanks is off, the label
 * is just the name in yellow. Otherwise every styled part of the original is kept, and only the
 * occurrences of the name are turned yellow.
 */
package de.zaldaren.chatping.v26;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

public final class FriendNameDecorator {
    private FriendNameDecorator() {
    }

    public static Component decorate(Component original, String name) {
        MutableComponent star = Component.literal("★ ").withStyle(ChatFormatting.YELLOW);
        if (!Config.get().showRanks) {
            return star.append(Component.literal(name).withStyle(ChatFormatting.YELLOW));
        }
        MutableComponent output = Component.empty();
        for (Component part : original.toFlatList()) {
            append(output, part.getString(), part.getStyle(), name);
        }
        return star.append(output);
    }

    private static void append(MutableComponent output, String text, Style style, String name) {
        // Matching runs on the lowered copies while slicing uses text, so "[VIP] Steve" with name
        // "steve" keeps "[VIP] " in its style and colors "Steve" yellow.
        String lower = MessageDecorator.lowerEachChar(text);
        String needle = MessageDecorator.lowerEachChar(name);
        int cursor = 0;
        while (cursor < text.length()) {
            int match = lower.indexOf(needle, cursor);
            if (match < 0) {
                output.append(Component.literal(text.substring(cursor)).setStyle(style));
                return;
            }
            if (match > cursor) {
                output.append(Component.literal(text.substring(cursor, match)).setStyle(style));
            }
            output.append(Component.literal(text.substring(match, match + needle.length()))
                    .setStyle(style.withColor(ChatFormatting.YELLOW)));
            // The search resumes after each match, so repeated occurrences of the name in one part
            // are all colored.
            cursor = match + needle.length();
        }
    }
}
