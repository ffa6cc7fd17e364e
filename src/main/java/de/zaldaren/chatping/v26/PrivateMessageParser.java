/*
 * Recognizes private chat lines and typed whisper commands, giving back the other player's name,
 * the message text and whether we sent it. The two-argument parse tries the INCOMING patterns,
 * then the OUTGOING ones, then a split on an arrow around our own name. The three-argument
 * overload only runs its known-player search when that chain returns null. Every pattern captures
 * the name as group 1 and the text as group 2, which match() depends on.
 */
package de.zaldaren.chatping.v26;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PrivateMessageParser {
    /**
     * One to sixteen letters, digits or underscores; inside each pattern this is always capture
     * group 1.
     */
    private static final String NAME = "([A-Za-z0-9_]{1,16})";
    /**
     * Forms where the other player is the sender, such as "From Alex: hi", "Alex whispers to you:
     * hi" or "[Alex -> me] hi"; the first pattern in list order that matches wins.
     */
    private static final List<Pattern> INCOMING = List.of(
        Pattern.compile("(?i)^\\s*(?:\\[(?:msg|pm)\\]\\s*)?(?:von|from)\\s+" + NAME + "\\s*[:»>]\\s*(.+)$"),
        Pattern.compile("(?i)^\\s*" + NAME + "\\s+(?:whispers to you|flüstert dir zu|fluestert dir zu)\\s*[:»>]\\s*(.+)$"),
        Pattern.compile("(?i)^\\s*\\[?" + NAME + "\\s*(?:->|→|»|>>)\\s*(?:me|mir|you|dir|du)\\]?\\s*[:»]?\\s*(.+)$"),
        Pattern.compile("(?i)^\\s*(?:\\[(?:msg|pm)\\]\\s*)?" + NAME + "\\s*(?:->|→)\\s*(?:me|mir|you|dir|du)\\s*[:»]?\\s*(.+)$")
    );
    /**
     * Forms where the other player is the recipient, such as "To Alex: hi" or "me -> Alex: hi".
     */
    private static final List<Pattern> OUTGOING = List.of(
        Pattern.compile("(?i)^\\s*(?:\\[(?:msg|pm)\\]\\s*)?(?:an|to)\\s+" + NAME + "\\s*[:»>]\\s*(.+)$"),
        Pattern.compile("(?i)^\\s*\\[?(?:me|ich|you|du)\\s*(?:->|→|»|>>)\\s*" + NAME + "\\]?\\s*[:»]?\\s*(.+)$")
    );

    private PrivateMessageParser() {
    }

    /**
     * Returns null for null or blank input, and also when no form matches.
     */
    public static Parsed parse(String raw, String ownName) {
        if (raw == null || raw.isBlank()) {
            return null;
        }
        // Java's \s does not match a non-breaking space by default, so these are turned into plain
        // spaces before matching.
        String value = raw.replace('\u00A0', ' ').trim();
        Parsed incoming = match(value, INCOMING, false);
        // An incoming match that names ourselves is dropped so the outgoing and arrow checks can
        // still run; String.valueOf keeps a null own name from throwing.
        if (incoming != null && !incoming.player.equalsIgnoreCase(String.valueOf(ownName))) {
            return incoming;
        }
        Parsed outgoing = match(value, OUTGOING, true);
        if (outgoing != null) {
            return outgoing;
        }
        return parseOwnNameArrow(value, ownName);
    }

    // Falls back to locating a known player name in front of the message text
    // when none of the fixed formats matched.
    public static Parsed parse(String raw, String ownName, List<String> knownPlayers) {
        Parsed parsed = parse(raw, ownName);
        // A null raw line has already given null above, so the fallback runs only on non-null
        // lines no fixed form matched.
        if (parsed != null || raw == null) {
            return parsed;
        }
        String value = raw.replace('\u00A0', ' ').trim();
        String lower = value.toLowerCase(Locale.ROOT);
        String own = ownName == null ? "" : ownName.toLowerCase(Locale.ROOT);
        boolean privateKeyword = lower.matches(".*\\b(msg|pm|privat|private|whisper|whispers|flüstert|fluestert)\\b.*");
        // The " » " marker counts only when our non-blank own name also appears in the line.
        boolean privateMarker = privateKeyword
            || lower.contains(" -> ")
            || lower.contains(" → ")
            || (!own.isBlank() && lower.contains(own) && lower.contains(" » "));
        if (!privateMarker) {
            return null;
        }

        // Content starts after the first ": ", so a colon in the text stays in it. The +2 skips
        // that separator, and trim removes the extra space left after " » " or " > ". For example,
        // "[PM] Alex -> Steve: hi" gives prefix "[PM] Alex -> Steve" and content "hi".
        int contentStart = value.indexOf(": ");
        // Without ": ", only lines with a private keyword may split at the last " » " or " > ",
        // whichever lies further right.
        if (contentStart < 0 && privateKeyword) {
            contentStart = Math.max(value.lastIndexOf(" » "), value.lastIndexOf(" > "));
        }
        if (contentStart < 0) {
            contentStart = value.lastIndexOf("] ");
        }
        // Gives up when no separator was found or nothing follows it.
        if (contentStart < 0 || contentStart + 2 >= value.length()) {
            return null;
        }
        String prefix = value.substring(0, contentStart);
        String content = value.substring(contentStart + 2).trim();
        String lowerPrefix = prefix.toLowerCase(Locale.ROOT);
        // Known players are tried in list order, skipping nulls and ourselves; the first one found
        // as a whole word in the prefix is returned.
        for (String candidate : knownPlayers) {
            if (candidate == null || candidate.equalsIgnoreCase(ownName)) {
                continue;
            }
            if (containsWholeName(prefix, candidate)) {
                // For "[PM] Steve -> Alex" with own name Steve, own is at 5 and alex at 14, so the
                // message counts as outgoing.
                int ownIndex = lowerPrefix.indexOf(own);
                int playerIndex = lowerPrefix.indexOf(candidate.toLowerCase(Locale.ROOT));
                // Own name before the other player's name means the message was sent by us.
                boolean outgoing = !own.isBlank()
                    && ownIndex >= 0
                    && ownIndex < playerIndex;
                return new Parsed(candidate, content, outgoing);
            }
        }
        return null;
    }

    public static Parsed parseCommand(String command) {
        if (command == null) {
            return null;
        }
        // The command word must come first with no leading slash: "msg Alex hi there" gives player
        // Alex and text "hi there", outgoing.
        Pattern pattern = Pattern.compile("(?i)^(?:msg|tell|w|whisper)\\s+" + NAME + "\\s+(.+)$");
        Matcher matcher = pattern.matcher(command.trim());
        return matcher.matches() ? new Parsed(matcher.group(1), matcher.group(2), true) : null;
    }

    private static Parsed match(String value, List<Pattern> patterns, boolean outgoing) {
        for (Pattern pattern : patterns) {
            Matcher matcher = pattern.matcher(value);
            if (matcher.matches()) {
                return new Parsed(matcher.group(1), matcher.group(2), outgoing);
            }
        }
        return null;
    }

    /**
     * Each arrow is tried in turn at its first occurrence. The last word left of it is the sender;
     * the text right of it up to the first ':' (or else ']') is the recipient. For "<Alex ->
     * Steve>: hey" with own name Steve, the result is incoming from Alex with "hey".
     */
    private static Parsed parseOwnNameArrow(String value, String ownName) {
        if (ownName == null || ownName.isBlank()) {
            return null;
        }
        String lower = value.toLowerCase(Locale.ROOT);
        String own = ownName.toLowerCase(Locale.ROOT);
        for (String arrow : List.of(" -> ", " → ", " » ")) {
            int split = lower.indexOf(arrow);
            if (split < 0) {
                continue;
            }
            // Brackets and rank symbols become spaces so they split off from the names.
            String left = value.substring(0, split).replaceAll("[^A-Za-z0-9_]", " ").trim();
            String right = value.substring(split + arrow.length());
            int messageStart = right.indexOf(':');
            if (messageStart < 0) {
                messageStart = right.indexOf(']');
            }
            String recipient = (messageStart < 0 ? right : right.substring(0, messageStart))
                .replaceAll("[^A-Za-z0-9_]", " ")
                .trim();
            // With no ':' or ']' the message is empty, and both checks below then reject the line.
            String message = messageStart < 0 ? "" : right.substring(messageStart + 1).trim();
            String sender = lastToken(left);
            String target = lastToken(recipient);
            if (target.equalsIgnoreCase(own) && !sender.isBlank() && !message.isBlank()) {
                return new Parsed(sender, message, false);
            }
            if (sender.equalsIgnoreCase(own) && !target.isBlank() && !message.isBlank()) {
                return new Parsed(target, message, true);
            }
        }
        return null;
    }

    private static String lastToken(String value) {
        // A blank value splits into one empty string, so the result is "".
        String[] parts = value.trim().split("\\s+");
        return parts.length == 0 ? "" : parts[parts.length - 1];
    }

    private static boolean containsWholeName(String value, String name) {
        // The name is quoted and must not touch name characters on either side, so "Al" does not
        // match inside "Alex".
        return Pattern.compile("(?i)(?<![A-Za-z0-9_])" + Pattern.quote(name) + "(?![A-Za-z0-9_])")
            .matcher(value)
            .find();
    }

    /**
     * player is always the other party; outgoing is true when we sent the text.
     */
    public record Parsed(String player, String text, boolean outgoing) {
    }
}
