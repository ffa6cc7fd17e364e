// Stand-in for Minecraft 1.21: net.minecraft.class_634 (ClientPlayNetworkHandler): the connection, its tab list and what is sent to the server (which echoes chat back).
package net.minecraft;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;

public final class class_634 {
    private final class_310 client;
    private final GameProfile profile;
    private final List<class_640> listed = new ArrayList<>();
    private final CommandDispatcher<FabricClientCommandSource> clientCommands = new CommandDispatcher<>();

    class_634(class_310 client, GameProfile profile) {
        this.client = client;
        this.profile = profile;
        // Fabric API registers the client commands when the server's command tree arrives.
        ClientCommandRegistrationCallback.EVENT.invoker().register(clientCommands, new class_7157() {
        });
    }

    public Collection<class_640> method_45732() {
        return listed;
    }

    List<class_640> listed() {
        return listed;
    }

    /** sendChatMessage: the server gets the text and sends it back as this player's chat message. */
    void sendChatMessage(String text) {
        System.out.println("[server] chat " + text);
        client.messageHandler().onChatMessage(new class_7471(class_2561.method_43470(text)), profile, new class_2556.class_7602(class_2561.method_43470(profile.name())));
    }

    /** sendChatCommand: Fabric API runs it when a client command starts with its first word; else the server gets it. */
    void sendChatCommand(String command) {
        String first = command.split(" ", 2)[0];
        if (clientCommands.getRoot().getChild(first) == null) {
            System.out.println("[server] /" + command);
            return;
        }
        try {
            clientCommands.execute(command, new FabricClientCommandSource() {
            });
        } catch (CommandSyntaxException exception) {
            client.field_1705.method_1743().method_1812(class_2561.method_43470(exception.getMessage()).method_27692(class_124.field_1061));
        }
    }
}
