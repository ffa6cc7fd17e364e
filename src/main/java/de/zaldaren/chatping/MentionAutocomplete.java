/*
 * Completes an @-mention being typed at the cursor with an online player's name. getMentionToken
 * finds the '@' word ending at the cursor, and findSuggestion takes the first name from
 * ChatPingClient.getOnlinePlayerNames that starts with it, ignoring case. The remaining public
 * methods turn that into either a preview suffix or new text with a new cursor position.
 */
package de.zaldaren.chatping;

import java.util.Locale;

import org.jetbrains.annotations.Nullable;

public final class MentionAutocomplete {
    private MentionAutocomplete() {
    }

    @Nullable
    public static String findSuggestion(String input, int cursor) {
        MentionToken token = getMentionToken(input, cursor);
        if (token == null) {
            return null;
        }

        String query = token.query().toLowerCase(Locale.ROOT);
        for (String playerName : ChatPingClient.getOnlinePlayerNames()) {
            if (playerName.toLowerCase(Locale.ROOT).startsWith(query)) {
                return playerName;
            }
        }

        return null;
    }

    @Nullable
    public static String getSuggestionSuffix(String input, int cursor) {
        String suggestion = findSuggestion(input, cursor);
        MentionToken token = getMentionToken(input, cursor);
        if (suggestion == null || token == null) {
            return null;
        }
        if (suggestion.equalsIgnoreCase(token.query())) {
            return null;
        }
        // For "hi @Ste" with cursor 7 and suggestion Steve this gives "ve"; it gives null once the
        // typed word already equals the name.
        return suggestion.substring(Math.min(token.query().length(), suggestion.length()));
    }

    @Nullable
    public static CompletionResult applySuggestion(String input, int cursor) {
        String suggestion = findSuggestion(input, cursor);
        MentionToken token = getMentionToken(input, cursor);
        if (suggestion == null || token == null) {
            return null;
        }

        // The whole token is replaced, fixing typed case and adding a space: "hi @ste" at cursor 7
        // becomes "hi @Steve " at cursor 10, keeping text after the cursor.
        String replacement = "@" + suggestion + " ";
        String completed = input.substring(0, token.start()) + replacement + input.substring(cursor);
        int newCursor = token.start() + replacement.length();
        return new CompletionResult(completed, newCursor);
    }

    @Nullable
    private static MentionToken getMentionToken(String input, int cursor) {
        if (input == null || input.isEmpty() || cursor < 0 || cursor > input.length()) {
            return null;
        }

        // Walks left from the character before the cursor; whitespace first, or the start with no
        // '@', means no mention.
        int start = cursor - 1;
        while (start >= 0) {
            char c = input.charAt(start);
            if (c == '@') {
                break;
            }
            if (Character.isWhitespace(c)) {
                return null;
            }
            start--;
        }

        if (start < 0 || input.charAt(start) != '@') {
            return null;
        }

        String query = input.substring(start + 1, cursor);
        if (query.indexOf(' ') >= 0) {
            return null;
        }

        return new MentionToken(start, query);
    }

    public record CompletionResult(String text, int cursor) {
    }

    private record MentionToken(int start, String query) {
    }
}
