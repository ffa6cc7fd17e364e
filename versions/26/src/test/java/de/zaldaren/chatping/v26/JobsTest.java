/*
 * End-to-end tests that start the game with the mod in a fresh temporary directory, feed console
 * lines through GameRun.run, and search the raw printed text. The run helper can first write a
 * full or partial playermanager.json, and file reads a saved JSON file back in compact form so
 * contains checks can match key and value pairs. The count helper counts how often a line such as
 * a ping appears. Some tests call run twice in the same directory, so the second run starts from
 * the files the first one left.
 */
package de.zaldaren.chatping.v26;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.impl.launch.knot.GameRun;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One run of the game console a job of the 26 version, with the mod loaded and its mixins applied. */
class JobsTest {
    /**
     * Printed once for each ping; the tests count it to prove exactly how many pings a job caused.
     */
    private static final String PING = "[sound] minecraft:block.note_block.pling";

    /**
     * A new empty directory for each test, shared by both runs of the tests that run twice.
     */
    @TempDir
    Path game;

    /** Starts the game with this playermanager.json (null: none) and returns what it printed. */
    private String run(String config, String... lines) throws IOException {
        // With null nothing is written, so the mod starts without a file and writes its defaults.
        if (config != null) {
            Files.createDirectories(game.resolve("config"));
            Files.writeString(game.resolve("config/playermanager.json"), config);
        }
        // The output is returned as one raw string and checked with contains, endsWith, matches or
        // count.
        return GameRun.run(game, lines);
    }

    private String file(String name) throws IOException {
        // Removes each newline with the indentation after it and the space after a key's colon, so
        // a pretty-printed "{\n  \"color\": \"aqua\"" compares as {"color":"aqua".
        return Files.readString(game.resolve("config").resolve(name)).replaceAll("\n\\s*", "").replace("\": ", "\":");
    }

    private static int count(String text, String part) {
        // The limit -1 keeps trailing empty pieces, so the number of pieces minus one is the
        // number of matches: "xPyP" split on "P" gives ["x","y",""], 3 - 1 = 2, where the default
        // limit would drop the last piece and give 1.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    void startWritesDefaults() throws IOException {
        run(null, "connect Steve Alex Bob");
        assertTrue(file("playermanager.json").contains("\"color\":\"aqua\",\"friendStatusNotifications\":true"));
        // The defaults also cover the private message options, and the message store starts with
        // no conversations.
        assertTrue(file("playermanager.json").contains("\"privateMessagesInChat\":false"));
        assertEquals("{\"conversations\":{}}", file("playermanager-messages.json"));
    }

    @Test
    void playerManager() throws IOException {
        // The whisper makes one unread conversation for the Messages button; "click 545 115"
        // clicks by coordinates, and the code's own note below calls it the Friend click on Alex's
        // row.
        String out = run(null, "connect Steve Alex Bob", "system Alex whispers to you: psst", "key O", "screen",
                "click Mute", "click 545 115", "click Filter", "screen", "click Filter", "click Filter",
                "click Search", "type bo", "screen", "click Settings", "click Back", "click Messages", "click Back", "click Close");
        assertTrue(out.contains("[head] Alex @217,113\n[text] Alex\n[text] Player\n[head] Bob @217,157\n[text] Bob\n[text] Player"));
        assertTrue(out.contains("[widget] Messages (1) @"));
        // After Mute and Friend on Alex's row, the Friends filter lists only Alex.
        assertTrue(out.contains("[text] Alex\n[text] Muted friend\n[widget] Search players"));
        assertTrue(out.contains("[widget] Filter: Friends @"));
        // The search "bo" leaves Bob alone, moved up to the first row at y 113, and the counter
        // reads 1 players.
        assertTrue(out.contains("[head] Bob @217,113\n[text] Bob\n[text] Player\n[widget] Search players @191,65 316x20 value=\"bo\""));
        assertTrue(out.contains("[text] 1 players"));
        // Settings and Messages each return to the player manager through Back, and Close ends on
        // a closed screen.
        assertTrue(out.contains("[screen] open OptionsScreen Chat Ping Settings\n[screen] open PlayerManagerScreen Player Manager\n"
                + "[screen] open MessagesScreen Private Messages\n[screen] open PlayerManagerScreen Player Manager\n[screen] closed"));
        // Both Mute and Friend were saved for Alex, written blockedPlayers first.
        assertTrue(file("playermanager.json").contains("\"blockedPlayers\":[\"Alex\"],\"friends\":[\"Alex\"]"));
    }

    @Test
    void optionsFlipAndSave() throws IOException {
        // Every toggle is clicked once; the scroll comes before the last two clicks on Private
        // messages and Test Ping.
        String out = run(null, "modmenu", "click Friend notifications", "click Mention pings", "click Chat visible",
                "click Hide muted", "click Highlight color", "click Friend join", "click Color friends", "click Show ranks",
                "click Private message sound", "scroll 427 200 -10", "click Private messages", "click Test Ping", "screen", "click Back");
        assertTrue(out.contains("[screen] open OptionsScreen Chat Ping Settings"));
        assertTrue(out.contains("[widget] Highlight color: §9Blue @"));
        assertTrue(out.contains("[widget] Show ranks: §cOff @"));
        // Private messages is on its Chat and messages setting, saved below as
        // privateMessagesInChat true.
        assertTrue(out.contains("[widget] Private messages: §aChat and messages @"));
        // Mention pings and the private message sound are off by this point, and the one ping
        // still printed is expected here.
        assertEquals(1, count(out, PING));
        assertTrue(out.endsWith("[screen] closed\n"));
        // The saved keys appear in this order, each toggle flipped to false apart from
        // privateMessagesInChat, and the colour is now blue.
        assertTrue(file("playermanager.json").contains("{\"color\":\"blue\",\"friendStatusNotifications\":false,\"mentionPingsEnabled\":false,"
                + "\"chatVisible\":false,\"hideMutedPlayers\":false,\"friendJoinLeaveVisible\":false,\"colorFriendsInChat\":false,"
                + "\"showRanks\":false,\"privateMessageSoundEnabled\":false,\"privateMessagesInChat\":true"));
    }

    @Test
    void chatHighlightsFiltersAndPings() throws IOException {
        // The partial config sets only colour, friends and muted players, so the other keys keep
        // their defaults.
        String out = run("{\"color\":\"gold\",\"friends\":[\"Bob\"],\"blockedPlayers\":[\"Carl\"]}", "connect Steve Alex Bob Carl",
                "chat Alex hi Steve", "chat Bob hey", "chat Carl hi Steve", "say hi Steve");
        // The mention is highlighted in gold, the configured colour, and pings.
        assertTrue(out.contains(PING + "\n[chat] <Alex> hi §6§lSteve\n"));
        assertTrue(out.contains("[chat] §e★ §r<§eBob§r> hey\n"));
        // Carl is muted, so nothing from him is printed, not even his mention of Steve.
        assertFalse(out.contains("Carl"));
        // The echo of your own line highlights the name in the sender brackets and in the text,
        // and the count below shows it does not ping.
        assertTrue(out.contains("[server] chat hi Steve\n[chat] <§6§lSteve§r> hi §6§lSteve\n"));
        assertEquals(1, count(out, PING));
        // With chatVisible false no chat line is printed, even one naming you.
        assertFalse(run("{\"chatVisible\":false}", "connect Steve Alex", "chat Alex hi Steve").contains("[chat]"));
    }

    @Test
    void gameMessageHighlightedAndPings() throws IOException {
        // System lines are highlighted and pinged like chat; the two capital dotted I's each
        // lower-case to two chars before the name.
        String out = run(null, "connect Steve Alex", "system [Server] welcome Steve", "system \u0130\u0130 Steve");
        assertTrue(out.contains(PING + "\n[chat] [Server] welcome §b§lSteve\n"));
        assertTrue(out.contains(PING + "\n[chat] \u0130\u0130 §b§lSteve\n"));
    }

    @Test
    void privateMessagesIn() throws IOException {
        // The whisper is recognised both as a system line and as a chat line.
        String out = run(null, "connect Steve Alex", "system Alex whispers to you: psst", "chat Alex whispers to you: again");
        assertTrue(out.contains("[toast] New private message | §eAlex: psst\n" + PING));
        assertTrue(out.contains("[toast] New private message | §eAlex: again\n" + PING));
        // With privateMessagesInChat off by default the whispers give a toast and a ping but no
        // chat line.
        assertFalse(out.contains("[chat]"));
        assertTrue(file("playermanager-messages.json").contains("\"text\":\"psst\",\"outgoing\":false"));
        // Both incoming messages count as unread.
        assertTrue(file("playermanager-messages.json").contains("\"unread\":2"));
        // The second run reuses the same directory with a new config: the whisper is also printed
        // in chat, and no ping sounds.
        out = run("{\"privateMessagesInChat\":true,\"privateMessageSoundEnabled\":false}", "connect Steve Alex", "system Alex whispers to you: psst");
        assertTrue(out.contains("[toast] New private message | §eAlex: psst\n[chat] Alex whispers to you: psst"));
        assertFalse(out.contains(PING));
    }

    @Test
    void messagesScreen() throws IOException {
        // "tick 2" makes Bob's message the later one; key U opens the message list, TAB completes
        // "al" to Alex and ENTER opens that conversation.
        String out = run(null, "connect Steve Alex Bob", "system Alex whispers to you: one", "tick 2", "system Bob whispers to you: two",
                "key U", "screen", "type al", "screen", "key TAB", "screen", "key ENTER", "click Back", "click >",
                "click Back", "click Delete", "click No", "screen", "click Delete", "screen", "click Yes", "screen", "click Back");
        // The newest conversation, Bob's, is listed first, each with an unread dot and count.
        assertTrue(out.contains("[text] §e● Bob\n[text] two\n[text] 1 unread\n[text] §e● Alex\n[text] one\n[text] 1 unread"));
        assertTrue(out.contains("value=\"al\" suggestion=\"ex\""));
        assertTrue(out.contains("value=\"Alex\" suggestion=\"\""));
        // After Back, the ">" button opens the top row, which is Bob's conversation.
        assertTrue(out.contains("[screen] open ConversationScreen Alex\n[screen] open MessagesScreen Private Messages\n"
                + "[screen] open ConversationScreen Bob\n"));
        assertTrue(out.contains("[text] Delete all messages with Bob?\n[widget] Yes"));
        // After No both stay; after Yes only Alex is left.
        assertTrue(out.contains("[text] §fBob\n[text] two\n[text] §fAlex"));
        assertTrue(out.contains("[screen] Private Messages\n[text] §fAlex\n[text] one\n[widget]"));
        // Deleting removes Bob's conversation from the saved store too.
        assertFalse(file("playermanager-messages.json").contains("Bob"));
        assertTrue(out.endsWith("[screen] closed\n"));
    }

    @Test
    void conversationSends() throws IOException {
        // ">" opens Alex's conversation; ENTER sends the typed text, and the Send click that
        // follows has an empty field.
        String out = run(null, "connect Steve Alex", "system Alex whispers to you: psst", "key U", "click >", "screen",
                "type hello there", "key ENTER", "click Send", "screen");
        assertTrue(out.matches("(?s).*\\[text] Alex: psst\n\\[text] \\d\\d:\\d\\d\n.*"));
        // Only one line reaches the server, so the Send with an empty field sent nothing.
        assertEquals(1, count(out, "[server] /msg Alex hello there"));
        assertEquals(1, count(out, "[server]"));
        // Your own messages are labelled Du, and each message shows an hh:mm time.
        assertTrue(out.matches("(?s).*\\[text] Du: hello there\n\\[text] \\d\\d:\\d\\d\n.*"));
        String store = file("playermanager-messages.json");
        // The sent message is stored once, and opening the conversation left no unread message.
        assertEquals(1, count(store, "hello there"));
        assertTrue(store.contains("\"unread\":0"));
    }

    @Test
    void msgTypedInChatIsStored() throws IOException {
        // A /msg typed in the chat screen is sent, closes the screen and is stored as an outgoing
        // message to Bob.
        String out = run(null, "connect Steve Bob", "key T", "type /msg Bob yo", "key ENTER");
        assertTrue(out.contains("[server] /msg Bob yo\n[screen] closed"));
        assertTrue(file("playermanager-messages.json").contains("\"player\":\"Bob\",\"messages\":[{\"text\":\"yo\",\"outgoing\":true"));
    }

    @Test
    void testCommands() throws IOException {
        // The test commands run locally: /pmtest with no text or with your name pings, plain text
        // does not, and /pmmsgtest with a text fakes an incoming message.
        String out = run(null, "connect Steve Alex", "/pmtest", "/pmtest hey Steve", "/pmtest some text",
                "/pmmsgtest Alex hi there", "/pmmsgtest Alex");
        assertTrue(out.contains("[chat] <PlayerManager> Test fuer @§b§lSteve\n" + PING
                + "\n[chat] hey §b§lSteve\n" + PING + "\n[chat] some text\n[toast] New private message | §eAlex: hi there\n" + PING));
        // Three pings in all, so /pmmsgtest with no text makes none.
        assertEquals(3, count(out, PING));
        assertFalse(out.contains("[server]"));
    }

    @Test
    void friendPresence() throws IOException {
        // Only Alex is a friend, so Bob leaving is not announced.
        String out = run("{\"friends\":[\"Alex\"]}", "connect Steve Alex Bob", "leave Alex", "join Alex", "leave Bob");
        assertTrue(out.contains("[toast] PlayerManager | §eAlex§r is now §coffline\n" + PING + "\n[chat] §eAlex§r is now §coffline\n"
                + "[toast] PlayerManager | §eAlex§r is now §aonline\n" + PING + "\n[chat] §eAlex§r is now §aonline\n"));
        assertFalse(out.contains("Bob"));
        // The last-seen entry for Alex is saved as a whole number.
        assertTrue(file("playermanager.json").matches(".*\"friendLastSeen\":\\{\"Alex\":\\d+}.*"));
        out = run("{\"friends\":[\"Alex\"],\"friendStatusNotifications\":false}", "connect Steve Alex", "leave Alex");
        // The multiline regex removes every line not starting with "[chat]", so with notifications
        // off the chat line stays and no toast or ping is printed.
        assertEquals("[chat] §eAlex§r is now §coffline\n", out.replaceAll("(?m)^(?!\\[chat]).*\n", ""));
    }

    @Test
    void chatScreenCompletesMention() throws IOException {
        // "@Al" gets the rest of Alex's name as a suggestion, and TAB accepts it with a trailing
        // space.
        String out = run(null, "connect Steve Alex", "key T", "type hi @Al", "screen", "key TAB", "screen");
        assertTrue(out.contains("[screen] open ChatScreen"));
        assertTrue(out.contains("value=\"hi @Al\" suggestion=\"ex\""));
        assertTrue(out.contains("value=\"hi @Alex \" suggestion=\"\""));
    }

    @Test
    void pauseMenuFriends() throws IOException {
        // Online Alex is listed above offline Carl, rows 44 px apart, and Unfriend on the first
        // row removes Alex.
        String out = run("{\"friends\":[\"Carl\",\"Alex\"]}", "connect Steve Alex", "key ESCAPE", "click Friends", "screen",
                "click Unfriend", "click Back");
        assertTrue(out.contains("[screen] open FriendsScreen Friends\n[screen] Friends\n[text] ★\n[head] Alex @263,103\n[text] Alex\n"
                + "[text] online\n[text] ★\n[head] default @263,147\n[text] Carl\n[text] offline\n"));
        assertTrue(out.endsWith("[screen] open PauseScreen Game Menu\n"));
        assertTrue(file("playermanager.json").contains("\"friends\":[\"Carl\"]"));
    }

    @Test
    void mutedPlayersHiddenAndSilent() throws IOException {
        // With Hide muted on by default, muted Alex is neither drawn nor heard, while Bob is both.
        String out = run("{\"blockedPlayers\":[\"Alex\"]}", "connect Steve Alex Bob", "world", "sound Alex", "sound Bob");
        assertTrue(out.contains("[world] Alex hidden\n[world] Bob drawn Bob\n[sound] muted Alex\n[sound] heard Bob\n"));
        // With hideMutedPlayers false, muted Alex is drawn and heard again.
        out = run("{\"blockedPlayers\":[\"Alex\"],\"hideMutedPlayers\":false}", "connect Steve Alex Bob", "world", "sound Alex");
        assertTrue(out.contains("[world] Alex drawn Alex\n[world] Bob drawn Bob\n[sound] heard Alex\n"));
    }

    @Test
    void friendNamesInWorldAndTab() throws IOException {
        String out = run("{\"friends\":[\"Bob\"]}", "connect Steve Alex [VIP]Bob", "world", "tab");
        // The friend's name gets a yellow star and yellow name after the gold rank, in the world
        // and in the tab list alike.
        assertTrue(out.contains("[world] Alex drawn Alex\n[world] Bob drawn §e★ §r§6[VIP] §r§eBob\n"));
        assertTrue(out.contains("[tab] Alex\n[tab] §e★ §r§6[VIP] §r§eBob\n"));
        // With showRanks false the rank is dropped but the star stays.
        out = run("{\"friends\":[\"Bob\"],\"showRanks\":false}", "connect Steve [VIP]Bob", "world", "tab");
        assertTrue(out.contains("[world] Bob drawn §e★ Bob\n"));
        assertTrue(out.contains("[tab] §e★ Bob\n"));
    }
}
