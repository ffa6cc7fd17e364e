/*
 * Exposes OptionsScreen to Mod Menu as the config screen, built with the parent screen it is
 * given.
 */
package de.zaldaren.chatping.v26;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public final class PlayerManagerModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return OptionsScreen::new;
    }
}
