// Stand-in for Minecraft's InventoryMenu: the player's own always-open menu over their inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    private final Player owner;

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        this.owner = owner;
        addStandardInventorySlots(inventory, 8, 84);
        for (int i = 0; i < Inventory.EQUIPMENT_SLOTS.length; i++) addSlot(new Slot(inventory, Inventory.INVENTORY_SIZE + i, 8, 8 + i * 18));
    }

    /**
     * Shift-click moves nothing here; the game moves the stack between inventory sections.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }

    @Override
    public boolean stillValid(Player player) { return player == owner; }
}
