// Stand-in for Minecraft's EntityModel: an entity's model, which holds nothing here.
package net.minecraft.client.model;

import net.minecraft.client.renderer.entity.state.EntityRenderState;

public abstract class EntityModel<S extends EntityRenderState> {
    public void setupAnim(S state) {}
}
