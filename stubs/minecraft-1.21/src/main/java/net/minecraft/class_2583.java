// Stand-in for Minecraft 1.21: net.minecraft.class_2583 (Style): a colour and the bold flag; unset parts come from the parent when a text is visited.
package net.minecraft;

public record class_2583(class_124 color, Boolean bold) {
    public static final class_2583 field_24360 = new class_2583(null, null);

    public class_2583 method_27706(class_124 formatting) {
        return formatting.isColor() ? new class_2583(formatting, bold) : new class_2583(color, true);
    }

    public class_2583 method_27705(class_124... formattings) {
        class_2583 style = this;
        for (class_124 formatting : formattings) {
            style = style.method_27706(formatting);
        }
        return style;
    }

    /** Style.withParent: what this style leaves unset is taken from the parent. */
    public class_2583 withParent(class_2583 parent) {
        return new class_2583(color != null ? color : parent.color, bold != null ? bold : parent.bold);
    }

    /** The § codes of this style: colour first, then the modifiers. */
    public String codes() {
        return (color == null ? "" : "\u00a7" + color.code()) + (Boolean.TRUE.equals(bold) ? "\u00a7l" : "");
    }
}
