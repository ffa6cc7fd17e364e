// Stand-in for Minecraft 1.21: net.minecraft.class_1297 (Entity).
package net.minecraft;

public abstract class class_1297 {
    public abstract class_2561 method_5477();

    /** Entity.getDisplayName: the name as the world shows it. */
    public class_2561 getDisplayName() {
        return method_5477();
    }
}
