/*
 * Unit tests that call the mod's classes directly: private message parsing of incoming lines,
 * outgoing lines and commands, mention and friend decoration, config cleaning on load, and the
 * private message store. Config and store files live under a fixed target/rules-game folder, set
 * as the game directory before any test, so they persist between tests and runs. The config helper
 * writes a file and reloads it before each decoration or cleaning check that depends on it.
 */
package de.zaldaren.chatping.v26;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rules the jobs rest on: private message formats, mention highlighting, config cleaning. */
class RulesTest {
    /**
     * This path is fixed rather than a temp dir, so old files can be left over; the tests delete
     * stale .bak files before checking them.
     */
    private static final Path CONFIG = Path.of("target/rules-game/config/playermanager.json");

    @BeforeAll
    static void gameDir() {
        // This must run before any Config or store call so that they resolve their files under
        // this folder.
        FabricLoader.getInstance().setGameDir(Path.of("target/rules-game"));
    }

    private static void config(String json) throws IOException {
        Files.createDirectories(CONFIG.getParent());
        Files.writeString(CONFIG, json);
        // Reloading here makes Config.get() show the file just written.
        Config.load();
    }

    private static PrivateMessageParser.Parsed parsed(String player, String text, boolean outgoing) {
        return new PrivateMessageParser.Parsed(player, text, outgoing);
    }

    @Test
    void incomingFormats() {
        // Each incoming format yields the sender and the text after the separator, with Steve as
        // your own name.
        assertEquals(parsed("Alex", "hi", false), PrivateMessageParser.parse("From Alex: hi", "Steve"));
        assertEquals(parsed("Alex", "hi", false), PrivateMessageParser.parse("[PM] von Alex » hi", "Steve"));
        assertEquals(parsed("Alex", "psst", false), PrivateMessageParser.parse("Alex whispers to you: psst", "Steve"));
        assertEquals(parsed("Alex", "yo", false), PrivateMessageParser.parse("[Alex -> me] yo", "Steve"));
        assertEquals(parsed("Alex", "hi", false), PrivateMessageParser.parse("[Mod] Alex -> Steve: hi", "Steve"));
        // Known players are searched only with a private marker.
        assertEquals(parsed("Alex", "hey", false), PrivateMessageParser.parse("msg from [VIP] Alex: hey", "Steve", List.of("Alex", "Steve")));
        // The text starts at the first ": " after the name, so a colon inside the message is kept.
        assertEquals(parsed("Alex", "look: here", false),
                PrivateMessageParser.parse("msg from [VIP] Alex: look: here", "Steve", List.of("Alex", "Steve")));
        // Without a private marker, a ranked chat line is not a private message.
        assertNull(PrivateMessageParser.parse("[VIP] Alex: hey", "Steve", List.of("Alex", "Steve")));
    }

    @Test
    void outgoingFormatsAndCommands() {
        // These formats give outgoing messages, with the recipient as the player; your own name
        // before the arrow counts as outgoing.
        assertEquals(parsed("Alex", "hi", true), PrivateMessageParser.parse("To Alex: hi", "Steve"));
        assertEquals(parsed("Alex", "hi", true), PrivateMessageParser.parse("me -> Alex: hi", "Steve"));
        assertEquals(parsed("Alex", "hi", true), PrivateMessageParser.parse("Steve -> Alex: hi", "Steve"));
        // A line that names us as the whisperer is not an incoming message from us.
        assertNull(PrivateMessageParser.parse("Steve whispers to you: hi", "Steve"));
        // A blank line parses to null.
        assertNull(PrivateMessageParser.parse("  ", "Steve"));
        for (String command : List.of("msg", "tell", "w", "whisper")) {
            // The command names are given without a leading slash, so the slashed form below is
            // rejected, and so are a missing text and a 20-character name.
            assertEquals(parsed("Alex", "hi there", true), PrivateMessageParser.parseCommand(command + " Alex hi there"));
        }
        assertNull(PrivateMessageParser.parseCommand("/msg Alex hi"));
        assertNull(PrivateMessageParser.parseCommand("msg Alex"));
        assertNull(PrivateMessageParser.parseCommand("msg ThisNameIsFarTooLong hi"));
    }

    @Test
    void mentionsMatchWholeNamesAndPingOnlyWhenAllowed() throws IOException {
        config("{\"friends\":[\"Alex\"]}");
        // The third argument is the sender, null here; the fourth decides whether a mention may
        // ping.
        MessageDecorator.Result result = MessageDecorator.decorate(Component.literal("hi Steve_2 and steve!"), "Steve", null, true);
        // Steve_2 is no whole-word match, steve! is, and the default colour is aqua (§b).
        assertEquals("hi Steve_2 and §b§lsteve§r!", result.message().toLegacyString());
        assertTrue(result.changed() && result.ping());
        assertFalse(MessageDecorator.decorate(Component.literal("hi Steve"), "Steve", null, false).ping());
        Component plain = Component.literal("hi Steven");
        // When nothing matches, decorate returns the very same instance, not a copy.
        assertSame(plain, MessageDecorator.decorate(plain, "Steve", "Bob", true).message());
        // A friend's line gets the star and the yellow name, without a ping.
        result = MessageDecorator.decorate(Component.literal("<Alex> hello"), "Steve", "Alex", true);
        // A friend's line gets the star and the yellow name, but no ping since the line does not
        // name Steve.
        assertEquals("§e★ §r<§eAlex§r> hello", result.message().toLegacyString());
        assertFalse(result.ping());
        // A capital dotted I lower-cases to two chars; the highlight still covers the name.
        assertEquals("§e★ §r§6\u0130 §r§eAlex",
                FriendNameDecorator.decorate(Component.literal("\u0130 Alex").withStyle(ChatFormatting.GOLD), "Alex").toLegacyString());
        // With colorFriendsInChat off, the friend's line is left unchanged.
        config("{\"friends\":[\"Alex\"],\"colorFriendsInChat\":false}");
        assertFalse(MessageDecorator.decorate(Component.literal("<Alex> hello"), "Steve", "Alex", true).changed());
    }

    @Test
    void configIsCleanedOnLoad() throws IOException {
        // This config has an unknown colour, a blocked list with a spaced name, a case duplicate,
        // a null and a blank, friends with a case duplicate, and a null last-seen map.
        config("{\"color\":\"PINK\",\"blockedPlayers\":[\" Bob \",\"bob\",null,\"\"],\"friends\":[\"carl\",\"Alex\",\"ALEX\"],\"friendLastSeen\":null}");
        assertEquals("aqua", Config.get().color);
        // " Bob " is trimmed and the lowercase duplicate, null and blank are dropped.
        assertEquals(List.of("Bob"), Config.get().blockedPlayers);
        // ALEX is dropped as a duplicate of Alex, and the friends list is sorted.
        assertEquals(List.of("Alex", "carl"), Config.get().friends);
        assertEquals(Map.of(), Config.get().friendLastSeen);
        // Loading writes the cleaned config back, pretty-printed with two-space indentation.
        assertTrue(Files.readString(CONFIG).contains("\"friends\": [\n    \"Alex\",\n    \"carl\"\n  ]"));
        config("{\"color\":\"GOLD\"}");
        assertEquals("gold", Config.get().color);
        // Deleting the old backup first means only this load can have written it.
        Files.deleteIfExists(CONFIG.resolveSibling("playermanager.json.bak"));
        config("{not json");
        assertEquals("{not json", Files.readString(CONFIG.resolveSibling("playermanager.json.bak")));
        // Unparsable text is backed up and the defaults are loaded, such as aqua and Hide muted
        // on.
        assertEquals("aqua", Config.get().color);
        assertTrue(Config.get().hideMutedPlayers);
    }

    @Test
    void storeSkipsQuickRepeatsCountsOnlyIncomingAsUnreadAndKeepsTheLast200() throws IOException {
        Files.createDirectories(CONFIG.getParent());
        // The stored file has a negative unread count under the key alex and a conversation whose
        // player name is blank.
        Files.writeString(CONFIG.resolveSibling("playermanager-messages.json"),
                "{\"conversations\":{\"alex\":{\"player\":\"Alex\",\"unread\":-3},\"x\":{\"player\":\" \"}}}");
        PrivateMessageStore.load();
        // The blank-player conversation is dropped, and the negative unread count loads as 0.
        assertEquals(List.of("Alex"), PrivateMessageStore.conversations().stream().map(c -> c.player).toList());
        assertEquals(0, PrivateMessageStore.totalUnread());
        PrivateMessageStore.addIncoming("alex", "hi");
        PrivateMessageStore.addIncoming("ALEX", " hi ");
        // The trimmed " hi " is dropped as a quick repeat of "hi" while the outgoing "hi" is kept,
        // so two messages and one unread.
        PrivateMessageStore.addOutgoing("Alex", "hi");
        assertEquals(2, PrivateMessageStore.conversation("Alex").messages.size());
        // Lookups ignore case and surrounding spaces, as do the adds above.
        assertEquals(2, PrivateMessageStore.conversation(" Alex ").messages.size());
        assertEquals(1, PrivateMessageStore.totalUnread());
        PrivateMessageStore.markRead("ALEX");
        assertEquals(0, PrivateMessageStore.totalUnread());
        for (int i = 0; i < 205; i++) {
            PrivateMessageStore.addOutgoing("Bob", "m" + i);
        }
        // Of 205 messages only the newest 200 are kept, so m0 to m4 are gone and m5 comes first.
        assertEquals(200, PrivateMessageStore.conversation("bob").messages.size());
        assertEquals("m5", PrivateMessageStore.conversation("bob").messages.getFirst().text);
        Files.deleteIfExists(CONFIG.resolveSibling("playermanager-messages.json.bak"));
        Files.writeString(CONFIG.resolveSibling("playermanager-messages.json"), "{broken");
        PrivateMessageStore.load();
        // A store that does not parse is backed up with its exact text.
        assertEquals("{broken", Files.readString(CONFIG.resolveSibling("playermanager-messages.json.bak")));
    }
}
