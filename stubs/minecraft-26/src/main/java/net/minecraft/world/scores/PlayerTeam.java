// Stand-in for Minecraft 26: net.minecraft.world.scores.PlayerTeam (a rank: prefix and name colour).
package net.minecraft.world.scores;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import org.jetbrains.annotations.Nullable;

public class PlayerTeam {
    private final Component prefix;
    private final ChatFormatting color;

    public PlayerTeam(Component prefix, ChatFormatting color) {
        this.prefix = prefix;
        this.color = color;
    }

    public static MutableComponent formatNameForTeam(@Nullable PlayerTeam team, Component name) {
        if (team == null) {
            return name.copy();
        }
        // Unlike Minecraft: no suffix, and the colour styles only the name.
        return Component.empty().append(team.prefix).append(name.copy().withStyle(team.color));
    }
}
