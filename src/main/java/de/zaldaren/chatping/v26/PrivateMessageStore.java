/*
 * Keeps per-player private message history in memory and mirrors it to a pretty-printed JSON file
 * in the Fabric config directory. load() replaces the in-memory data from that file, sanitizes it
 * and writes it back. Each change that records a message, clears an unread count or deletes a
 * conversation rewrites the whole file. The public methods other than load are synchronized on the
 * class. Entries are keyed by trimmed lowercase name but looked up by a case-insensitive scan of
 * each conversation's player field.
 */
package de.zaldaren.chatping.v26;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public final class PrivateMessageStore {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("playermanager-messages.json");
    /**
     * Replaced as a whole by load(); every other method reads and changes this one instance.
     */
    private static StoreData data = new StoreData();

    private PrivateMessageStore() {
    }

    /**
     * A missing or unreadable file leaves an empty store; an unreadable one is first copied to
     * playermanager-messages.json.bak. The data is always sanitized and written back afterwards.
     */
    public static void load() {
        try {
            if (Files.exists(PATH)) {
                try (Reader reader = Files.newBufferedReader(PATH)) {
                    StoreData loaded = GSON.fromJson(reader, StoreData.class);
                    // Gson gives null for an empty file, and then the current data is kept.
                    if (loaded != null) {
                        data = loaded;
                    }
                }
            }
        } catch (Exception ignored) {
            // A read or parse failure starts over empty; the same catch also guards the backup
            // copy.
            data = new StoreData();
            // The unreadable file is kept as playermanager-messages.json.bak before it is replaced.
            try {
                Files.copy(PATH, PATH.resolveSibling("playermanager-messages.json.bak"), StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception copyFailed) {
            }
        }
        sanitize();
        save();
    }

    /**
     * Only received messages raise the unread count.
     */
    public static synchronized void addIncoming(String player, String text) {
        add(player, text, false, true);
    }

    public static synchronized void addOutgoing(String player, String text) {
        add(player, text, true, false);
    }

    private static void add(String player, String text, boolean outgoing, boolean unread) {
        // Blank or null player or text is dropped without saving.
        if (player == null || player.isBlank() || text == null || text.isBlank()) {
            return;
        }
        Conversation conversation = findOrCreate(player.trim());
        String normalizedText = text.trim();
        long now = System.currentTimeMillis();
        if (!conversation.messages.isEmpty()) {
            StoredMessage previous = conversation.messages.getLast();
            // Skip the same message recorded twice in quick succession.
            long duplicateWindow = outgoing ? 3000L : 750L;
            if (previous.outgoing == outgoing
                && previous.text.equals(normalizedText)
                && now - previous.timestamp <= duplicateWindow) {
                return;
            }
        }
        conversation.messages.add(new StoredMessage(normalizedText, outgoing, now));
        // Each conversation keeps at most 200 messages, and the oldest are removed first.
        while (conversation.messages.size() > 200) {
            conversation.messages.removeFirst();
        }
        if (unread) {
            conversation.unread++;
        }
        save();
    }

    public static synchronized List<Conversation> conversations() {
        // Newest conversation first; a conversation with no messages has timestamp 0 and sorts
        // last. The Conversation objects in the list are the stored ones.
        return data.conversations.values().stream()
            .sorted(Comparator.comparingLong(Conversation::lastTimestamp).reversed())
            .toList();
    }

    public static synchronized Conversation conversation(String player) {
        // May create an empty conversation without saving it; it reaches the file with the next
        // save.
        return findOrCreate(player);
    }

    public static synchronized void markRead(String player) {
        Conversation conversation = find(player);
        // The file is written only when the count actually changes.
        if (conversation != null && conversation.unread != 0) {
            conversation.unread = 0;
            save();
        }
    }

    public static synchronized void deleteConversation(String player) {
        if (player == null) {
            return;
        }
        // Removes every entry whose player matches ignoring case, and saves even if none matched.
        data.conversations.entrySet().removeIf(entry -> entry.getValue().player.equalsIgnoreCase(player));
        save();
    }

    public static synchronized int totalUnread() {
        return data.conversations.values().stream().mapToInt(value -> value.unread).sum();
    }

    private static Conversation findOrCreate(String player) {
        Conversation existing = find(player.trim());
        if (existing != null) {
            return existing;
        }
        Conversation created = new Conversation(player.trim());
        // New conversations keep the trimmed name as written and are keyed by its lowercase form.
        data.conversations.put(player.trim().toLowerCase(Locale.ROOT), created);
        return created;
    }

    private static Conversation find(String player) {
        if (player == null) {
            return null;
        }
        return data.conversations.values().stream()
            .filter(value -> value.player.equalsIgnoreCase(player))
            .findFirst()
            .orElse(null);
    }

    /**
     * Turns null maps, lists, entries or texts from the JSON into valid values and clamps unread
     * counts to zero or more, so the rest of the class can skip these checks.
     */
    private static void sanitize() {
        if (data.conversations == null) {
            data.conversations = new LinkedHashMap<>();
        }
        data.conversations.values().removeIf(value -> value == null || value.player == null || value.player.isBlank());
        for (Conversation value : data.conversations.values()) {
            if (value.messages == null) {
                value.messages = new ArrayList<>();
            }
            value.messages.removeIf(message -> message == null || message.text == null);
            value.unread = Math.max(0, value.unread);
        }
    }

    private static void save() {
        // Write failures are ignored, so a change may exist only in memory until a later save
        // succeeds.
        try {
            Files.createDirectories(PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(PATH)) {
                GSON.toJson(data, writer);
            }
        } catch (Exception ignored) {
        }
    }

    private static final class StoreData {
        Map<String, Conversation> conversations = new LinkedHashMap<>();
    }

    public static final class Conversation {
        public String player;
        public List<StoredMessage> messages = new ArrayList<>();
        /**
         * Received messages since the last markRead; sanitize keeps it at zero or more.
         */
        public int unread;

        private Conversation(String player) {
            this.player = player;
        }

        public long lastTimestamp() {
            return messages.isEmpty() ? 0L : messages.getLast().timestamp;
        }

        public String lastText() {
            return messages.isEmpty() ? "" : messages.getLast().text;
        }
    }

    public static final class StoredMessage {
        public String text;
        public boolean outgoing;
        /**
         * Milliseconds from System.currentTimeMillis, used for the duplicate window and for
         * sorting.
         */
        public long timestamp;

        private StoredMessage(String text, boolean outgoing, long timestamp) {
            this.text = text;
            this.outgoing = outgoing;
            this.timestamp = timestamp;
        }
    }
}
