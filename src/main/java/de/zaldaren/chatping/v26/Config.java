/*
 * Keeps the client's settings and player lists in one static Data instance, stored as
 * pretty-printed JSON under the Fabric config directory. load replaces that instance with the
 * parsed file, normalizes it through sanitize and writes it back. save sanitizes again on every
 * write. toggleBlocked and toggleFriend persist their change at once, while markFriendSeen changes
 * only memory. Player names are compared case-insensitively throughout, and the stored lists are
 * kept trimmed, deduplicated and sorted.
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public final class Config {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("playermanager.json");
    /**
     * load can replace this reference, so a Data obtained from get() before load is no longer the
     * one that save writes.
     */
    private static Data data = new Data();

    private Config() {
    }

    public static Data get() {
        return data;
    }

    /**
     * A missing file keeps the current values and an empty file keeps them too; a file that cannot
     * be read or parsed resets to defaults, after a copy of it is kept as playermanager.json.bak.
     * Either way the cleaned result is written back, so the file is always rewritten in normalized
     * form.
     */
    public static void load() {
        try {
            if (Files.exists(PATH)) {
                try (Reader reader = Files.newBufferedReader(PATH)) {
                    Data loaded = GSON.fromJson(reader, Data.class);
                    // Fields absent from the JSON keep the initializer values from Data's
                    // no-argument constructor, and lists given as null are repaired by sanitize
                    // below.
                    if (loaded != null) {
                        data = loaded;
                    }
                }
            }
        } catch (Exception ignored) {
            data = new Data();
            // The unreadable file is kept as playermanager.json.bak before the defaults replace it.
            try {
                Files.copy(PATH, PATH.resolveSibling("playermanager.json.bak"), StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception copyFailed) {
            }
        }
        data.sanitize();
        save();
    }

    public static void save() {
        try {
            // Sanitizing before every write means the file only ever holds deduplicated, sorted
            // lists and a resolved color id.
            data.sanitize();
            // Creates the config directory on first run, so the writer does not fail on a missing
            // parent.
            Files.createDirectories(PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(PATH)) {
                GSON.toJson(data, writer);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The public field names are the JSON keys, so renaming a field means older files no longer
     * fill it.
     */
    public static final class Data {
        public String color = "aqua";
        public boolean friendStatusNotifications = true;
        public boolean mentionPingsEnabled = true;
        public boolean chatVisible = true;
        public boolean hideMutedPlayers = true;
        public boolean friendJoinLeaveVisible = true;
        public boolean colorFriendsInChat = true;
        public boolean showRanks = true;
        public boolean privateMessageSoundEnabled = true;
        public boolean privateMessagesInChat = false;
        /**
         * Keys keep the spelling they were stored with, so lookups scan the entries
         * case-insensitively instead of calling get.
         */
        public Map<String, Long> friendLastSeen = new LinkedHashMap<>();
        public List<String> blockedPlayers = new ArrayList<>();
        public List<String> friends = new ArrayList<>();

        public ColorOption highlightColor() {
            return ColorOption.byId(color);
        }

        public boolean isBlocked(String name) {
            return contains(blockedPlayers, name);
        }

        public boolean isFriend(String name) {
            return contains(friends, name);
        }

        public void toggleBlocked(String name) {
            toggle(blockedPlayers, name);
            save();
        }

        /**
         * Removing a friend also drops every lastSeen entry in any casing. Adding stores the
         * trimmed name stamped with the current time. A null or blank name changes nothing but
         * still triggers a save.
         */
        public void toggleFriend(String name) {
            if (isFriend(name)) {
                friends.removeIf(value -> value.equalsIgnoreCase(name));
                friendLastSeen.entrySet().removeIf(entry -> entry.getKey().equalsIgnoreCase(name));
            } else if (name != null && !name.isBlank()) {
                friends.add(name.trim());
                friendLastSeen.put(name.trim(), System.currentTimeMillis());
            }
            save();
        }

        /**
         * The timestamp is not saved here; it reaches the file only on the next save. Any entry in
         * another casing is replaced by one under this exact spelling.
         */
        public void markFriendSeen(String name) {
            if (isFriend(name)) {
                friendLastSeen.entrySet().removeIf(entry -> entry.getKey().equalsIgnoreCase(name));
                friendLastSeen.put(name, System.currentTimeMillis());
            }
        }

        /**
         * Returns 0 for a null name, an unknown name or a missing map, so callers cannot tell
         * "never seen" from "not a friend".
         */
        public long lastSeen(String name) {
            if (friendLastSeen == null || name == null) {
                return 0L;
            }
            return friendLastSeen.entrySet().stream()
                    .filter(entry -> entry.getKey().equalsIgnoreCase(name))
                    .map(Map.Entry::getValue)
                    .findFirst()
                    .orElse(0L);
        }

        /**
         * Runs after load and before each save, and turns whatever Gson produced into a usable
         * state.
         */
        private void sanitize() {
            color = ColorOption.byId(color).id();
            blockedPlayers = clean(blockedPlayers);
            friends = clean(friends);
            if (friendLastSeen == null) {
                friendLastSeen = new LinkedHashMap<>();
            }
        }

        /**
         * Matching ignores case: with "Steve" listed, toggle("steve") removes it, while
         * toggle("Alex") adds "Alex" trimmed.
         */
        private static void toggle(List<String> values, String name) {
            if (contains(values, name)) {
                values.removeIf(value -> value.equalsIgnoreCase(name));
            } else if (name != null && !name.isBlank()) {
                values.add(name.trim());
            }
        }

        private static boolean contains(List<String> values, String name) {
            return values != null && name != null && values.stream().anyMatch(value -> value.equalsIgnoreCase(name));
        }

        /**
         * The first spelling of a name wins. For example, [" bob", "Bob", null, "", "alice"] gives
         * "bob" (trimmed), skips "Bob" as a duplicate, skips null and "", adds "alice", and sorts
         * to ["alice", "bob"].
         */
        private static List<String> clean(List<String> values) {
            List<String> result = new ArrayList<>();
            if (values != null) {
                for (String value : values) {
                    if (value != null && !value.isBlank() && !contains(result, value.trim())) {
                        result.add(value.trim());
                    }
                }
            }
            result.sort(String.CASE_INSENSITIVE_ORDER);
            return result;
        }
    }
}
