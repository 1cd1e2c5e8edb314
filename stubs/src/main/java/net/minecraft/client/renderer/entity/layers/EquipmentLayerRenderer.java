// Stand-in for Minecraft's EquipmentLayerRenderer: submits a worn item's equipment layer.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.ItemStack;

public class EquipmentLayerRenderer {
    public void submit(String layer, ItemStack stack, PoseStack poseStack, SubmitNodeCollector collector) { collector.submit(layer, poseStack, stack); }
}
