// Stand-in for Minecraft 1.21: net.minecraft.class_11908 (KeyInput), a key press.
package net.minecraft;

public record class_11908(int key) {
    public int method_74228() {
        return key;
    }
}
