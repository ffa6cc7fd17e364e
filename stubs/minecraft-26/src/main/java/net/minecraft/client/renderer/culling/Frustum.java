// Stand-in for Minecraft 26: net.minecraft.client.renderer.culling.Frustum.
package net.minecraft.client.renderer.culling;

public class Frustum {
}
