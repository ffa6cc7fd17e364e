// Stand-in for Mod Menu: com.terraformersmc.modmenu.api.ConfigScreenFactory, typed on the 1.21 screen class_437.
package com.terraformersmc.modmenu.api;

import net.minecraft.class_437;

@FunctionalInterface
public interface ConfigScreenFactory<S extends class_437> {
    S create(class_437 parent);
}
