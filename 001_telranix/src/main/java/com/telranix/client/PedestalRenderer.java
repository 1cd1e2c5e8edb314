package com.telranix.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.telranix.block.entity.PedestalBlockEntity;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.phys.Vec3;

/**
 * Draws the item on a dark matter pedestal above its top. An active pedestal lifts the item a
 * little higher and lets it bob, so players can see at a glance which pedestals are working.
 */
public class PedestalRenderer implements BlockEntityRenderer<PedestalBlockEntity, PedestalRenderer.State> {
    private final ItemModelResolver items;

    public PedestalRenderer(BlockEntityRendererProvider.Context context) {
        this.items = context.itemModelResolver();
    }

    /** What one frame needs: the item's render state, whether the pedestal is on, and the time. */
    public static class State extends BlockEntityRenderState {
        public final ItemStackRenderState item = new ItemStackRenderState();
        public boolean active;
        public float time;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(PedestalBlockEntity pedestal, State state, float partialTick, Vec3 camera,
            ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(pedestal, state, partialTick, camera, breakProgress);
        // The client copy of the item arrives through the pedestal's update tag.
        items.updateForTopItem(state.item, pedestal.getItem(), ItemDisplayContext.GROUND, pedestal.getLevel(), null, 0);
        state.active = pedestal.isActive();
        state.time = pedestal.getLevel() == null ? 0 : pedestal.getLevel().getGameTime() + partialTick;
    }

    @Override
    public void submit(State state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        if (state.item.isEmpty()) return;
        pose.pushPose();
        double lift = state.active ? 0.2 + 0.1 * Math.sin(state.time / 8.0) : 0.0;
        pose.translate(0.5, 1.0 + lift, 0.5);
        pose.scale(0.75f, 0.75f, 0.75f);
        state.item.submit(pose, collector, state.lightCoords, OverlayTexture.NO_OVERLAY, 0);
        pose.popPose();
    }
}
