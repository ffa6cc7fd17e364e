/*
 * Keeps the mod's settings as one immutable ConfigData value in memory and mirrors it to
 * playermanager.json in the Fabric config directory through Gson. load reads the file, or writes
 * the defaults when there is none. save writes a sanitized copy of the current value, and update
 * replaces the value and then saves it. Each with... method returns a full copy with one setting
 * changed; trimming, removing exact duplicates and sorting of names happen only in sanitized. Name
 * lookups and removals compare names ignoring case.
 */
package de.zaldaren.chatping;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

public final class ChatPingConfig {
    /**
     * Pretty printing keeps the saved JSON readable and editable by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved once, when the class is loaded, from the Fabric loader's config directory; the file
     * name is fixed.
     */
    private static final Path CONFIG_PATH = FabricLoader.getInstance()
            .getConfigDir()
            .resolve("playermanager.json");

    /**
     * The single settings value that every caller shares. It is replaced as a whole, never
     * mutated, and starts as the defaults so get() is non-null even before load() runs.
     */
    private static ConfigData config = new ConfigData();

    private ChatPingConfig() {}

    /**
     * Has three outcomes: with no file, the defaults are written out; a readable file is parsed
     * and sanitized; an unreadable or malformed file is backed up and then overwritten with
     * defaults.
     */
    public static void load() {
        // A missing file is not an error; the current value, still the defaults, is written so a
        // file exists afterwards.
        if (!Files.exists(CONFIG_PATH)) {
            save();
            return;
        }

        try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
            ConfigData loaded = GSON.fromJson(reader, ConfigData.class);
            // Gson yields null for an empty file, so that case gets the defaults; otherwise
            // sanitizing turns null lists and maps into empty ones and normalizes names.
            config = loaded == null ? new ConfigData() : loaded.sanitized();
        } catch (IOException | JsonParseException exception) {
            // Defaults are set before the backup so the in-memory value is valid even if the copy
            // fails.
            config = new ConfigData();
            // The unreadable file is kept as playermanager.json.bak before the defaults replace it.
            try {
                // REPLACE_EXISTING keeps only the latest unreadable file. A failed copy is
                // swallowed so that load still finishes.
                Files.copy(CONFIG_PATH, CONFIG_PATH.resolveSibling("playermanager.json.bak"), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException ignored) {
            }
            // Must run after the copy above, or the original content would be overwritten before
            // it is saved.
            save();
        }
    }

    /**
     * Sanitizes on the way out, so the file holds cleaned names even when the in-memory value was
     * never sanitized. The parent directory is created first. Any IOException is swallowed, so the
     * caller is never told that a write failed.
     */
    public static void save() {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                GSON.toJson(config.sanitized(), writer);
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * Returns the shared record itself; to change a setting, build a with... copy and pass it to
     * update.
     */
    public static ConfigData get() {
        return config;
    }

    /**
     * Sanitizes before storing and writing, which is where duplicates left by the add methods are
     * dropped and names get sorted; newConfig must not be null.
     */
    public static void update(ConfigData newConfig) {
        config = newConfig.sanitized();
        save();
    }

    /**
     * Gson reads and writes these components by name. Every with... method calls the canonical
     * constructor, so the component order matters there.
     */
    public record ConfigData(
            String color,
            boolean friendStatusNotifications,
            boolean mentionPingsEnabled,
            boolean chatVisible,
            boolean hideMutedPlayers,
            boolean friendJoinLeaveVisible,
            boolean colorFriendsInChat,
            boolean showRanks,
            Map<String, Long> friendLastSeen,
            List<String> blockedPlayers,
            List<String> friends) {

        /**
         * Defaults: color id "aqua", all seven toggles on, and empty friends, blocked and
         * last-seen collections.
         */
        public ConfigData() {
            this("aqua", true, true, true, true, true, true, true, Map.of(), List.of(), List.of());
        }

        /**
         * Color ids are replaced by whatever ChatPingColor.byId resolves them to. Names are
         * trimmed, blank ones are dropped, exact duplicates are removed, and the rest are sorted
         * ignoring case. All results are unmodifiable. Example: friends [" Alex", "bob", "Alex",
         * ""] become ["Alex", "bob"].
         */
        public ConfigData sanitized() {
            return new ConfigData(
                    ChatPingColor.byId(color).id(),
                    friendStatusNotifications,
                    mentionPingsEnabled,
                    chatVisible,
                    hideMutedPlayers,
                    friendJoinLeaveVisible,
                    colorFriendsInChat,
                    showRanks,
                    sanitizeLastSeen(friendLastSeen),
                    sanitizeNames(blockedPlayers),
                    sanitizeNames(friends));
        }

        /**
         * Resolves the stored id on every call; no ChatPingColor is cached.
         */
        public ChatPingColor highlightColor() {
            return ChatPingColor.byId(color);
        }

        /**
         * Like the other with... methods, this copies all eleven components and changes one; the
         * result stays unsanitized until it goes through update.
         */
        public ConfigData withColor(ChatPingColor nextColor) {
            return new ConfigData(
                    nextColor.id(),
                    friendStatusNotifications,
                    mentionPingsEnabled,
                    chatVisible,
                    hideMutedPlayers,
                    friendJoinLeaveVisible,
                    colorFriendsInChat,
                    showRanks,
                    friendLastSeen,
                    blockedPlayers,
                    friends);
        }

        public ConfigData withFriendStatusNotifications(boolean enabled) {
            return new ConfigData(
                    color,
                    enabled,
                    mentionPingsEnabled,
                    chatVisible,
                    hideMutedPlayers,
                    friendJoinLeaveVisible,
                    colorFriendsInChat,
                    showRanks,
                    friendLastSeen,
                    blockedPlayers,
                    friends);
        }

        public ConfigData withMentionPingsEnabled(boolean enabled) {
            return new ConfigData(
                    color,
                    friendStatusNotifications,
                    enabled,
                    chatVisible,
                    hideMutedPlayers,
                    friendJoinLeaveVisible,
                    colorFriendsInChat,
                    showRanks,
                    friendLastSeen,
                    blockedPlayers,
                    friends);
        }

        public ConfigData withChatVisible(boolean enabled) {
            return new ConfigData(
                    color,
                    friendStatusNotifications,
                    mentionPingsEnabled,
                    enabled,
                    hideMutedPlayers,
                    friendJoinLeaveVisible,
                    colorFriendsInChat,
                    showRanks,
                    friendLastSeen,
                    blockedPlayers,
                    friends);
        }

        public ConfigData withHideMutedPlayers(boolean enabled) {
            return new ConfigData(
                    color,
                    friendStatusNotifications,
                    mentionPingsEnabled,
                    chatVisible,
                    enabled,
                    friendJoinLeaveVisible,
                    colorFriendsInChat,
                    showRanks,
                    friendLastSeen,
                    blockedPlayers,
                    friends);
        }

        public ConfigData withFriendJoinLeaveVisible(boolean enabled) {
            return new ConfigData(
                    color,
                    friendStatusNotifications,
                    mentionPingsEnabled,
                    chatVisible,
                    hideMutedPlayers,
                    enabled,
                    colorFriendsInChat,
                    showRanks,
                    friendLastSeen,
                    blockedPlayers,
                    friends);
        }

        public ConfigData withColorFriendsInChat(boolean enabled) {
            return new ConfigData(
                    color,
                    friendStatusNotifications,
                    mentionPingsEnabled,
                    chatVisible,
                    hideMutedPlayers,
                    friendJoinLeaveVisible,
                    enabled,
                    showRanks,
                    friendLastSeen,
                    blockedPlayers,
                    friends);
        }

        public ConfigData withShowRanks(boolean enabled) {
            return new ConfigData(
                    color,
                    friendStatusNotifications,
                    mentionPingsEnabled,
                    chatVisible,
                    hideMutedPlayers,
                    friendJoinLeaveVisible,
                    colorFriendsInChat,
                    enabled,
                    friendLastSeen,
                    blockedPlayers,
                    friends);
        }

        /**
         * Appends the trimmed name even if it is already present; a null or blank name leaves the
         * list unchanged apart from the copy.
         */
        public ConfigData withAddedBlockedPlayer(String playerName) {
            return new ConfigData(
                    color,
                    friendStatusNotifications,
                    mentionPingsEnabled,
                    chatVisible,
                    hideMutedPlayers,
                    friendJoinLeaveVisible,
                    colorFriendsInChat,
                    showRanks,
                    friendLastSeen,
                    appendName(blockedPlayers, playerName),
                    friends);
        }

        /**
         * Removes every entry equal to the name ignoring case; the name is not trimmed first, so "
         * Bob " does not match "Bob".
         */
        public ConfigData withRemovedBlockedPlayer(String playerName) {
            return new ConfigData(
                    color,
                    friendStatusNotifications,
                    mentionPingsEnabled,
                    chatVisible,
                    hideMutedPlayers,
                    friendJoinLeaveVisible,
                    colorFriendsInChat,
                    showRanks,
                    friendLastSeen,
                    removeName(blockedPlayers, playerName),
                    friends);
        }

        /**
         * Adding a friend also stamps their last-seen time with the current clock, replacing any
         * key that differs only in case.
         */
        public ConfigData withAddedFriend(String playerName) {
            return new ConfigData(
                    color,
                    friendStatusNotifications,
                    mentionPingsEnabled,
                    chatVisible,
                    hideMutedPlayers,
                    friendJoinLeaveVisible,
                    colorFriendsInChat,
                    showRanks,
                    withLastSeen(friendLastSeen, playerName, System.currentTimeMillis()),
                    blockedPlayers,
                    appendName(friends, playerName));
        }

        /**
         * Removes the name from both the friends list and the last-seen map, each comparison
         * ignoring case.
         */
        public ConfigData withRemovedFriend(String playerName) {
            return new ConfigData(
                    color,
                    friendStatusNotifications,
                    mentionPingsEnabled,
                    chatVisible,
                    hideMutedPlayers,
                    friendJoinLeaveVisible,
                    colorFriendsInChat,
                    showRanks,
                    removeLastSeen(friendLastSeen, playerName),
                    blockedPlayers,
                    removeName(friends, playerName));
        }

        /**
         * Stamps the current time for any name, whether or not it is in the friends list.
         */
        public ConfigData withFriendSeenNow(String playerName) {
            return new ConfigData(
                    color,
                    friendStatusNotifications,
                    mentionPingsEnabled,
                    chatVisible,
                    hideMutedPlayers,
                    friendJoinLeaveVisible,
                    colorFriendsInChat,
                    showRanks,
                    withLastSeen(friendLastSeen, playerName, System.currentTimeMillis()),
                    blockedPlayers,
                    friends);
        }

        /**
         * Both this and isFriend ignore case and return false for a null or blank name.
         */
        public boolean isBlocked(String playerName) {
            return containsName(blockedPlayers, playerName);
        }

        public boolean isFriend(String playerName) {
            return containsName(friends, playerName);
        }

        /**
         * Scans the map linearly so that keys of any case match. It returns 0 for a null name, an
         * unknown name or a null value, so 0 reads as never seen.
         */
        public long friendLastSeenAt(String playerName) {
            if (playerName == null || friendLastSeen == null) {
                return 0L;
            }

            for (Map.Entry<String, Long> entry : friendLastSeen.entrySet()) {
                if (entry.getKey().equalsIgnoreCase(playerName)) {
                    return entry.getValue() == null ? 0L : entry.getValue();
                }
            }

            return 0L;
        }

    }

    /**
     * Copies into a new ArrayList because the source may be an unmodifiable List.copyOf result.
     */
    private static List<String> appendName(List<String> names, String playerName) {
        List<String> updated = new ArrayList<>(names);
        String normalized = normalizePlayerName(playerName);
        if (normalized != null) {
            updated.add(normalized);
        }
        return updated;
    }

    private static List<String> removeName(List<String> names, String playerName) {
        List<String> updated = new ArrayList<>(names);
        // A null playerName matches nothing, since equalsIgnoreCase(null) is false.
        updated.removeIf(existing -> existing.equalsIgnoreCase(playerName));
        return updated;
    }

    private static boolean containsName(List<String> names, String playerName) {
        if (playerName == null || playerName.isBlank()) {
            return false;
        }

        for (String name : names) {
            if (name.equalsIgnoreCase(playerName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * LinkedHashSet removes only exact duplicates, so "Alex" and "alex" both survive.
     */
    private static List<String> sanitizeNames(List<String> names) {
        Set<String> uniqueNames = new LinkedHashSet<>();
        if (names != null) {
            for (String name : names) {
                String normalized = normalizePlayerName(name);
                if (normalized != null) {
                    uniqueNames.add(normalized);
                }
            }
        }

        List<String> sortedNames = new ArrayList<>(uniqueNames);
        // Sorting on lowercase forms with Locale.ROOT keeps the order independent of the system
        // locale; the stable sort keeps first-seen order for names that differ only in case.
        sortedNames.sort(Comparator.comparing(candidate -> candidate.toLowerCase(Locale.ROOT)));
        // The unmodifiable copy is why the add and remove helpers copy the list before changing
        // it.
        return List.copyOf(sortedNames);
    }

    /**
     * Drops entries whose key is blank or whose value is null or not positive. Keys that trim to
     * the same name collapse into one entry, and the later key in the case-insensitive sort wins.
     * Example: {" Alex ": 5, "Bob": 0} becomes {"Alex": 5}.
     */
    private static Map<String, Long> sanitizeLastSeen(Map<String, Long> lastSeen) {
        Map<String, Long> sanitized = new LinkedHashMap<>();
        if (lastSeen != null) {
            List<String> keys = new ArrayList<>(lastSeen.keySet());
            keys.sort(Comparator.comparing(name -> name.toLowerCase(Locale.ROOT)));
            for (String key : keys) {
                String normalized = normalizePlayerName(key);
                Long value = lastSeen.get(key);
                if (normalized != null && value != null && value > 0L) {
                    sanitized.put(normalized, value);
                }
            }
        }

        // Map.copyOf returns an unmodifiable map.
        return Map.copyOf(sanitized);
    }

    /**
     * Removes every key equal to the trimmed name ignoring case, then puts the trimmed name, so
     * stamping "Alex" over "alex" leaves only "Alex". A null or blank name returns an unchanged
     * mutable copy.
     */
    private static Map<String, Long> withLastSeen(Map<String, Long> lastSeen, String playerName, long timestamp) {
        Map<String, Long> updated = new LinkedHashMap<>(lastSeen == null ? Map.of() : lastSeen);
        String normalized = normalizePlayerName(playerName);
        if (normalized != null) {
            updated.entrySet().removeIf(entry -> entry.getKey().equalsIgnoreCase(normalized));
            updated.put(normalized, timestamp);
        }
        return updated;
    }

    /**
     * Like removeName, this matches the untrimmed name ignoring case.
     */
    private static Map<String, Long> removeLastSeen(Map<String, Long> lastSeen, String playerName) {
        Map<String, Long> updated = new LinkedHashMap<>(lastSeen == null ? Map.of() : lastSeen);
        updated.entrySet().removeIf(entry -> entry.getKey().equalsIgnoreCase(playerName));
        return updated;
    }

    /**
     * Only trims: the case is kept, so stored names keep the capitalization they were added with,
     * and an all-whitespace name becomes null.
     */
    private static String normalizePlayerName(String playerName) {
        if (playerName == null) {
            return null;
        }

        String normalized = playerName.trim();
        return normalized.isEmpty() ? null : normalized;
    }
}
