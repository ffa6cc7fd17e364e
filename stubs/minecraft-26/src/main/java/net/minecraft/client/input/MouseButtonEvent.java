// Stand-in for Minecraft 26: net.minecraft.client.input.MouseButtonEvent.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
