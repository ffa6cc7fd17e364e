/*
 * Client-side mod setup that wires key bindings, chat send and receive hooks, two test commands
 * and a per-tick friend presence check. Config and PrivateMessageStore are loaded first, so every
 * handler registered afterwards can read them. Each incoming chat or game message is first checked
 * as a private message, which is stored and shown as a toast. Other messages are filtered by
 * visibility and block settings and then passed through MessageDecorator, which may trigger a ping
 * sound. Chat text the player sends is kept for five seconds so that isOwnEcho can keep the
 * player's own echoed lines from pinging.
 */
package de.zaldaren.chatping.v26;

import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import org.lwjgl.glfw.GLFW;

public final class PlayerManagerClient implements ClientModInitializer {
    /**
     * Names that were online on the previous presence check; comparing them with the current list
     * reveals friends who joined or left, and the set is cleared on disconnect.
     */
    private static final Set<String> KNOWN_PLAYERS = new HashSet<>();
    /**
     * Stays false until the first tick after connecting, which only takes a snapshot, so players
     * already online do not each raise a join notification.
     */
    private static boolean presenceInitialized;
    private static KeyMapping openKey;
    private static KeyMapping openMessengerKey;
    /**
     * Starts at 0, so the first connected tick saves friend seen times at once.
     */
    private static long lastFriendSeenSave;
    /**
     * Trimmed text and send time of the last chat message, read by isOwnEcho.
     */
    private static String lastSentChat = "";
    private static long lastSentChatAt;

    @Override
    public void onInitializeClient() {
        // Loading must come before any registration, because the callbacks below call Config.get()
        // and the message store.
        Config.load();
        PrivateMessageStore.load();
        KeyMapping.Category category = KeyMapping.Category.register(Identifier.fromNamespaceAndPath("chatping", "controls"));
        openKey = KeyMappingHelper.registerKeyMapping(new KeyMapping("chatping.key.open_settings", GLFW.GLFW_KEY_O, category));
        openMessengerKey = KeyMappingHelper.registerKeyMapping(new KeyMapping("chatping.key.open_messenger", GLFW.GLFW_KEY_U, category));
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The while loops drain every queued press; each new screen keeps the screen that was
            // open at that moment as its parent.
            while (openKey.consumeClick()) {
                client.setScreenAndShow(new PlayerManagerScreen(client.gui.screen()));
            }
            while (openMessengerKey.consumeClick()) {
                client.setScreenAndShow(new MessagesScreen(client.gui.screen()));
            }
            // Runs on every client tick, including while disconnected, where it resets the
            // presence state.
            updateFriendPresence(client);
        });
        ClientSendMessageEvents.CHAT.register(message -> {
            // Null becomes an empty string, which isOwnEcho treats as nothing sent.
            lastSentChat = message == null ? "" : message.trim();
            lastSentChatAt = System.currentTimeMillis();
        });
        ClientSendMessageEvents.COMMAND.register(command -> {
            // Only commands that the parser recognises as private messages yield a result; all
            // other commands are ignored here.
            PrivateMessageParser.Parsed parsed = PrivateMessageParser.parseCommand(command);
            if (parsed != null) {
                PrivateMessageStore.addOutgoing(parsed.player(), parsed.text());
            }
        });

        ClientReceiveMessageEvents.ALLOW_CHAT.register((message, signedMessage, sender, bound, receptionTimestamp) -> {
            // Private messages are checked before any other filter, and the privateMessagesInChat
            // setting alone decides whether the original line stays visible.
            if (handlePrivateMessage(message)) {
                return Config.get().privateMessagesInChat;
            }
            if (!Config.get().chatVisible) {
                return false;
            }
            // Without a sender profile, the name is guessed from the message text and may be null.
            String senderName = sender == null ? resolveSenderName(message) : sender.name();
            if (Config.get().hideMutedPlayers && Config.get().isBlocked(senderName)) {
                return false;
            }
            Minecraft client = Minecraft.getInstance();
            String ownName = client.player == null ? null : client.player.getGameProfile().name();
            // Lines the player wrote are still decorated, but with pinging disabled.
            boolean ownMessage = isOwnEcho(message, ownName, senderName);
            MessageDecorator.Result result = MessageDecorator.decorate(message, ownName, senderName, !ownMessage);
            // An unchanged result lets the original message through untouched.
            if (!result.changed()) {
                return true;
            }
            if (result.ping() && Config.get().mentionPingsEnabled) {
                playPing();
            }
            // The decorated copy is added as a client system message on the main thread, and
            // returning false drops the original, so the line appears once.
            client.execute(() -> client.gui.hud.getChat().addClientSystemMessage(result.message()));
            return false;
        });
        // handlePrivateMessage runs here for its side effects as well. The game message is hidden
        // only when it is a private message and privateMessagesInChat is off.
        ClientReceiveMessageEvents.ALLOW_GAME.register((message, overlay) -> !handlePrivateMessage(message) || Config.get().privateMessagesInChat);
        ClientReceiveMessageEvents.MODIFY_GAME.register((message, overlay) -> {
            // Re-parses without storing or notifying, so private messages are not recorded twice
            // and pass unchanged.
            if (isPrivateMessage(message)) {
                return message;
            }
            Minecraft client = Minecraft.getInstance();
            String ownName = client.player == null ? null : client.player.getGameProfile().name();
            String senderName = resolveSenderName(message);
            MessageDecorator.Result result = MessageDecorator.decorate(message, ownName, senderName, !isOwnEcho(message, ownName, senderName));
            if (result.ping() && Config.get().mentionPingsEnabled) {
                playPing();
            }
            return result.message();
        });
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            // /pmtest shows a decorated local line, using either the given text or a default that
            // mentions the player.
            dispatcher.register(ClientCommands.literal("pmtest")
                    .executes(context -> sendTestMessage(null))
                    .then(ClientCommands.argument("text", StringArgumentType.greedyString())
                            .executes(context -> sendTestMessage(StringArgumentType.getString(context, "text")))));
        });
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            // /pmmsgtest takes "player text" and simulates an incoming private message.
            dispatcher.register(ClientCommands.literal("pmmsgtest")
                    .then(ClientCommands.argument("player_and_text", StringArgumentType.greedyString())
                            .executes(context -> sendPrivateMessageTest(StringArgumentType.getString(context, "player_and_text")))));
        });
    }

    /**
     * Built fresh from the tab list on each call and sorted case-insensitively, so
     * resolveSenderName tries names in alphabetical order. Returns an empty list while
     * disconnected.
     */
    public static List<String> onlineNames() {
        Minecraft client = Minecraft.getInstance();
        if (client.getConnection() == null) {
            return List.of();
        }
        return client.getConnection().getListedOnlinePlayers().stream()
                .map(player -> player.getProfile().name())
                .sorted(Comparator.comparing(name -> name.toLowerCase(Locale.ROOT)))
                .toList();
    }

    public static void playPing() {
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.NOTE_BLOCK_PLING, 1.0F));
    }

    /**
     * Does nothing while disconnected or when the player or text is blank. The message is stored
     * as outgoing before it is sent.
     */
    public static void sendPrivateMessage(String player, String text) {
        Minecraft client = Minecraft.getInstance();
        if (client.getConnection() == null || player == null || player.isBlank() || text == null || text.isBlank()) {
            return;
        }
        PrivateMessageStore.addOutgoing(player, text);
        // Use the first private message command the server actually knows
        String command = List.of("msg", "tell", "w", "message", "whisper").stream()
                .filter(name -> client.getConnection().getCommands().getRoot().getChild(name) != null)
                .findFirst()
                .orElse("msg");
        // For example, if the server knows only "tell" and "w", this sends "tell Steve hi".
        client.player.connection.sendCommand(command + " " + player.trim() + " " + text.trim());
    }

    /**
     * Returns 1 when the test line was shown and 0 when no player exists. The default text
     * contains "@" plus the player's own name, so decoration should mark it as a ping.
     */
    private static int sendTestMessage(String customText) {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null) {
            return 0;
        }
        String ownName = client.player.getGameProfile().name();
        String text = customText != null && !customText.isBlank() ? customText : "<PlayerManager> Test fuer @" + ownName;
        MessageDecorator.Result result = MessageDecorator.decorate(Component.literal(text), ownName, null, true);
        client.gui.hud.getChat().addClientSystemMessage(result.message());
        if (result.ping() && Config.get().mentionPingsEnabled) {
            playPing();
        }
        return 1;
    }

    private static int sendPrivateMessageTest(String input) {
        String trimmed = input == null ? "" : input.trim();
        // Splits at the first space, so "Steve hello there" becomes player "Steve" and text "hello
        // there". Input without a space returns 0.
        int separator = trimmed.indexOf(' ');
        if (separator <= 0 || separator == trimmed.length() - 1) {
            return 0;
        }
        notifyPrivateMessage(trimmed.substring(0, separator), trimmed.substring(separator + 1));
        return 1;
    }

    /**
     * Returns true for any recognised private message in either direction. Only incoming ones are
     * stored and notified here, because outgoing ones were already stored when they were sent.
     */
    private static boolean handlePrivateMessage(Component message) {
        Minecraft client = Minecraft.getInstance();
        String ownName = client.player == null ? null : client.player.getGameProfile().name();
        var parsed = PrivateMessageParser.parse(message.getString(), ownName, onlineNames());
        if (parsed == null) {
            return false;
        }
        if (!parsed.outgoing()) {
            notifyPrivateMessage(parsed.player(), parsed.text());
        }
        return true;
    }

    private static boolean isPrivateMessage(Component message) {
        Minecraft client = Minecraft.getInstance();
        String ownName = client.player == null ? null : client.player.getGameProfile().name();
        return PrivateMessageParser.parse(message.getString(), ownName, onlineNames()) != null;
    }

    /**
     * Each call uses a new toast id, and the sound depends only on privateMessageSoundEnabled.
     */
    private static void notifyPrivateMessage(String player, String text) {
        PrivateMessageStore.addIncoming(player, text);
        Minecraft client = Minecraft.getInstance();
        Component title = Component.translatable("chatping.msg.notification_title");
        Component body = Component.literal(player).withStyle(ChatFormatting.YELLOW)
                .append(Component.literal(": "))
                .append(Component.literal(text));
        SystemToast.add(client.gui.toastManager(), new SystemToast.SystemToastId(), title, body);
        if (Config.get().privateMessageSoundEnabled) {
            playPing();
        }
    }

    private static void updateFriendPresence(Minecraft client) {
        if (client.getConnection() == null) {
            KNOWN_PLAYERS.clear();
            presenceInitialized = false;
            return;
        }
        // Names are compared case-insensitively, because friend entries may differ in case from
        // tab-list names.
        Set<String> current = new HashSet<>(onlineNames());
        long now = System.currentTimeMillis();
        // Persist "last seen" times for online friends at most once per minute
        if (now - lastFriendSeenSave >= 60_000L) {
            for (String friend : Config.get().friends) {
                if (containsIgnoreCase(current, friend)) {
                    Config.get().markFriendSeen(friend);
                }
            }
            // The save runs once per minute while connected, whether or not any friend was online.
            Config.save();
            lastFriendSeenSave = now;
        }
        if (!presenceInitialized) {
            KNOWN_PLAYERS.addAll(current);
            presenceInitialized = true;
            return;
        }
        // Only friends whose online state changed since the last tick are notified.
        for (String friend : Config.get().friends) {
            boolean wasOnline = containsIgnoreCase(KNOWN_PLAYERS, friend);
            boolean isOnline = containsIgnoreCase(current, friend);
            if (wasOnline != isOnline) {
                notifyFriend(client, friend, isOnline);
            }
        }
        // The snapshot is replaced in place, so the next tick compares against this one.
        KNOWN_PLAYERS.clear();
        KNOWN_PLAYERS.addAll(current);
    }

    /**
     * The toast depends on friendStatusNotifications, and its sound also needs
     * mentionPingsEnabled. The chat line is controlled separately by friendJoinLeaveVisible.
     */
    private static void notifyFriend(Minecraft client, String name, boolean online) {
        Component status = Component.translatable(online ? "chatping.friend_state.online" : "chatping.friend_state.offline")
                .withStyle(online ? ChatFormatting.GREEN : ChatFormatting.RED);
        Component friendName = Component.literal(name).withStyle(ChatFormatting.YELLOW);
        Component body = Component.translatable("chatping.toast.friend_status", friendName, status);
        if (Config.get().friendStatusNotifications) {
            SystemToast.add(client.gui.toastManager(), SystemToast.SystemToastId.FRIEND_SYSTEM_NOTIFICATION, Component.literal("PlayerManager"), body);
            if (Config.get().mentionPingsEnabled) {
                playPing();
            }
        }
        if (Config.get().friendJoinLeaveVisible) {
            client.gui.hud.getChat().addClientSystemMessage(body);
        }
    }

    private static boolean containsIgnoreCase(Set<String> values, String name) {
        // A linear scan, because the sets hold names in their original case.
        return values.stream().anyMatch(value -> value.equalsIgnoreCase(name));
    }

    /**
     * Returns false whenever the player's own name is unknown.
     */
    private static boolean isOwnEcho(Component message, String ownName, String senderName) {
        if (ownName == null) {
            return false;
        }
        if (senderName != null && senderName.equalsIgnoreCase(ownName)) {
            return true;
        }
        // Otherwise treat it as our own echo if it repeats what we sent within the last five seconds
        if (lastSentChat.isBlank() || System.currentTimeMillis() - lastSentChatAt > 5000L) {
            return false;
        }
        // For example, sent "hi all" and visible "<Steve> hi all" match through the "> " form. Any
        // message ending in the sent text within the window also counts as an echo.
        String visible = message.getString().trim().toLowerCase(Locale.ROOT);
        String sent = lastSentChat.toLowerCase(Locale.ROOT);
        return visible.equals(sent)
                || visible.endsWith(sent)
                || visible.contains(": " + sent)
                || visible.contains("» " + sent)
                || visible.contains("> " + sent);
    }

    private static String resolveSenderName(Component message) {
        // The prefix is the text before the earliest delimiter. For "[VIP] Alex: hello" it is
        // "[VIP] Alex".
        String raw = message.getString().trim();
        String prefix = raw;
        int delimiter = firstDelimiter(raw);
        if (delimiter >= 0) {
            prefix = raw.substring(0, delimiter);
        }
        // A leading "<name>" overrides the delimiter prefix. end > 1 requires at least one
        // character between the brackets.
        if (raw.startsWith("<")) {
            int end = raw.indexOf('>');
            if (end > 1) {
                prefix = raw.substring(1, end);
            }
        }
        String lowerPrefix = prefix.toLowerCase(Locale.ROOT);
        // Returns the first online name contained in the prefix, in alphabetical order. If "Al"
        // and "Alex" are both online, "Al" wins for "Alex". Returns null when no online name
        // matches.
        for (String onlineName : onlineNames()) {
            if (lowerPrefix.contains(onlineName.toLowerCase(Locale.ROOT))) {
                return onlineName;
            }
        }
        return null;
    }

    /**
     * Returns the lowest index greater than 0 among the three delimiters, or -1 if none is found.
     * For "A: b > c" it returns 1.
     */
    private static int firstDelimiter(String text) {
        int result = -1;
        for (String delimiter : List.of(": ", " » ", " > ")) {
            int index = text.indexOf(delimiter);
            if (index > 0 && (result < 0 || index < result)) {
                result = index;
            }
        }
        return result;
    }
}
