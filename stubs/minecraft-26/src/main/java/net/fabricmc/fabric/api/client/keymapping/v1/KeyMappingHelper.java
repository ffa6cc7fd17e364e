// Stand-in for Fabric API: net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper.
package net.fabricmc.fabric.api.client.keymapping.v1;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private KeyMappingHelper() {
    }

    /** The mapping already takes key presses since its creation; this only hands it back. */
    public static KeyMapping registerKeyMapping(KeyMapping keyMapping) {
        return keyMapping;
    }
}
