// Stand-in for Minecraft 1.21: net.minecraft.class_1068 (DefaultSkinHelper).
package net.minecraft;

public final class class_1068 {
    private class_1068() {
    }

    public static class_8685 method_62620() {
        return new class_8685("default");
    }
}
