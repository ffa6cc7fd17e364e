// Stand-in for Minecraft 26: net.minecraft.client.gui.components.toasts.SystemToast.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.network.chat.Component;

public record SystemToast(SystemToastId id, Component title, Component message) {
    public static void add(ToastManager manager, SystemToastId id, Component title, Component message) {
        manager.addToast(new SystemToast(id, title, message));
    }

    /**
     * Minecraft's toast ids also carry a display time; these carry none.
     */
    public static class SystemToastId {
        public static final SystemToastId FRIEND_SYSTEM_NOTIFICATION = new SystemToastId();
    }
}
