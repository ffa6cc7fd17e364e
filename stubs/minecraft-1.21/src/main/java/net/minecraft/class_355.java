// Stand-in for Minecraft 1.21: net.minecraft.class_355 (PlayerListHud), the Tab list.
package net.minecraft;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class class_355 {
    public class_2561 method_1918(class_640 entry) {
        return class_640.decorate(entry.rank(), class_2561.method_43470(entry.method_2966().name()));
    }

    /** Draws the list: one name a line, ordered by name. */
    void render(class_634 networkHandler) {
        List<class_640> entries = new ArrayList<>(networkHandler.method_45732());
        entries.sort(Comparator.comparing(entry -> entry.method_2966().name().toLowerCase(Locale.ROOT)));
        for (class_640 entry : entries) {
            System.out.println("[tab] " + method_1918(entry).formatted());
        }
    }
}
