// Stand-in for Minecraft 26: net.minecraft.network.chat.ChatType and its Bound (how a chat line is put together).
package net.minecraft.network.chat;

public record ChatType(String translationKey) {
    public static final ChatType CHAT = new ChatType("chat.type.text");

    public Bound bind(Component name) {
        return new Bound(this, name);
    }

    public record Bound(ChatType chatType, Component name) {
        public Component decorate(Component content) {
            return Component.translatable(chatType.translationKey(), name, content);
        }
    }
}
