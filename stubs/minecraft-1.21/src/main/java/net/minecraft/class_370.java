// Stand-in for Minecraft 1.21: net.minecraft.class_370 (SystemToast).
package net.minecraft;

public final class class_370 {
    private final class_2561 title;
    private final class_2561 description;

    private class_370(class_2561 title, class_2561 description) {
        this.title = title;
        this.description = description;
    }

    public static void method_27024(class_374 manager, class_9037 type, class_2561 title, class_2561 description) {
        // The type is ignored here; in Minecraft the type sets how long the toast stays on screen.
        manager.add(new class_370(title, description));
    }

    class_2561 title() {
        return title;
    }

    class_2561 description() {
        return description;
    }

    /** SystemToast.Type. */
    public static final class class_9037 {
        public static final class_9037 field_47588 = new class_9037();
    }
}
