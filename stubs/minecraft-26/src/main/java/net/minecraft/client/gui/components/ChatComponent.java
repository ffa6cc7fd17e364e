// Stand-in for Minecraft 26: net.minecraft.client.gui.components.ChatComponent (the chat HUD); prints each line as [chat].
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class ChatComponent {
    public void addMessage(Component message) {
        System.out.println("[chat] " + message.toLegacyString());
    }

    public void addClientSystemMessage(Component message) {
        addMessage(message);
    }
}
