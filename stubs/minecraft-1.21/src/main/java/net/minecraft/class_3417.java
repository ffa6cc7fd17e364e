// Stand-in for Minecraft 1.21: net.minecraft.class_3417 (SoundEvents), the sounds used here.
package net.minecraft;

public final class class_3417 {
    public static final class_6880<class_3414> field_14622 = class_6880.of(new class_3414(class_2960.method_60655("minecraft", "block.note_block.pling")));
    /** The step sound that the console's `sound <player>` plays at a player. */
    public static final class_6880<class_3414> PLAYER_STEP = class_6880.of(new class_3414(class_2960.method_60655("minecraft", "entity.player.step")));

    private class_3417() {
    }
}
