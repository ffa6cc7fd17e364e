// Stand-in for Fabric API: net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents.
package net.fabricmc.fabric.api.client.message.v1;

import java.util.List;

import net.fabricmc.fabric.api.event.Event;

/**
 * Only the notify events exist here, while Fabric also has allow, modify and canceled ones.
 */
public final class ClientSendMessageEvents {
    public static final Event<Chat> CHAT = new Event<>(listeners -> message -> {
        for (Chat listener : List.copyOf(listeners)) {
            listener.onSendChatMessage(message);
        }
    });
    public static final Event<Command> COMMAND = new Event<>(listeners -> command -> {
        for (Command listener : List.copyOf(listeners)) {
            listener.onSendCommandMessage(command);
        }
    });

    private ClientSendMessageEvents() {
    }

    @FunctionalInterface
    public interface Chat {
        void onSendChatMessage(String message);
    }

    @FunctionalInterface
    public interface Command {
        void onSendCommandMessage(String command);
    }
}
