// Stand-in for Minecraft 26: net.minecraft.network.chat.Component.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }

    Style getStyle();

    MutableComponent copy();

    /** Every text part with its resolved style, in order. */
    void visit(Style parent, Output output);

    default List<Component> toFlatList() {
        List<Component> parts = new ArrayList<>();
        visit(Style.EMPTY, (style, text) -> parts.add(literal(text).setStyle(style)));
        return parts;
    }

    default String getString() {
        StringBuilder builder = new StringBuilder();
        visit(Style.EMPTY, (style, text) -> builder.append(text));
        return builder.toString();
    }

    /** The text with Minecraft's § codes, as the console prints it. */
    default String toLegacyString() {
        StringBuilder builder = new StringBuilder();
        String[] previous = {""};
        visit(Style.EMPTY, (style, text) -> {
            String codes = style.legacyCodes();
            if (!codes.equals(previous[0])) {
                builder.append(previous[0].isEmpty() ? "" : "\u00a7r").append(codes);
                previous[0] = codes;
            }
            builder.append(text);
        });
        return builder.toString();
    }

    /**
     * Returns nothing, so a visit cannot stop early as Minecraft's content consumers can by
     * returning a value.
     */
    interface Output {
        void accept(Style style, String text);
    }
}
