/*
 * Finds a player name in a chat message and rebuilds the message with each occurrence restyled,
 * returning a MentionResult that says whether anything was highlighted. A match is the name, or
 * the name with a leading '@', compared ignoring case. It must be bounded on both sides by a
 * character that is not a letter, digit or underscore. highlightStyled keeps each segment's style
 * and can add a prefix before the first match, while highlightFlattened drops the original
 * styling. Both return the input unchanged with found false when the name is blank or never
 * matches.
 */
package de.zaldaren.chatping;

import java.util.Optional;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_5250;

public final class MentionHighlighter {
    private MentionHighlighter() {
    }

    public static MentionResult highlight(class_2561 original, String playerName, class_124 formatting) {
        // Bold set, no prefix.
        return highlightStyled(original, playerName, formatting, true, "");
    }

    public static MentionResult highlightStyled(
            class_2561 original,
            String playerName,
            class_124 formatting,
            boolean bold,
            String prefix
    ) {
        if (playerName == null || playerName.isBlank()) {
            return new MentionResult(original, false);
        }

        // A whole-string check first, so a message without the name is returned without
        // rebuilding.
        String raw = original.getString();
        HighlightMatch match = findFirstMatch(raw, playerName);
        if (match == null) {
            return new MentionResult(original, false);
        }

        class_5250 rebuilt = class_2561.method_43473();
        // An array so the lambda can set it; passed to appendHighlightedSegment as its prefixed
        // flag, so no segment after the first match adds the prefix.
        boolean[] found = {false};

        original.method_27658((style, string) -> {
            appendHighlightedSegment(rebuilt, string, style, playerName, formatting, bold, prefix, found);
            // Segments are matched one at a time, so a name split across two differently styled
            // segments passes the check above but sets nothing here, and the original is returned.
            if (containsMatch(string, playerName)) {
                found[0] = true;
            }
            return Optional.empty();
        }, class_2583.field_24360);

        return new MentionResult(found[0] ? rebuilt : original, found[0]);
    }

    public static MentionResult highlightFlattened(class_2561 original, String playerName, class_124 formatting) {
        if (playerName == null || playerName.isBlank()) {
            return new MentionResult(original, false);
        }

        String raw = original.getString();
        HighlightMatch match = findFirstMatch(raw, playerName);
        if (match == null) {
            return new MentionResult(original, false);
        }

        class_5250 rebuilt = class_2561.method_43473();
        // Pieces here carry no original style; each match gets formatting plus
        // class_124.field_1067, the pair highlightStyled uses when bold is true.
        int cursor = 0;
        boolean found = false;

        while (cursor < raw.length()) {
            HighlightMatch next = findNextMatch(raw, playerName, cursor);
            if (next == null) {
                rebuilt.method_10852(class_2561.method_43470(raw.substring(cursor)));
                break;
            }

            if (next.start() > cursor) {
                rebuilt.method_10852(class_2561.method_43470(raw.substring(cursor, next.start())));
            }

            rebuilt.method_10852(class_2561.method_43470(raw.substring(next.start(), next.end())).method_27695(formatting, class_124.field_1067));
            cursor = next.end();
            found = true;
        }

        return new MentionResult(found ? rebuilt : original, found);
    }

    private static HighlightMatch findFirstMatch(String text, String playerName) {
        return findNextMatch(text, playerName, 0);
    }

    private static HighlightMatch findNextMatch(String text, String playerName, int fromIndex) {
        String lowerText = lowerEachChar(text);
        String plainNeedle = lowerEachChar(playerName);
        String atNeedle = "@" + plainNeedle;
        int plainIndex = lowerText.indexOf(plainNeedle, fromIndex);
        int atIndex = lowerText.indexOf(atNeedle, fromIndex);

        while (plainIndex >= 0 || atIndex >= 0) {
            // The earlier candidate wins, ties going to the '@' form, so "hi @Steve" matches from
            // index 3, including the '@'.
            boolean useAt = atIndex >= 0 && (plainIndex < 0 || atIndex <= plainIndex);
            int start = useAt ? atIndex : plainIndex;
            int end = start + (useAt ? atNeedle.length() : plainNeedle.length());

            // For "a@Steve" the '@' form fails because 'a' precedes it; the plain form at index 2
            // then passes, since '@' is not a word character.
            if (isWordBoundary(text, start - 1) && isWordBoundary(text, end)) {
                return new HighlightMatch(start, end);
            }

            // A rejected candidate is searched again from one past its start, leaving the other
            // needle's position alone; both at -1 ends the search.
            if (useAt) {
                atIndex = lowerText.indexOf(atNeedle, start + 1);
            } else {
                plainIndex = lowerText.indexOf(plainNeedle, start + 1);
            }
        }

        return null;
    }

    private static boolean isWordBoundary(String text, int index) {
        // Positions before the start or at the end count as boundaries.
        if (index < 0 || index >= text.length()) {
            return true;
        }
        char current = text.charAt(index);
        return !Character.isLetterOrDigit(current) && current != '_';
    }

    private static void appendHighlightedSegment(
            class_5250 rebuilt,
            String segment,
            class_2583 baseStyle,
            String playerName,
            class_124 formatting,
            boolean bold,
            String prefix,
            boolean[] prefixed
    ) {
        int cursor = 0;

        while (cursor < segment.length()) {
            HighlightMatch next = findNextMatch(segment, playerName, cursor);
            if (next == null) {
                rebuilt.method_10852(class_2561.method_43470(segment.substring(cursor)).method_10862(baseStyle));
                return;
            }

            if (next.start() > cursor) {
                rebuilt.method_10852(class_2561.method_43470(segment.substring(cursor, next.start())).method_10862(baseStyle));
            }

            // The prefix takes only formatting, not the segment style, and appears once, before
            // the message's first match.
            if (!prefixed[0] && prefix != null && !prefix.isEmpty()) {
                rebuilt.method_10852(class_2561.method_43470(prefix).method_27692(formatting));
                prefixed[0] = true;
            }

            // Built from baseStyle, adding formatting and, when bold is true,
            // class_124.field_1067.
            class_2583 highlightedStyle = bold
                    ? baseStyle.method_27705(formatting, class_124.field_1067)
                    : baseStyle.method_27706(formatting);
            rebuilt.method_10852(class_2561.method_43470(segment.substring(next.start(), next.end())).method_10862(highlightedStyle));
            cursor = next.end();
        }
    }

    private static boolean containsMatch(String text, String playerName) {
        return findFirstMatch(text, playerName) != null;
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

    private record HighlightMatch(int start, int end) {
    }
}
