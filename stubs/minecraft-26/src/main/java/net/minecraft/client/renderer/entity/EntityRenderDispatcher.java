// Stand-in for Minecraft 26: net.minecraft.client.renderer.entity.EntityRenderDispatcher.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.world.entity.Entity;

public class EntityRenderDispatcher {
    private final EntityRenderer<Entity> renderer = new EntityRenderer<>();

    public <E extends Entity> boolean shouldRender(E entity, Frustum frustum, double camX, double camY, double camZ) {
        // Always true here; Minecraft's renderers cull by frustum and distance.
        return true;
    }

    public EntityRenderer<Entity> getRenderer(Entity entity) {
        return renderer;
    }
}
