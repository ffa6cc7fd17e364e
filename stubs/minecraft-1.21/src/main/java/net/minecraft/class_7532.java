// Stand-in for Minecraft 1.21: net.minecraft.class_7532 (PlayerSkinDrawer).
package net.minecraft;

public final class class_7532 {
    private class_7532() {
    }

    public static void method_52722(class_332 context, class_8685 textures, int x, int y, int size) {
        // The size is ignored; only the owner is printed.
        context.print("[head] " + textures.owner(), x, y, "");
    }
}
