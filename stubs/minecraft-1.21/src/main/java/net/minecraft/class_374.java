// Stand-in for Minecraft 1.21: net.minecraft.class_374 (ToastManager); the console prints each toast shown.
package net.minecraft;

public final class class_374 {
    void add(class_370 toast) {
        System.out.println("[toast] " + toast.title().formatted() + " | " + (toast.description() == null ? "" : toast.description().formatted()));
    }
}
