// Stand-in for Minecraft 26: net.minecraft.ChatFormatting.
package net.minecraft;

/**
 * Only nine of the game's colour and format codes exist here.
 */
public enum ChatFormatting {
    BLUE('9'),
    GREEN('a'),
    AQUA('b'),
    RED('c'),
    LIGHT_PURPLE('d'),
    YELLOW('e'),
    WHITE('f'),
    GOLD('6'),
    BOLD('l');

    private final char code;

    ChatFormatting(char code) {
        this.code = code;
    }

    public boolean isColor() {
        return this != BOLD;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
