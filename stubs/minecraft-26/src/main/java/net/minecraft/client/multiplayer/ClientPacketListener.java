// Stand-in for Minecraft 26: net.minecraft.client.multiplayer.ClientPacketListener (the connection, with the server's side played here).
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.world.scores.PlayerTeam;

public class ClientPacketListener {
    private final Minecraft minecraft;
    private final GameProfile localProfile;
    private final Map<String, PlayerInfo> players = new LinkedHashMap<>();
    private final CommandDispatcher<Object> serverCommands = new CommandDispatcher<>();
    private final CommandDispatcher<FabricClientCommandSource> clientCommands = new CommandDispatcher<>();

    public ClientPacketListener(Minecraft minecraft, GameProfile localProfile) {
        this.minecraft = minecraft;
        this.localProfile = localProfile;
        // Only bare msg, tell and w literals with no arguments are registered; in Minecraft this
        // tree arrives from the server.
        for (String name : new String[] {"msg", "tell", "w"}) {
            serverCommands.register(LiteralArgumentBuilder.literal(name));
        }
        // Fabric API: client commands are registered each time the client joins a server.
        ClientCommandRegistrationCallback.EVENT.invoker().register(clientCommands, new CommandBuildContext());
    }

    public Collection<PlayerInfo> getListedOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    public PlayerInfo getPlayerInfoIgnoreCase(String name) {
        return players.values().stream().filter(info -> info.getProfile().name().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /** The server's command tree as the client knows it. */
    public CommandDispatcher<?> getCommands() {
        return serverCommands;
    }

    public PlayerInfo addPlayer(GameProfile profile, PlayerTeam team) {
        PlayerInfo info = new PlayerInfo(profile, team);
        players.put(profile.name(), info);
        return info;
    }

    public void removePlayer(String name) {
        players.remove(name);
    }

    public void sendChat(String message) {
        System.out.println("[server] chat " + message);
        // Only CHAT fires here; Fabric API runs ALLOW_CHAT and MODIFY_CHAT first, which can cancel
        // or change the message.
        ClientSendMessageEvents.CHAT.invoker().onSendChatMessage(message);
        // The server sends it back to everyone, you included.
        handlePlayerChat(localProfile, message);
    }

    public void sendCommand(String command) {
        // Fabric API: a command that the client dispatcher knows runs here and is not sent.
        String name = command.split(" ", 2)[0];
        if (clientCommands.getRoot().getChild(name) != null) {
            try {
                clientCommands.execute(command, () -> minecraft);
            } catch (CommandSyntaxException e) {
                minecraft.gui.hud.getChat().addMessage(Component.literal(e.getMessage()).withStyle(net.minecraft.ChatFormatting.RED));
            }
            return;
        }
        System.out.println("[server] /" + command);
        // As with chat, ALLOW_COMMAND and MODIFY_COMMAND are skipped here.
        ClientSendMessageEvents.COMMAND.invoker().onSendCommandMessage(command);
    }

    /** A player's chat message reaches the client: ALLOW_CHAT (false drops it), then the chat HUD. */
    public void handlePlayerChat(GameProfile sender, String text) {
        ChatType.Bound bound = ChatType.CHAT.bind(Component.literal(sender.name()));
        Component message = bound.decorate(Component.literal(text));
        PlayerChatMessage signed = new PlayerChatMessage(sender.id(), text);
        // Fabric API then fires CHAT, or CHAT_CANCELED for a refused message; neither fires here.
        if (ClientReceiveMessageEvents.ALLOW_CHAT.invoker().allowReceiveChatMessage(message, signed, sender, bound, Instant.now())) {
            minecraft.gui.hud.getChat().addMessage(message);
        }
    }

    /** A game message reaches the client: ALLOW_GAME, then MODIFY_GAME, then the chat HUD. */
    public void handleSystemChat(Component message, boolean overlay) {
        if (!ClientReceiveMessageEvents.ALLOW_GAME.invoker().allowReceiveGameMessage(message, overlay)) {
            return;
        }
        Component modified = ClientReceiveMessageEvents.MODIFY_GAME.invoker().modifyReceivedGameMessage(message, overlay);
        // The GAME event that Fabric API fires after this is not fired here.
        minecraft.gui.hud.getChat().addMessage(modified);
    }
}
