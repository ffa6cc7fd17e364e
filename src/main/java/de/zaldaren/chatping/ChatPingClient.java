/*
 * Sets up the client at startup by loading the config and registering a settings key, a pmtest
 * command, a per-tick handler and a chat filter. The filter drops all chat when chat is hidden,
 * and drops messages from blocked senders while muted players are hidden. decorateFinalChatMessage
 * adds friend styling and mention highlighting to a received line, and plays a ping when the local
 * name is mentioned. Sender names come from resolveSenderName, which parses the text when no
 * profile is given. Each tick, handleFriendPresence compares the tab list with the previous tick's
 * snapshot, kept in static fields, to announce friends joining or leaving and to store when
 * friends were last seen.
 */
package de.zaldaren.chatping;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.class_1109;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_370;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

public final class ChatPingClient implements ClientModInitializer {
	public static final String MOD_ID = "chatping";

	/**
	 * Assigned once in onInitializeClient and polled by the tick handler.
	 */
	private static class_304 openSettingsKeyBinding;
	/**
	 * Tab-list names from the previous tick, compared with exact case to find joins and leaves.
	 */
	private static final Set<String> knownListedPlayers = new HashSet<>();
	/**
	 * False until the first tab-list snapshot after connecting, so players already online at join
	 * are not announced.
	 */
	private static boolean playerListInitialized;
	/**
	 * Epoch millis of the last seen-time pass; it starts at 0, so the first connected tick runs
	 * one at once.
	 */
	private static long lastFriendSeenSave;

	@Override
	public void onInitializeClient() {
		// Loaded before any handler is registered, because every handler reads
		// ChatPingConfig.get().
		ChatPingConfig.load();
		openSettingsKeyBinding = KeyBindingHelper.registerKeyBinding(new class_304(
			"chatping.key.open_settings",
			GLFW.GLFW_KEY_O,
			class_304.class_11900.method_74698(class_2960.method_60655(MOD_ID, "controls"))
		));

		ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> dispatcher.register(
			ClientCommandManager.literal("pmtest")
				.executes(context -> {
					sendTestMessage(null);
					return 1;
				})
				.then(ClientCommandManager.argument("text", StringArgumentType.greedyString())
					.executes(context -> {
						sendTestMessage(StringArgumentType.getString(context, "text"));
						return 1;
					}))
		));
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// The loop drains every queued press in one tick instead of leaving presses for later
			// ticks.
			while (openSettingsKeyBinding.method_1436()) {
				client.method_1507(new PlayerManagerScreen(client.field_1755));
			}
			handleFriendPresence(client);
		});
		ClientReceiveMessageEvents.ALLOW_CHAT.register((message, signedMessage, sender, params, receptionTimestamp) -> {
			// Returning false drops the message before it reaches the chat, so hiding chat
			// suppresses every incoming chat message.
			if (!ChatPingConfig.get().chatVisible()) {
				return false;
			}

			String senderName = resolveSenderName(sender, message);
			// The sender may be unresolved (null) when no profile is given and the text matches no
			// known pattern.
			if (ChatPingConfig.get().hideMutedPlayers() && ChatPingConfig.get().isBlocked(senderName)) {
				return false;
			}

			return true;
		});
	}

	public static void playPing() {
		class_310 client = class_310.method_1551();
		// When method_1483 returns null there is nothing to play on, so the ping is skipped.
		if (client.method_1483() == null) {
			return;
		}

		client.method_1483().method_4873(class_1109.method_4757(class_3417.field_14622.comp_349(), 1.0F, 1.0F));
	}

	public static List<String> getOnlinePlayerNames() {
		class_310 client = class_310.method_1551();
		// Not connected gives an empty list; otherwise names are sorted case-insensitively, which
		// also fixes the order findOnlinePlayerName checks them in.
		if (client.method_1562() == null) {
			return List.of();
		}

		return client.method_1562().method_45732().stream()
			.map(entry -> entry.method_2966().name())
			.sorted(Comparator.comparing(name -> name.toLowerCase(Locale.ROOT)))
			.toList();
	}

	private static MentionResult highlightResult(class_2561 message, boolean preserveStyles) {
		class_310 client = class_310.method_1551();
		// With no local player there is no name to look for, so the message comes back unchanged
		// with found set to false.
		if (client.field_1724 == null) {
			return new MentionResult(message, false);
		}

		String ownName = client.field_1724.method_5477().getString();
		class_124 formatting = ChatPingConfig.get().highlightColor().formatting();
		// preserveStyles picks MentionHighlighter.highlight; otherwise highlightFlattened is used.
		return preserveStyles
			? MentionHighlighter.highlight(message, ownName, formatting)
			: MentionHighlighter.highlightFlattened(message, ownName, formatting);
	}

	public static class_2561 decorateFinalChatMessage(class_2561 message) {
		String senderName = resolveSenderName(null, message);
		// Friend styling is applied first, so the later steps work on the decorated message.
		if (ChatPingConfig.get().isFriend(senderName)) {
			message = ChatMessageFormatter.formatFriendMessage(message, senderName, ChatPingConfig.get().colorFriendsInChat());
		}

		// The player's own lines keep friend styling but are never highlighted and never ping.
		if (isOwnChatMessage(message)) {
			return message;
		}

		MentionResult styled = highlightResult(message, true);
		// The flattened pass runs only when the style-preserving pass finds no mention, and at
		// most one ping plays per message.
		MentionResult result = styled.found()
			? styled
			: highlightResult(message, false);
		if (result.found() && ChatPingConfig.get().mentionPingsEnabled()) {
			playPing();
		}

		return result.found() ? result.message() : message;
	}

	private static boolean isOwnChatMessage(class_2561 message) {
		class_310 client = class_310.method_1551();
		if (client.field_1724 == null) {
			return false;
		}

		String ownName = client.field_1724.method_5477().getString();
		String senderName = resolveSenderName(null, message);
		return senderName != null && senderName.equalsIgnoreCase(ownName);
	}

	private static void sendTestMessage(@Nullable String customText) {
		class_310 client = class_310.method_1551();
		// Needs both the local player and field_1705, since the result is written into the chat
		// through field_1705.
		if (client.field_1724 == null || client.field_1705 == null) {
			return;
		}

		String ownName = client.field_1724.method_5477().getString();
		// Without text the default line mentions the player's own name, so the highlight and ping
		// path can be tried alone.
		String content = customText == null || customText.isBlank()
			? "<PlayerManager> Test fuer @" + ownName + " im Chat"
			: customText;

		// The test line skips decorateFinalChatMessage, so no friend styling or own-message check
		// applies to it.
		MentionResult result = highlightResult(class_2561.method_43470(content), false);
		if (result.found() && ChatPingConfig.get().mentionPingsEnabled()) {
			playPing();
		}

		client.field_1705.method_1743().method_1812(result.found() ? result.message() : class_2561.method_43470(content));
	}

	private static void handleFriendPresence(class_310 client) {
		// Disconnecting clears the snapshot so the next connection starts with a fresh, silent
		// baseline.
		if (client.method_1562() == null) {
			knownListedPlayers.clear();
			playerListInitialized = false;
			return;
		}

		Set<String> currentPlayers = new HashSet<>();
		List<String> friends = ChatPingConfig.get().friends();
		String selfName = client.field_1724 == null ? null : client.field_1724.method_5477().getString();
		client.method_1562().method_45732().forEach(entry -> currentPlayers.add(entry.method_2966().name()));

		long now = System.currentTimeMillis();
		// Seen times are stamped at most once every 60 000 ms, and all online friends except the
		// player are stamped in one config update. This runs before the baseline check, so it also
		// runs on the first tick.
		if (now - lastFriendSeenSave >= 60_000L) {
			ChatPingConfig.ConfigData updated = ChatPingConfig.get();
			boolean changed = false;
			for (String playerName : currentPlayers) {
				// String.valueOf turns a missing own name into "null" so equalsIgnoreCase never
				// gets null.
				if (isFriendName(friends, playerName) && !playerName.equalsIgnoreCase(String.valueOf(selfName))) {
					updated = updated.withFriendSeenNow(playerName);
					changed = true;
				}
			}
			if (changed) {
				ChatPingConfig.update(updated);
			}
			lastFriendSeenSave = now;
		}

		if (!playerListInitialized) {
			knownListedPlayers.clear();
			knownListedPlayers.addAll(currentPlayers);
			playerListInitialized = true;
			return;
		}

		// A join is a name in this tick's list but not the last one; the loop below finds leaves
		// the other way round.
		for (String playerName : currentPlayers) {
			if (!knownListedPlayers.contains(playerName) && isFriendName(friends, playerName) && !playerName.equalsIgnoreCase(String.valueOf(selfName))) {
				announceFriendStatus(client, playerName, true);
			}
		}

		for (String playerName : List.copyOf(knownListedPlayers)) {
			if (!currentPlayers.contains(playerName) && isFriendName(friends, playerName) && !playerName.equalsIgnoreCase(String.valueOf(selfName))) {
				announceFriendStatus(client, playerName, false);
			}
		}

		// The snapshot is replaced only after both comparisons, so each change is announced once.
		knownListedPlayers.clear();
		knownListedPlayers.addAll(currentPlayers);
	}

	private static void announceFriendStatus(class_310 client, String playerName, boolean online) {
		class_2561 friendName = class_2561.method_43470(playerName).method_27692(class_124.field_1054);
		// The name is yellow and the state green for online or red for offline; the toast and the
		// chat line use the same translation key.
		class_2561 state = class_2561.method_43471(online ? "chatping.friend_state.online" : "chatping.friend_state.offline")
			.method_27692(online ? class_124.field_1060 : class_124.field_1061);

		// The toast and the chat line are controlled by separate options, and the ping plays only
		// along with the toast.
		if (ChatPingConfig.get().friendStatusNotifications()) {
			class_2561 title = class_2561.method_43469("chatping.toast.friend_status", friendName, state);
			class_370.method_27024(client.method_1566(), class_370.class_9037.field_47588, title, null);
			if (ChatPingConfig.get().mentionPingsEnabled()) {
				playPing();
			}
		}

		if (ChatPingConfig.get().friendJoinLeaveVisible() && client.field_1705 != null) {
			client.field_1705.method_1743().method_1812(class_2561.method_43469("chatping.toast.friend_status", friendName, state));
		}
	}

	private static boolean isFriendName(List<String> friends, String playerName) {
		for (String friend : friends) {
			// Friend names match regardless of case, unlike the exact-case snapshot sets.
			if (friend.equalsIgnoreCase(playerName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Tries in order the profile name, an online player found in the prefix, a leading "<name>",
	 * then a name before a separator. For example, "[VIP] Alex: hi" with Alex offline gives "[VIP]
	 * Alex" before ": ", which fails isLikelyPlayerName, so null is returned.
	 */
	private static String resolveSenderName(@Nullable GameProfile sender, class_2561 message) {
		if (sender != null) {
			return sender.name();
		}

		String raw = message.getString().trim();
		String matchedOnlineName = findOnlinePlayerName(raw);
		if (matchedOnlineName != null) {
			return matchedOnlineName;
		}

		if (raw.startsWith("<")) {
			int end = raw.indexOf('>');
			// end > 1 needs at least one character between the brackets, so "<>" falls through to
			// the separators.
			if (end > 1) {
				return raw.substring(1, end).trim();
			}
		}

		String[] separators = new String[] {": ", " » ", " > "};
		for (String separator : separators) {
			int index = raw.indexOf(separator);
			if (index > 0) {
				String possibleName = raw.substring(0, index).trim();
				if (isLikelyPlayerName(possibleName)) {
					return possibleName;
				}
			}
		}

		return null;
	}

	private static String findOnlinePlayerName(String raw) {
		String lowerRaw = raw.toLowerCase(Locale.ROOT);
		String prefix = extractPrefix(raw).toLowerCase(Locale.ROOT);

		for (String onlineName : getOnlinePlayerNames()) {
			String lowerName = onlineName.toLowerCase(Locale.ROOT);
			// A substring test on the prefix, so the first online name in case-insensitive
			// alphabetical order found in it wins; the stored spelling is returned.
			if (prefix.contains(lowerName) || lowerRaw.startsWith("<" + lowerName + ">")) {
				return onlineName;
			}
		}

		return null;
	}

	/**
	 * A leading "<name>" gives the text between the brackets, so a name in the message body is
	 * not taken for the sender. Otherwise the first separator in list order that occurs is used,
	 * not the earliest one in the text. With no separator, the whole text is returned.
	 */
	private static String extractPrefix(String raw) {
		// Bracket contents are returned untrimmed here; resolveSenderName trims its own result.
		int end = raw.startsWith("<") ? raw.indexOf('>') : -1;
		if (end > 1) {
			return raw.substring(1, end);
		}

		String[] separators = new String[] {": ", " » ", " > "};
		for (String separator : separators) {
			int index = raw.indexOf(separator);
			if (index > 0) {
				return raw.substring(0, index).trim();
			}
		}

		return raw;
	}

	private static boolean isLikelyPlayerName(String value) {
		// Names longer than 32 characters or containing characters other than letters, digits and
		// underscore are rejected; Character.isLetterOrDigit also accepts non-ASCII letters.
		if (value == null || value.isBlank() || value.length() > 32) {
			return false;
		}

		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '_') {
				return false;
			}
		}

		return true;
	}
}
