/*
 * Builds a replacement display name for a player. It returns the input unchanged when there is no
 * usable name. When ranks are hidden, it throws away the original text and keeps only the star and
 * the name. Otherwise decorate visits every styled segment of the original and passes it to
 * appendHighlightedSegment, which copies it into one new text while restyling each match of the
 * name. The star then goes in front.
 */
package de.zaldaren.chatping;

import java.util.Optional;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_5250;

/**
 * Rebuilds the name-tag and tab-list names of players marked as friends, with a star prefix.
 */
public final class FriendNameDecorator {
	private FriendNameDecorator() {
	}

	public static class_2561 decorate(class_2561 original, String playerName, boolean showRanks) {
		if (playerName == null || playerName.isBlank()) {
			return original;
		}

		if (!showRanks) {
			return class_2561.method_43470("★ ")
				.method_27692(class_124.field_1054)
				.method_10852(class_2561.method_43470(playerName).method_27692(class_124.field_1054));
		}

		class_5250 rebuilt = class_2561.method_43473();
		// Returning an empty Optional lets the visit continue, so every segment is copied in order
		// with its own style.
		original.method_27658((style, string) -> {
			appendHighlightedSegment(rebuilt, string, style, playerName);
			return Optional.empty();
		}, class_2583.field_24360);

		return class_2561.method_43470("★ ")
			.method_27692(class_124.field_1054)
			.method_10852(rebuilt);
	}

	// Copies the segment with its style, marking every case-insensitive occurrence of the player name in yellow.
	private static void appendHighlightedSegment(class_5250 rebuilt, String segment, class_2583 baseStyle, String playerName) {
		// Matches found in the lowered copy are applied to the original segment, so this relies on
		// lowerEachChar keeping the length. For example, "[VIP] Steve" with name "steve" copies
		// "[VIP] " in its base style, adds "Steve" with the extra formatting, then stops at index
		// 11.
		String haystack = MentionHighlighter.lowerEachChar(segment);
		String needle = MentionHighlighter.lowerEachChar(playerName);
		int index = 0;

		while (index < segment.length()) {
			int matchIndex = haystack.indexOf(needle, index);
			if (matchIndex < 0) {
				rebuilt.method_10852(class_2561.method_43470(segment.substring(index)).method_10862(baseStyle));
				return;
			}

			int matchEnd = matchIndex + needle.length();
			if (matchIndex > index) {
				rebuilt.method_10852(class_2561.method_43470(segment.substring(index, matchIndex)).method_10862(baseStyle));
			}

			rebuilt.method_10852(class_2561.method_43470(segment.substring(matchIndex, matchEnd)).method_10862(baseStyle.method_27706(class_124.field_1054)));
			index = matchEnd;
		}
	}
}
