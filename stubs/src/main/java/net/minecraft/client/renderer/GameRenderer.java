// Stand-in for Minecraft's GameRenderer: keeps the item-activation overlay (totem pop) being shown.
package net.minecraft.client.renderer;

import net.minecraft.world.item.ItemStack;

public class GameRenderer {
    /** The item of the activation overlay, and the ticks it has left. */
    public ItemStack itemActivationItem = ItemStack.EMPTY;
    public int itemActivationTicks;

    public void displayItemActivation(ItemStack stack) {
        itemActivationItem = stack.copy();
        itemActivationTicks = 40;
    }

    public void tick() {
        if (itemActivationTicks > 0 && --itemActivationTicks == 0) itemActivationItem = ItemStack.EMPTY;
    }
}
