// Stand-in for Minecraft 1.21: net.minecraft.class_433 (GameMenuScreen), the pause menu.
package net.minecraft;

public class class_433 extends class_437 {
    /**
     * showMenu is ignored here; in Minecraft false pauses the game with no buttons.
     */
    public class_433(boolean showMenu) {
        super(class_2561.method_43471("menu.game"));
    }

    @Override
    protected void method_25426() {
        method_37063(class_4185.method_46430(class_2561.method_43471("menu.returnToGame"), button -> field_22787.method_1507(null))
            .method_46434(field_22789 / 2 - 102, field_22790 / 4 + 8, 204, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("menu.disconnect"), button -> field_22787.disconnect())
            .method_46434(field_22789 / 2 - 102, field_22790 / 4 + 128, 204, 20).method_46431());
    }
}
