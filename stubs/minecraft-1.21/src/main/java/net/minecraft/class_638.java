// Stand-in for Minecraft 1.21: net.minecraft.class_638 (ClientWorld): its players and the sounds played at entities.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_638 {
    private final class_310 client;
    private final List<class_1657> players = new ArrayList<>();

    class_638(class_310 client) {
        this.client = client;
    }

    List<class_1657> players() {
        return players;
    }

    /** A sound at an entity, played on this client only. */
    public void method_55116(class_1297 entity, class_3414 sound, class_3419 category, float volume, float pitch) {
        client.method_1483().method_4873(new class_1109(sound, entity));
    }

    /** A sound at an entity, sent by the server; only the one meant for this client's player is played. */
    public void method_8449(class_1297 source, class_1297 entity, class_6880<class_3414> sound, class_3419 category, float volume, float pitch, long seed) {
        if (source == client.field_1724) {
            method_55116(entity, sound.comp_349(), category, volume, pitch);
        }
    }
}
