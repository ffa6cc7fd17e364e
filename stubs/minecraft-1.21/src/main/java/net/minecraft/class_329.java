// Stand-in for Minecraft 1.21: net.minecraft.class_329 (InGameHud).
package net.minecraft;

public final class class_329 {
    private final class_338 chatHud = new class_338();
    private final class_355 playerListHud = new class_355();

    public class_338 method_1743() {
        return chatHud;
    }

    /**
     * Package-private here, unlike Minecraft's public player-list getter.
     */
    class_355 playerListHud() {
        return playerListHud;
    }
}
