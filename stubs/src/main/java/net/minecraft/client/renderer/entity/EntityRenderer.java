// Stand-in for Minecraft's EntityRenderer: reads an entity into a render state (running NeoForge's
// render-state modifiers) and submits it.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.client.renderstate.RenderStateExtensions;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    protected final EntityRendererProvider.Context context;

    protected EntityRenderer(EntityRendererProvider.Context context) { this.context = context; }

    public abstract S createRenderState();

    public final S createRenderState(T entity, float partialTick) {
        S state = createRenderState();
        extractRenderState(entity, state, partialTick);
        RenderStateExtensions.onCreateState(getClass(), entity, state);
        return state;
    }

    public void extractRenderState(T entity, S state, float partialTick) {
        state.entityType = entity.getType();
        // Takes the current position and ignores partialTick, where Minecraft's interpolates from
        // the previous tick.
        state.x = entity.getX();
        state.y = entity.getY();
        state.z = entity.getZ();
        state.isInvisible = entity.isInvisible();
    }

    /**
     * Submits nothing here, where Minecraft's submits things such as the name tag.
     */
    public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {}
}
