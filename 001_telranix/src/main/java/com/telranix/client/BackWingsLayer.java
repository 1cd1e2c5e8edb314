package com.telranix.client;

import com.telranix.TelraNix;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.EquipmentLayerRenderer;
import net.minecraft.client.renderer.entity.layers.WingsLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.core.component.DataComponents;
import net.minecraft.util.context.ContextKey;
import net.minecraft.world.item.ItemStack;

/**
 * Renders the back item with the wings layer.
 * <p>
 * For the duration of one {@code submit} the back item is put into the render
 * state's chest equipment, so the vanilla wings rendering draws it; the real
 * chest item is put back afterwards.
 */
public class BackWingsLayer extends WingsLayer<AvatarRenderState, PlayerModel> {

    /** The back item, read from the avatar's render data. */
    public static final ContextKey<ItemStack> BACK_ITEM =
            new ContextKey<>(TelraNix.id("back_slot"));

    public BackWingsLayer(RenderLayerParent<AvatarRenderState, PlayerModel> renderer,
                          EntityModelSet models, EquipmentLayerRenderer equipment) {
        super(renderer, models, equipment);
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light,
                       AvatarRenderState state, float yRot, float xRot) {
        ItemStack back = state.getRenderData(BACK_ITEM);
        // With no back item, nothing is drawn.
        if (back == null || back.isEmpty()) return;

        // A glider in the chest slot is already drawn by vanilla, through the same layer.
        if (state.chestEquipment.has(DataComponents.GLIDER)) return;

        ItemStack chest = state.chestEquipment;
        state.chestEquipment = back;
        // The finally block puts the real chest item back even if super.submit throws. Otherwise
        // anything reading this state afterwards would see the back item as chest equipment.
        try {
            super.submit(poseStack, collector, light, state, yRot, xRot);
        } finally {
            state.chestEquipment = chest;
        }
    }
}
