// Stand-in for Minecraft 1.21: net.minecraft.class_4604 (Frustum), the camera's view.
package net.minecraft;

public final class class_4604 {
}
