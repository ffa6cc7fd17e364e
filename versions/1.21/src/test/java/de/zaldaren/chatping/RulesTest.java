/*
 * Unit tests that call the mod's classes directly, with no game run: mention highlighting on plain
 * and styled messages, config sanitizing, and the colour cycle. The highlight helper fixes the
 * player name to Steve and the highlight to one colour, so each expected string has §b§l around
 * the match.
 */
package de.zaldaren.chatping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import net.minecraft.class_124;
import net.minecraft.class_2561;

import org.junit.jupiter.api.Test;

/** The rules the jobs rest on, through the mod's own classes. */
class RulesTest {
	private static MentionResult highlight(String text) {
		// highlightFlattened takes the message as a whole, so a name is found whatever the segment
		// boundaries.
		return MentionHighlighter.highlightFlattened(class_2561.method_43470(text), "Steve", class_124.field_1075);
	}

	@Test
	void mentionsMatchWholeWordsIgnoringCaseWithOrWithoutAt() {
		// Matching ignores case but keeps the text's own case, and §r closes the highlight only
		// where more text follows.
		assertEquals("hi §b§lsteve§r!", highlight("hi steve!").message().formatted());
		assertEquals("§b§l@Steve§r, §b§lSTEVE", highlight("@Steve, STEVE").message().formatted());
		// A digit, letter or underscore next to the name stops a match, and so does a text without
		// the name.
		for (String text : List.of("Steve2 here", "xSteve", "Steve_", "nobody")) {
			assertFalse(highlight(text).found(), text);
		}
		// a later whole-word match is still found after one inside a word
		assertTrue(highlight("Steves and Steve").found());
	}

	@Test
	void styledHighlightKeepsEachSegmentsStyleAndSkipsNamesSplitAcrossSegments() {
		// "<Alex> " is unstyled and "hey Steve" is gold (§6); the gold stays on "hey " while Steve
		// takes the highlight.
		class_2561 message = class_2561.method_43470("<Alex> ").method_10852(class_2561.method_43470("hey Steve").method_27692(class_124.field_1065));
		assertEquals("<Alex> §6hey §r§b§lSteve", MentionHighlighter.highlight(message, "Steve", class_124.field_1075).message().formatted());
		class_2561 split = class_2561.method_43470("Ste").method_10852(class_2561.method_43470("ve").method_27692(class_124.field_1065));
		// This highlight works segment by segment, so a name split as "Ste" + "ve" is not found.
		assertFalse(MentionHighlighter.highlight(split, "Steve", class_124.field_1075).found());
	}

	@Test
	void configSanitizingTrimsSortsDropsBlanksAndUnknownColours() {
		// The blocked list holds " bob " (trimmed to bob), an exact duplicate bob and Bob, a
		// blank, and Alex; friends is null.
		ChatPingConfig.ConfigData data = new ChatPingConfig.ConfigData("pink", true, true, true, true, true, true, true,
			Map.of(" Alex", 5L, "Bob", 0L, " ", 3L), List.of(" bob ", "Alex", "", "bob", "Bob"), null).sanitized();
		// pink is no known colour, so it falls back to aqua.
		assertEquals("aqua", data.color());
		// Blanks and the exact duplicate go, bob and Bob both stay, and the order matches a
		// case-insensitive sort.
		assertEquals(List.of("Alex", "bob", "Bob"), data.blockedPlayers());
		assertEquals(List.of(), data.friends());
		// " Alex" is trimmed and kept; Bob's zero timestamp and the blank key are dropped.
		assertEquals(Map.of("Alex", 5L), data.friendLastSeen());
		// The blocked check ignores case, and a null name has a last-seen time of 0.
		assertTrue(data.isBlocked("ALEX"));
		assertEquals(0L, data.friendLastSeenAt(null));
	}

	@Test
	void coloursCycleInOrderAndUnknownIdsFallBackToAqua() {
		assertEquals(ChatPingColor.RED, ChatPingColor.WHITE.next());
		// byId accepts an uppercase id and gives AQUA for null.
		assertEquals(ChatPingColor.GOLD, ChatPingColor.byId("GOLD"));
		assertEquals(ChatPingColor.AQUA, ChatPingColor.byId(null));
	}
}
