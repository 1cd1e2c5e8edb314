// Stand-in for Minecraft's HumanoidRenderState: a humanoid's frame state with its worn chest item.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.item.ItemStack;

public class HumanoidRenderState extends LivingEntityRenderState {
    public ItemStack chestEquipment = ItemStack.EMPTY;
}
