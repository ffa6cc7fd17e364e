// Stand-in for Minecraft 1.21: net.minecraft.class_7157 (CommandRegistryAccess), passed to command registration.
package net.minecraft;

public interface class_7157 {
}
