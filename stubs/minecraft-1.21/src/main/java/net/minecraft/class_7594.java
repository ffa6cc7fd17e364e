// Stand-in for Minecraft 1.21: net.minecraft.class_7594 (MessageHandler), which hands received chat and game messages to the chat HUD. Fabric API's receive events run where its mixins put them.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.time.Instant;

import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;

public final class class_7594 {
    private final class_310 client;

    class_7594(class_310 client) {
        this.client = client;
    }

    /** onChatMessage: a player's chat message arrives. */
    public void onChatMessage(class_7471 message, GameProfile sender, class_2556.class_7602 params) {
        method_44943(params, message, params.decorate(message.content()), sender, false, Instant.now());
    }

    /** processChatMessageInternal: ALLOW_CHAT (Fabric, at HEAD) may drop it; else the HUD shows it. */
    private boolean method_44943(class_2556.class_7602 params, class_7471 message, class_2561 decorated, GameProfile sender, boolean onlyShowSecureChat, Instant receptionTimestamp) {
        if (!ClientReceiveMessageEvents.ALLOW_CHAT.invoker().allowReceiveChatMessage(decorated, message, sender, params, receptionTimestamp)) {
            return false;
        }
        client.field_1705.method_1743().method_44811(decorated, new class_7469(), new class_7591());
        return true;
    }

    /** onGameMessage: ALLOW_GAME, then MODIFY_GAME (Fabric, at HEAD), then the HUD. */
    public void method_44736(class_2561 message, boolean overlay) {
        if (!ClientReceiveMessageEvents.ALLOW_GAME.invoker().allowReceiveGameMessage(message, overlay)) {
            return;
        }
        message = ClientReceiveMessageEvents.MODIFY_GAME.invoker().modifyReceivedGameMessage(message, overlay);
        client.field_1705.method_1743().method_1812(message);
    }
}
