// Stand-in for Minecraft 1.21: net.minecraft.class_1144 (SoundManager); the console prints what it plays.
package net.minecraft;

public final class class_1144 {
    private int played;

    public void method_4873(class_1109 sound) {
        played++;
        System.out.println("[sound] " + sound.describe());
    }

    int played() {
        return played;
    }
}
