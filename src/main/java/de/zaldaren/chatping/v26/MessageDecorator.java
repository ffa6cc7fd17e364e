/*
 * Rewrites a chat message when it names the local player as a whole word, or comes from a friend
 * while friend colouring is on; otherwise it is returned untouched with changed false. The rewrite
 * walks the message's flat parts, keeps each part's style and splits its text around name matches.
 * The player's own name becomes bold in the configured highlight colour, the author's name yellow,
 * and friends get a yellow star in front. ping is true only for an own mention while mentions are
 * allowed.
 */
package de.zaldaren.chatping.v26;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

public final class MessageDecorator {
    private MessageDecorator() {}

    public static Result decorate(Component original, String playerName,
                                  String authorName, boolean mentionsAllowed) {
        boolean friendAuthor = authorName != null && Config.get().isFriend(authorName) && Config.get().colorFriendsInChat;
        boolean ownMention = playerName != null && containsName(original.getString(), playerName);
        if (!ownMention && !friendAuthor) {
            return new Result(original, false, false);
        }

        MutableComponent decorated = Component.empty();
        if (friendAuthor) {
            decorated.append(Component.literal("★ ").withStyle(ChatFormatting.YELLOW));
        }

        // Flattening keeps each part's style, so formatting outside the highlighted names
        // survives.
        for (Component part : original.toFlatList()) {
            appendHighlighted(decorated, part.getString(), part.getStyle(),
                    playerName, authorName, ownMention, friendAuthor);
        }
        boolean ping = ownMention && mentionsAllowed;
        return new Result(decorated, true, ping);
    }

    private static void appendHighlighted(MutableComponent target, String text, Style style,
                                          String playerName, String authorName,
                                          boolean highlightPlayer, boolean highlightFriends) {
        int cursor = 0;
        // Each pass appends the text before the earliest match, then the match; names are never
        // blank, so end is past cursor and the loop always advances.
        while (cursor < text.length()) {
            Match match = earliest(text, cursor, highlightPlayer ? playerName : null,
                    highlightFriends ? authorName : null);
            if (match == null) {
                target.append(Component.literal(text.substring(cursor)).setStyle(style));
                break;
            }
            if (match.start() > cursor) {
                target.append(Component.literal(text.substring(cursor, match.start())).setStyle(style));
            }
            String value = text.substring(match.start(), match.end());
            Style valueStyle = match.own()
                    ? style.withColor(Config.get().highlightColor().formatting()).withBold(true)
                    : style.withColor(ChatFormatting.YELLOW).withBold(false);
            target.append(Component.literal(value).setStyle(valueStyle));
            cursor = match.end();
        }
    }

    private static Match earliest(String text, int cursor, String ownName, String friendName) {
        Match own = find(text, cursor, ownName, true);
        Match friend = find(text, cursor, friendName, false);
        if (own == null) return friend;
        if (friend == null) return own;
        // On an equal start the own name wins.
        return own.start() <= friend.start() ? own : friend;
    }

    private static Match find(String text, int cursor, String name, boolean own) {
        if (name == null || name.isBlank()) return null;
        // Lowered char by char so an index found in the haystack is valid in the original text.
        String haystack = lowerEachChar(text);
        String needle = lowerEachChar(name);
        int index = haystack.indexOf(needle, cursor);
        while (index >= 0) {
            int end = index + needle.length();
            // Whole-word check on the original text: a letter, digit or underscore on either side
            // rejects the hit. Example: "Sam" in "Sam_1 and sam" is rejected at 0 because of '_'
            // and found at 10.
            boolean left = index == 0 || !isNameChar(text.charAt(index - 1));
            boolean right = end == text.length() || !isNameChar(text.charAt(end));
            if (left && right) return new Match(index, end, own);
            // Searching again from index + 1 also finds overlapping later hits.
            index = haystack.indexOf(needle, index + 1);
        }
        return null;
    }

    private static boolean containsName(String text, String name) {
        return find(text, 0, name, true) != null;
    }

    private static boolean isNameChar(char value) {
        return Character.isLetterOrDigit(value) || value == '_';
    }

    /**
     * Lower-cases char by char, so each index in the result is the same index in the text. A
     * whole-string toLowerCase can change the length, for example for a capital dotted I.
     */
    static String lowerEachChar(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    private record Match(int start, int end, boolean own) {}

    public record Result(Component message, boolean changed, boolean ping) {}
}
