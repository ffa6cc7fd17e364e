// Stand-in for Minecraft 1.21: net.minecraft.class_5348 (StringVisitable) and its styled visitor.
package net.minecraft;

import java.util.Optional;

public interface class_5348 {
    <T> Optional<T> method_27658(class_5246<T> visitor, class_2583 style);

    default String getString() {
        StringBuilder builder = new StringBuilder();
        method_27658((style, text) -> {
            builder.append(text);
            return Optional.empty();
        }, class_2583.field_24360);
        return builder.toString();
    }

    @FunctionalInterface
    interface class_5246<T> {
        Optional<T> accept(class_2583 style, String text);
    }
}
