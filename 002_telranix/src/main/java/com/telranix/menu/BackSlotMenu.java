package com.telranix.menu;

import com.telranix.item.BackSlot;
import com.telranix.registry.ModMenus;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Server logic + layout for the Back Slot screen: one accessory slot bound straight to the player's back slot, over
 * the standard inventory. Every change fires {@link SimpleContainer#setChanged()}, which writes the accessory back
 * via {@link BackSlot#set}.
 */
public class BackSlotMenu extends AbstractContainerMenu {

    public static final int WIDTH = 176, HEIGHT = 140;
    public static final int SLOT_X = 80, SLOT_Y = 24;
    public static final int INV_Y = 58;

    private final SimpleContainer container;

    /** Client-side constructor for the extra-data factory; the buffer is not read. */
    public BackSlotMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buf) {
        // A null owner means no back slot is read or written; the slot shows only synced contents.
        this(id, inventory, (Player) null);
    }

    public BackSlotMenu(int id, Inventory inventory, Player owner) {
        super(ModMenus.BACK_SLOT.get(), id);
        // On the server, edits persist to the back slot via setChanged; the client's owner is null and simply shows
        // what the server synced.
        this.container = new SimpleContainer(1) {
            @Override
            public void setChanged() {
                super.setChanged();
                if (owner != null) BackSlot.set(owner, getItem(0));
            }
        };
        // The container gets its own copy, so changes reach the back slot only through setChanged
        // and BackSlot.set.
        if (owner != null) container.setItem(0, BackSlot.get(owner).copy());
        addSlot(new Slot(container, 0, SLOT_X, SLOT_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return BackSlot.fits(stack);
            }

            @Override
            public int getMaxStackSize() {
                return 1;
            }
        });
        addStandardInventorySlots(inventory, 8, INV_Y);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        // Index 0 is the back slot, and indices 1 to 36 are the player inventory.
        if (index == 0) {
            if (!this.moveItemStackTo(stack, 1, 37, true)) return ItemStack.EMPTY;
        } else if (BackSlot.fits(stack)) {
            if (!this.moveItemStackTo(stack, 0, 1, false)) return ItemStack.EMPTY;
        } else return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        // There is no distance or block check, so the menu stays open while the player is alive.
        return player.isAlive();
    }
}
