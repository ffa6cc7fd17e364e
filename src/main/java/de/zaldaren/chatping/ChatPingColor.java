/*
 * Lists the highlight colors, each with a text id, a chat formatting and a translation key for its
 * label. next cycles through them in declaration order, and byId looks one up by its id.
 */
package de.zaldaren.chatping;

import net.minecraft.class_124;
import net.minecraft.class_2561;

public enum ChatPingColor {
	RED("red", class_124.field_1061, "chatping.color.red"),
	GOLD("gold", class_124.field_1065, "chatping.color.gold"),
	YELLOW("yellow", class_124.field_1054, "chatping.color.yellow"),
	GREEN("green", class_124.field_1060, "chatping.color.green"),
	AQUA("aqua", class_124.field_1075, "chatping.color.aqua"),
	BLUE("blue", class_124.field_1078, "chatping.color.blue"),
	LIGHT_PURPLE("light_purple", class_124.field_1076, "chatping.color.light_purple"),
	WHITE("white", class_124.field_1068, "chatping.color.white");

	private final String id;
	private final class_124 formatting;
	private final String translationKey;

	ChatPingColor(String id, class_124 formatting, String translationKey) {
		this.id = id;
		this.formatting = formatting;
		this.translationKey = translationKey;
	}

	public String id() {
		return id;
	}

	public class_124 formatting() {
		return formatting;
	}

	/**
	 * The label is the translated color name, shown in that color.
	 */
	public class_2561 label() {
		return class_2561.method_43471(translationKey).method_27692(formatting);
	}

	public ChatPingColor next() {
		ChatPingColor[] values = values();
		// Wraps around: WHITE has ordinal 7, so (7 + 1) % 8 = 0 gives RED.
		return values[(ordinal() + 1) % values.length];
	}

	/**
	 * Matching ignores case; an unknown or null id falls back to AQUA instead of failing.
	 */
	public static ChatPingColor byId(String id) {
		for (ChatPingColor color : values()) {
			if (color.id.equalsIgnoreCase(id)) {
				return color;
			}
		}

		return AQUA;
	}
}
