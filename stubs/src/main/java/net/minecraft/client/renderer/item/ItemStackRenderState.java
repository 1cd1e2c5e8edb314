// Stand-in for Minecraft's ItemStackRenderState: the item to draw and how; submitting records it.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemStackRenderState {
    ItemStack stack = ItemStack.EMPTY;
    ItemDisplayContext displayContext = ItemDisplayContext.NONE;

    public void clear() {
        stack = ItemStack.EMPTY;
        displayContext = ItemDisplayContext.NONE;
    }

    public boolean isEmpty() { return stack.isEmpty(); }

    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, int overlay, int outlineColor) {
        // Records one labelled node instead of Minecraft's per-layer model submits.
        if (!isEmpty()) collector.submit("item", poseStack, stack);
    }
}
