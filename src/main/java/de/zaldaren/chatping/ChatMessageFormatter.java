/*
 * Builds the chat line for a friend's message: with friend coloring on, the friend's name is
 * recolored yellow and a yellow star prefix is prepended; otherwise original.method_27661() is
 * returned.
 */
package de.zaldaren.chatping;

import net.minecraft.class_124;
import net.minecraft.class_2561;

public final class ChatMessageFormatter {
	private static final class_124 FRIEND_NAME_FORMATTING = class_124.field_1054;
	private static final String FRIEND_STAR = "\u2605 ";

	private ChatMessageFormatter() {
	}

	public static class_2561 formatFriendMessage(class_2561 original, String friendName, boolean colorFriendsInChat) {
		// A null or blank name skips all styling, whatever the coloring option says.
		if (friendName == null || friendName.isBlank()) {
			return original.method_27661();
		}

		class_2561 styled = colorFriendsInChat
			? MentionHighlighter.highlightStyled(original, friendName, FRIEND_NAME_FORMATTING, false, "").message()
			: original.method_27661();
		return colorFriendsInChat
			? class_2561.method_43470(FRIEND_STAR).method_27692(FRIEND_NAME_FORMATTING).method_10852(styled)
			: original.method_27661();
	}
}
