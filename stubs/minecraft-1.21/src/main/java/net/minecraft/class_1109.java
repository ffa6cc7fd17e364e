// Stand-in for Minecraft 1.21: net.minecraft.class_1109 (PositionedSoundInstance), a sound to play, optionally following an entity.
package net.minecraft;

public final class class_1109 {
    private final class_3414 sound;
    private final class_1297 entity;

    class_1109(class_3414 sound, class_1297 entity) {
        this.sound = sound;
        this.entity = entity;
    }

    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) {
        return new class_1109(sound, null);
    }

    /** What the console prints when it plays. */
    String describe() {
        return entity == null ? sound.id().toString() : "heard " + entity.method_5477().getString();
    }
}
