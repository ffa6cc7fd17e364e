// Stand-in for Minecraft 1.21: net.minecraft.class_897 (EntityRenderer).
package net.minecraft;

public class class_897<T extends class_1297> {
    /** The name tag the renderer draws over the entity. */
    protected class_2561 method_62426(T entity) {
        return entity.getDisplayName();
    }

    /** EntityRenderer.updateRenderState: what the frame draws for this entity; here its name tag. */
    public class_2561 updateRenderState(T entity) {
        return method_62426(entity);
    }
}
