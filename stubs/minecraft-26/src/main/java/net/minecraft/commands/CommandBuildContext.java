// Stand-in for Minecraft 26: net.minecraft.commands.CommandBuildContext (registry access for command arguments).
package net.minecraft.commands;

public final class CommandBuildContext {
}
