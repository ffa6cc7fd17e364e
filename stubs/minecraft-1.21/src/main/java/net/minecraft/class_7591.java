// Stand-in for Minecraft 1.21: net.minecraft.class_7591 (MessageIndicator).
package net.minecraft;

public final class class_7591 {
}
