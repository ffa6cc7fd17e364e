// Stand-in for Minecraft 26: net.minecraft.client.renderer.entity.EntityRenderer.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import org.jetbrains.annotations.Nullable;

public class EntityRenderer<T extends Entity> {
    public EntityRenderState createRenderState(T entity) {
        EntityRenderState state = new EntityRenderState();
        // Always set here; Minecraft leaves it null when the name should not show.
        state.nameTag = getNameTag(entity);
        return state;
    }

    protected @Nullable Component getNameTag(T entity) {
        return entity.getDisplayName();
    }
}
