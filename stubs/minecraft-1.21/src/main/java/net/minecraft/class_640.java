// Stand-in for Minecraft 1.21: net.minecraft.class_640 (PlayerListEntry), a player in the tab list.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public final class class_640 {
    private final GameProfile profile;
    private final String rank;

    public class_640(GameProfile profile, String rank) {
        this.profile = profile;
        this.rank = rank;
    }

    public GameProfile method_2966() {
        return profile;
    }

    public class_8685 method_52810() {
        return new class_8685(profile.name());
    }

    String rank() {
        return rank;
    }

    /** Team.decorateName: a ranked player's team has the gold prefix "[rank] " and the aqua name colour. */
    static class_2561 decorate(String rank, class_2561 name) {
        if (rank == null) {
            return name;
        }
        return class_2561.method_43473().method_10852(class_2561.method_43470("[" + rank + "] ").method_27692(class_124.field_1065))
            .method_10852(name.method_27661().method_27692(class_124.field_1075));
    }
}
