// Stand-in for Minecraft 26: net.minecraft.client.gui.components.PlayerFaceExtractor (draws a player's head).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.player.PlayerSkin;

public final class PlayerFaceExtractor {
    private PlayerFaceExtractor() {
    }

    public static void extractRenderState(GuiGraphicsExtractor graphics, PlayerSkin skin, int x, int y, int size) {
        // The size is ignored here; only the owner and position are printed.
        graphics.print(x, y, "[head] " + skin.owner() + " @" + x + "," + y);
    }
}
