// Stand-in for Minecraft 1.21: net.minecraft.class_7469 (MessageSignatureData).
package net.minecraft;

public final class class_7469 {
}
