/*
 * Hooks into Mod Menu, whose config button builds a new ChatPingScreen from the parent screen.
 */
package de.zaldaren.chatping;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public final class ChatPingModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return ChatPingScreen::new;
    }
}
