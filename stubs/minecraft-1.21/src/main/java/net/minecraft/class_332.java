// Stand-in for Minecraft 1.21: net.minecraft.class_332 (DrawContext). When the console draws a screen it prints each text, widget and head drawn inside the current scissor; fills draw nothing.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public final class class_332 {
    private final boolean printing;
    private final Deque<int[]> scissors = new ArrayDeque<>();

    public class_332(boolean printing) {
        this.printing = printing;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        method_27535(textRenderer, text, centerX - textRenderer.method_1727(text.getString()) / 2, y, color);
    }

    public void method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        print("[text] " + text.formatted(), x, y, "");
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        scissors.push(new int[] {x1, y1, x2, y2});
    }

    public void method_44380() {
        scissors.pop();
    }

    void print(String what, int x, int y, String after) {
        int[] area = scissors.peek();
        if (printing && (area == null || (x >= area[0] && x < area[2] && y >= area[1] && y < area[3]))) {
            System.out.println(what + " @" + x + "," + y + after);
        }
    }
}
