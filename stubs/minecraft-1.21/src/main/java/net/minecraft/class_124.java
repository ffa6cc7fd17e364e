// Stand-in for Minecraft 1.21: net.minecraft.class_124 (Formatting), the colours and modifiers the mod uses.
package net.minecraft;

/**
 * Only nine of Formatting's constants, without its names, colour values or lookups.
 */
public enum class_124 {
    field_1078('9', true),
    field_1060('a', true),
    field_1075('b', true),
    field_1061('c', true),
    field_1076('d', true),
    field_1054('e', true),
    field_1068('f', true),
    field_1065('6', true),
    field_1067('l', false);

    private final char code;
    private final boolean color;

    class_124(char code, boolean color) {
        this.code = code;
        this.color = color;
    }

    public char code() {
        return code;
    }

    public boolean isColor() {
        return color;
    }
}
