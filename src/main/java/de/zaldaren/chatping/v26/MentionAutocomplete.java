/*
 * Completes an @mention at the text cursor against online player names. match finds the word, and
 * suggestion picks the first name, in the order PlayerManagerClient returns them, that starts with
 * the query, ignoring case. suffix gives only the missing tail for display, while complete
 * rewrites the input and moves the cursor.
 */
package de.zaldaren.chatping.v26;

import java.util.Locale;

/** Player-name completion logic for @mentions. */
public final class MentionAutocomplete {
    private MentionAutocomplete() {}

    /** Returns the rest of the suggested name after the typed @query, or null when no suggestion exists. */
    public static String suffix(String input, int cursor) {
        Match match = match(input, cursor);
        if (match == null) return null;
        String completion = suggestion(match.query());
        if (completion == null || completion.equalsIgnoreCase(match.query())) return null;
        // Example: typed "@ste" and name "Steve" give "ve"; the typed letters keep their own case.
        return completion.substring(Math.min(match.query().length(), completion.length()));
    }

    /** Replaces the current @query with the first matching online-player name plus trailing space. */
    public static Completion complete(String input, int cursor) {
        Match match = match(input, cursor);
        if (match == null) return null;
        String completion = suggestion(match.query());
        if (completion == null) return null;
        String inserted = "@" + completion + " ";
        // Example: "hi @Ste" with cursor 7 becomes "hi @Steve " with cursor 3 + 7 = 10; text after
        // the cursor is kept.
        String updated = input.substring(0, match.start()) + inserted + input.substring(cursor);
        return new Completion(updated, match.start() + inserted.length());
    }

    private static String suggestion(String query) {
        String lower = query.toLowerCase(Locale.ROOT);
        return PlayerManagerClient.onlineNames().stream()
                .filter(name -> name.toLowerCase(Locale.ROOT).startsWith(lower))
                .findFirst().orElse(null);
    }

    private static Match match(String input, int cursor) {
        if (input == null || cursor < 0 || cursor > input.length()) return null;
        int start = cursor - 1;
        // Walks left from the cursor to the nearest @; whitespace first means the cursor is not
        // inside a mention, and a bare "@" gives an empty query that matches any name.
        while (start >= 0 && input.charAt(start) != '@') {
            if (Character.isWhitespace(input.charAt(start))) return null;
            start--;
        }
        if (start < 0) return null;
        return new Match(start, input.substring(start + 1, cursor));
    }

    private record Match(int start, String query) {}

    public record Completion(String text, int cursor) {}
}
