// Stand-in for Minecraft's EnderDragonRenderer: the dragon's renderer.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

public class EnderDragonRenderer extends EntityRenderer<EnderDragon, EntityRenderState> {
    public EnderDragonRenderer(EntityRendererProvider.Context context) { super(context); }

    /**
     * Gives a plain EntityRenderState, where Minecraft's gives an EnderDragonRenderState.
     */
    @Override
    public EntityRenderState createRenderState() { return new EntityRenderState(); }
}
