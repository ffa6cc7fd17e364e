/*
 * End-to-end tests that start the game in a fresh temporary directory, feed it console lines
 * through GameRun.run, and check the printed lines and the saved playermanager.json. The run
 * helper turns the output into a list of lines, and config writes a complete config before a run
 * when a test needs friends or muted players. After a run, saved reads the file back so a test can
 * check what the clicks persisted. Tests that build their own config call config before run,
 * because the game reads the file when it starts.
 */
package de.zaldaren.chatping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.impl.launch.knot.GameRun;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each job of the 1.21 version typed into the console of the started game (launcher, mixins
 * applied), as a user would.
 */
class JobsTest {
	/**
	 * This line appears once for each ping, so a test proves a ping happened, and where, by
	 * placing it in the expected list.
	 */
	private static final String PING = "[sound] minecraft:block.note_block.pling";

	/**
	 * JUnit gives each test a new empty directory, so a test without config() starts with no
	 * playermanager.json and gets the defaults.
	 */
	@TempDir
	Path gameDir;

	private List<String> run(String... lines) {
		// Lines containing "[mixin/" are dropped so exact list comparisons see only the game's own
		// output; called with no lines, the game just starts and loads its config.
		return GameRun.run(gameDir, lines).lines().filter(line -> !line.contains("[mixin/")).toList();
	}

	/** Every toggle on, with the given friends and muted players. */
	private void config(String friends, String blocked) throws IOException {
		// The temp directory is empty before the first run, so the config folder must exist before
		// writeString.
		Files.createDirectories(gameDir.resolve("config"));
		// Friends and muted names are spliced in raw, so callers pass already quoted JSON such as
		// "\"Alex\"", or "" for an empty array.
		Files.writeString(gameDir.resolve("config/playermanager.json"), "{\"color\":\"aqua\",\"friendStatusNotifications\":true,"
			+ "\"mentionPingsEnabled\":true,\"chatVisible\":true,\"hideMutedPlayers\":true,\"friendJoinLeaveVisible\":true,"
			+ "\"colorFriendsInChat\":true,\"showRanks\":true,\"friends\":[" + friends + "],\"blockedPlayers\":[" + blocked + "]}");
	}

	private JsonObject saved() throws IOException {
		// Reads the file as the last run left it; it must follow a run that wrote it.
		return JsonParser.parseString(Files.readString(gameDir.resolve("config/playermanager.json"))).getAsJsonObject();
	}

	@Test
	void startWritesTheDefaultConfig() throws IOException {
		// Connecting prints nothing after the mixin filter. JsonObject equality compares members
		// as a map, so the key order in the expected JSON does not matter.
		assertEquals(List.of(), run("connect Steve Alex Bob"));
		assertEquals(JsonParser.parseString("{\"color\":\"aqua\",\"friendStatusNotifications\":true,\"mentionPingsEnabled\":true,"
			+ "\"chatVisible\":true,\"hideMutedPlayers\":true,\"friendJoinLeaveVisible\":true,\"colorFriendsInChat\":true,"
			+ "\"showRanks\":true,\"friendLastSeen\":{},\"blockedPlayers\":[],\"friends\":[]}"), saved());
		// a file that does not parse is kept aside before the defaults replace it
		Files.writeString(gameDir.resolve("config/playermanager.json"), "{\"friends\":[\"Alex\"");
		run();
		// The backup keeps the broken text exactly, and the replacement file is back to an empty
		// friends list.
		assertEquals("{\"friends\":[\"Alex\"", Files.readString(gameDir.resolve("config/playermanager.json.bak")));
		assertEquals("[]", saved().get("friends").toString());
	}

	@Test
	void playerManagerSearchesFiltersMutesAndBefriends() throws IOException {
		// The two backspaces clear the "Al" search so Mute and Friend hit the first row, Alex;
		// Filter is clicked three times to step through its modes before Settings and Back return
		// to this screen.
		List<String> output = run("connect Steve Alex Bob", "key O", "screen", "type Al", "screen",
			"key BACKSPACE", "key BACKSPACE", "click Mute", "click Friend", "click Filter", "screen", "click Filter", "screen",
			"click Filter", "click Settings", "click Back", "click Close");
		// The whole output is joined and also passed as the assertion message, so a failure shows
		// everything printed.
		String all = String.join("\n", output);
		// Rows sit 44 px apart (113, then 157), with the name 2 px and the status 15 px below the
		// head.
		assertTrue(all.startsWith("[screen] open PlayerManagerScreen Player Manager\n[screen] Player Manager\n"
			+ "[head] Alex @217,113\n[text] Alex @257,115\n[text] Player @257,128\n[head] Bob @217,157\n[text] Bob @257,159"), all);
		// the search "Al" leaves Alex alone
		assertTrue(all.contains("value=[Al]\n[widget] Filter: All @533,65 130x20\n[widget] Mute @471,115 66x20\n"
			+ "[widget] Friend @557,115 92x20\n[widget] Settings"), all);
		// Under the Friends filter only Alex remains, now shown as a muted friend, and the search
		// field is empty after the backspaces.
		assertTrue(all.contains("[text] Alex @257,115\n[text] Muted friend @257,128\n[widget] Search players @191,65 316x20 value=[]\n"
			+ "[widget] Filter: Friends"), all);
		// The Muted filter offers Unmute and Unfriend on Alex, since he is now both muted and a
		// friend.
		assertTrue(all.contains("[widget] Filter: Muted @533,65 130x20\n[widget] Unmute @471,115 66x20\n[widget] Unfriend"), all);
		assertTrue(all.endsWith("[screen] open ChatPingScreen Chat Ping Settings\n[screen] open PlayerManagerScreen Player Manager\n"
			+ "[screen] closed"), all);
		// Both lists hold only Alex, which shows that Mute and Friend acted on the same row.
		assertEquals("[\"Alex\"]", saved().get("blockedPlayers").toString());
		assertEquals("[\"Alex\"]", saved().get("friends").toString());
	}

	@Test
	void settingsButtonsFlipAndAreSaved() throws IOException {
		// Each toggle is clicked once, turning it from its default of on to off, and Highlight
		// color steps once from aqua to blue.
		List<String> output = run("modmenu", "click Friend notifications", "click Mention pings", "click Chat visible",
			"click Hide muted", "click Highlight color", "click Friend join/leave", "click Color friends", "click Show ranks",
			"screen", "click Back");
		// Buttons are 32 px apart from y 93 down to 317; §c and §9 are the legacy red and blue
		// codes, and the emoji are written as surrogate pairs.
		assertEquals(List.of("[screen] open ChatPingScreen Chat Ping Settings", "[screen] Chat Ping Settings",
			"[widget] \uD83D\uDD14 Friend notifications: §cOff @219,93 416x20",
			"[widget] \uD83D\uDD14 Mention pings: §cOff @219,125 416x20",
			"[widget] \uD83D\uDCAC Chat visible: §cOff @219,157 416x20",
			"[widget] \uD83D\uDD07 Hide muted players: §cOff @219,189 416x20",
			"[widget] \uD83C\uDFA8 Highlight color: §9Blue @219,221 416x20",
			"[widget] \uD83D\uDC65 Friend join/leave messages: §cOff @219,253 416x20",
			"[widget] \u2B50 Color friends in chat: §cOff @219,285 416x20",
			"[widget] \uD83C\uDFF7 Show ranks: §cOff @219,317 416x20",
			"[widget] Back @219,395 416x20", "[text] Chat Ping Settings @373,53", "[text] Mentions, friends and chat @219,69",
			"[screen] closed"), output);
		JsonObject saved = saved();
		// The colour is saved as a lowercase id.
		assertEquals("blue", saved.get("color").getAsString());
		// These are exactly the seven toggles clicked above, each now saved as false.
		for (String toggle : List.of("friendStatusNotifications", "mentionPingsEnabled", "chatVisible", "hideMutedPlayers",
			"friendJoinLeaveVisible", "colorFriendsInChat", "showRanks")) {
			assertFalse(saved.get(toggle).getAsBoolean(), toggle);
		}
	}

	@Test
	void chatFilterDropsMutedSendersAndEverythingWhileChatIsHidden() throws IOException {
		// Alex is muted. His line is dropped while Bob's first line shows, and after Chat visible
		// is turned off, Bob's second line is dropped too.
		config("", "\"Alex\"");
		assertEquals(List.of("[chat] <Bob> one", "[screen] open ChatPingScreen Chat Ping Settings", "[screen] closed"),
			run("connect Steve Alex Bob", "chat Alex hidden", "chat Bob one", "modmenu", "click Chat visible", "click Back",
				"chat Bob two"));
	}

	@Test
	void pmtestHighlightsYourNameAndPingsOnce() {
		// Without arguments /pmtest prints its test line with @Steve in aqua bold; with text it
		// echoes that text and highlights the name, and each prints one ping before its chat line.
		assertEquals(List.of(PING, "[chat] <PlayerManager> Test fuer §b§l@Steve§r im Chat", PING, "[chat] hi §b§lSteve§r there"),
			run("connect Steve Alex", "/pmtest", "/pmtest hi Steve there"));
	}

	@Test
	void friendPresenceAnnouncesLeaveAndJoinAndSavesLastSeen() throws IOException {
		config("\"Alex\"", "");
		List<String> output = run("connect Steve Alex", "leave Alex", "join Alex");
		// Leaving and joining each give a toast, one ping and a chat line, with offline in §c and
		// online in §a.
		assertEquals(List.of("[toast] §eAlex§r is now §coffline | ", PING, "[chat] §eAlex§r is now §coffline",
			"[toast] §eAlex§r is now §aonline | ", PING, "[chat] §eAlex§r is now §aonline"), output);
		// The last-seen value only has to be a positive timestamp, since its exact value depends
		// on the clock.
		assertTrue(saved().getAsJsonObject("friendLastSeen").get("Alex").getAsLong() > 0);
	}

	@Test
	void chatScreenSuggestsAndCompletesMentions() {
		// Typing "@Al" suggests the rest of the connected player's name, and TAB accepts it and
		// adds a trailing space.
		assertEquals(List.of("[screen] open class_408 Chat screen", "[screen] Chat screen",
			"[widget] chat text @4,468 850x12 value=[hi @Al] suggestion=[ex]", "[screen] Chat screen",
			"[widget] chat text @4,468 850x12 value=[hi @Alex ]"),
			run("connect Steve Alex Bob", "key T", "type hi @Al", "screen", "key TAB", "screen"));
	}

	@Test
	void pauseMenuFriendsScreenListsOnlineFirstAndUnfriends() throws IOException {
		// The config lists Zed first, but the screen orders online friends, Alex and Bob, before
		// offline Zed.
		config("\"Zed\",\"Bob\",\"Alex\"", "");
		List<String> output = run("connect Steve Alex Bob", "key ESCAPE", "click Friends", "screen", "click Unfriend", "click Back");
		// Rows are 42 px apart (103, 145, 187); offline Zed is drawn with the default head, and
		// the first Unfriend removes Alex.
		assertEquals(List.of("[screen] open class_433 Game Menu", "[screen] open FriendsScreen Friends", "[screen] Friends",
			"[text] ★ @249,105", "[head] Alex @263,103", "[text] Alex @291,103", "[text] online @457,109",
			"[text] ★ @249,147", "[head] Bob @263,145", "[text] Bob @291,145", "[text] online @457,151",
			"[text] ★ @249,189", "[head] default @263,187", "[text] Zed @291,187", "[text] offline @457,193",
			"[widget] Unfriend @511,104 96x20", "[widget] Unfriend @511,146 96x20", "[widget] Unfriend @511,188 96x20",
			"[widget] Back @553,397 64x20", "[text] §lFriends @406,53", "[text] Your friends, online first @237,69",
			"[screen] open class_433 Game Menu"), output);
		// Alex is gone and the rest are saved in sorted order.
		assertEquals("[\"Bob\",\"Zed\"]", saved().get("friends").toString());
	}

	@Test
	void mutedPlayersAreNotDrawnOrHeardWhileHidden() throws IOException {
		config("", "\"Bob\"");
		// With Hide muted on, muted Bob is neither drawn nor heard; after the toggle is turned off
		// he is both.
		assertEquals(List.of("[world] Alex drawn Alex", "[world] Bob hidden", "[sound] muted Bob", "[sound] heard Alex",
			"[screen] open ChatPingScreen Chat Ping Settings", "[screen] closed", "[world] Alex drawn Alex", "[world] Bob drawn Bob",
			"[sound] heard Bob"),
			run("connect Steve Alex Bob", "world", "sound Bob", "sound Alex", "modmenu", "click Hide muted", "click Back", "world",
				"sound Bob"));
	}

	@Test
	void friendsNamesGetTheStarInWorldAndTab() throws IOException {
		config("\"Dan\"", "");
		// "[VIP]Dan" connects Dan with the rank shown as a gold prefix; only world and tab lines
		// are kept for the comparison.
		List<String> output = run("connect Steve Alex [VIP]Dan", "world", "tab", "modmenu",
			"click Show ranks", "click Back", "world");
		// A friend gets a yellow star and a yellow name after the rank; with Show ranks off the
		// rank goes but the star stays.
		assertEquals(List.of("[world] Alex drawn Alex", "[world] Dan drawn §e★ §r§6[VIP] §r§eDan", "[tab] Alex",
			"[tab] §e★ §r§6[VIP] §r§eDan", "[world] Alex drawn Alex", "[world] Dan drawn §e★ Dan"),
			output.stream().filter(line -> line.startsWith("[world]") || line.startsWith("[tab]")).toList());
	}

	@Test
	void chatNamingYouIsHighlightedAndPingsUnlessPingsAreOff() {
		assertEquals(List.of(PING, "[chat] <Alex> hey §b§lSteve", PING, "[chat] <Alex> \u0130 §b§lSteve",
			"[screen] open ChatPingScreen Chat Ping Settings", "[screen] closed", "[chat] <Alex> hey §b§lSteve"),
			run("connect Steve Alex", "chat Alex hey Steve", "chat Alex \u0130 Steve", "modmenu", "click Mention pings", "click Back", "chat Alex hey Steve"));
	}

	@Test
	void friendsChatLinesGetTheStarWhileColouringIsOn() throws IOException {
		// A friend's line gets the star only while Color friends is on.
		config("\"Alex\"", "");
		// Zed naming the friend in the text is still Zed's line
		assertEquals(List.of("[chat] §e★ <Alex> hello", "[chat] <Zed> hi Alex", "[screen] open ChatPingScreen Chat Ping Settings",
			"[screen] closed", "[chat] <Alex> hello"),
			run("connect Steve Alex Zed", "chat Alex hello", "chat Zed hi Alex", "modmenu", "click Color friends", "click Back", "chat Alex hello"));
	}

	@Test
	void yourOwnEchoIsNotHighlightedAndPmtestStillPingsOnce() {
		// The message goes to the server, and the echo of your own line is printed without
		// highlight or ping, while /pmtest still gives exactly one ping.
		assertEquals(List.of("[server] chat hi Steve", "[chat] <Steve> hi Steve", PING,
			"[chat] <PlayerManager> Test fuer §b§l@Steve§r im Chat"), run("connect Steve Alex", "say hi Steve", "/pmtest"));
	}
}
