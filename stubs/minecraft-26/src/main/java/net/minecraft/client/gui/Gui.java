// Stand-in for Minecraft 26: the GUI behind Minecraft.gui (open screen, HUD, toasts).
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
    public final Hud hud = new Hud();
    private final ToastManager toastManager = new ToastManager();
    private Screen screen;

    public Screen screen() {
        return screen;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
    }

    public ToastManager toastManager() {
        return toastManager;
    }
}
