// Stand-in for Minecraft 26: net.minecraft.client.renderer.entity.state.EntityRenderState.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.network.chat.Component;

public class EntityRenderState {
    public Component nameTag;
}
