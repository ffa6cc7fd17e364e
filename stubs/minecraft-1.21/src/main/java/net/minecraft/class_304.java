// Stand-in for Minecraft 1.21: net.minecraft.class_304 (KeyBinding): presses of its key are counted and consumed by method_1436.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
    private static final List<class_304> ALL = new ArrayList<>();

    private final int code;
    private int timesPressed;

    public class_304(String translationKey, int code, class_11900 category) {
        this.code = code;
        ALL.add(this);
    }

    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }

    /** KeyBinding.onKeyPressed: a press of the key counts for every binding on it. */
    static void onKeyPressed(int code) {
        for (class_304 binding : ALL) {
            if (binding.code == code) {
                binding.timesPressed++;
            }
        }
    }

    /** KeyBinding.Category. */
    public record class_11900(class_2960 id) {
        public static class_11900 method_74698(class_2960 id) {
            return new class_11900(id);
        }
    }
}
