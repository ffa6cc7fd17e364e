// Stand-in for Fabric API: net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    private KeyBindingHelper() {
    }

    /** The binding counts key presses from its creation on; this hands it back as Fabric API does. */
    public static class_304 registerKeyBinding(class_304 keyBinding) {
        return keyBinding;
    }
}
