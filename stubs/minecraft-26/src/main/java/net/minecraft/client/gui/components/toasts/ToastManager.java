// Stand-in for Minecraft 26: net.minecraft.client.gui.components.toasts.ToastManager; prints each toast as [toast].
package net.minecraft.client.gui.components.toasts;

public class ToastManager {
    public void addToast(SystemToast toast) {
        System.out.println("[toast] " + toast.title().toLegacyString() + " | " + (toast.message() == null ? "" : toast.message().toLegacyString()));
    }
}
