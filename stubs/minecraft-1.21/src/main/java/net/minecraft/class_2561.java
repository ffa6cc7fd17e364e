// Stand-in for Minecraft 1.21: net.minecraft.class_2561 (Text).
package net.minecraft;

public interface class_2561 extends class_5348 {
    static class_5250 method_43470(String text) {
        return new class_5250(text, null, null);
    }

    static class_5250 method_43471(String key) {
        return new class_5250(null, key, new Object[0]);
    }

    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(null, key, args);
    }

    static class_5250 method_43473() {
        return new class_5250(null, null, null);
    }

    class_5250 method_27661();

    /** The text with Minecraft's § codes, as the console prints it. */
    default String formatted() {
        // Minecraft's Text has no no-argument formatted(); here a non-empty part whose style
        // changes writes §r, unless nothing came before, then its codes.
        StringBuilder builder = new StringBuilder();
        String[] previous = {""};
        method_27658((style, text) -> {
            String codes = style.codes();
            if (!text.isEmpty() && !codes.equals(previous[0])) {
                builder.append(previous[0].isEmpty() ? "" : "\u00a7r").append(codes);
                previous[0] = codes;
            }
            builder.append(text);
            return java.util.Optional.empty();
        }, class_2583.field_24360);
        return builder.toString();
    }
}
