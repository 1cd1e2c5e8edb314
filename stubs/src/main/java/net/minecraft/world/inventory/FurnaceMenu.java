// Stand-in for Minecraft's FurnaceMenu: the furnace's input, fuel and result slots over the player's inventory, with its burn and cook data.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class FurnaceMenu extends AbstractContainerMenu {
    private final Container container;

    public FurnaceMenu(int id, Inventory inventory) { this(id, inventory, new SimpleContainer(3), new SimpleContainerData(4)); }

    public FurnaceMenu(int id, Inventory inventory, Container container, ContainerData data) {
        super(MenuType.FURNACE, id);
        this.container = container;
        addSlot(new Slot(container, 0, 56, 17));
        addSlot(new Slot(container, 1, 56, 53));
        addSlot(new FurnaceResultSlot(container, 2, 116, 35));
        addStandardInventorySlots(inventory, 8, 84);
        addDataSlots(data);
    }

    @Override public boolean stillValid(Player player) { return container.stillValid(player); }

    /** Shift-click: furnace slots to the inventory, fuel to the fuel slot, anything else to the input. */
    @Override public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        int to = container.canPlaceItem(1, stack) ? 1 : 0;
        if (index < 3 ? !moveItemStackTo(stack, 3, 39, true) : !moveItemStackTo(stack, to, to + 1, false)) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        slot.onTake(player, original.copyWithCount(original.getCount() - stack.getCount()));
        return original;
    }
}
