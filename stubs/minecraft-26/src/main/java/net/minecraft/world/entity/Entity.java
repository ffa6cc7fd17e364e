// Stand-in for Minecraft 26: net.minecraft.world.entity.Entity.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;

public abstract class Entity {
    /**
     * Minecraft's is concrete.
     */
    public abstract Component getDisplayName();
}
