/*
 * Builds the 13×8 storage menu shared by the chest block and held bags, followed by the player's
 * inventory and hotbar. The server passes the real container and the locked hotbar index. The
 * client builds a blank container of the same size, and its contents arrive by menu sync. Slot
 * order is storage 0–103, main inventory 104–130, hotbar 131–139, and quickMoveStack relies on it.
 */
package com.telranix.alch;

import com.telranix.registry.ModMenus;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** The 104-slot view. Used both for the block and for a held bag (which passes its own list). */
public class AlchemicalStorageMenu extends AbstractContainerMenu {
    public static final int COLS = 13;
    public static final int ROWS = 8;
    /**
     * 13 × 8 = 104 slots.
     */
    public static final int SIZE = COLS * ROWS;

    public static final int WIDTH = 250;
    public static final int INV_Y = 176;
    public static final int HEIGHT = 258;

    private final Container container;
    private final int lockedSlot; // hotbar slot holding the open bag — -1 for blocks

    /** Client side: contents don't exist yet; they'll arrive via sync. Locked slot comes over the buffer. */
    public AlchemicalStorageMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buf) {
        // The locked index comes from the VarInt written when the bag opened the menu.
        this(id, inventory, new SimpleContainer(SIZE), buf.readVarInt());
    }

    public AlchemicalStorageMenu(int id, Inventory inventory, Container container, int lockedSlot) {
        super(ModMenus.ALCHEMICAL_STORAGE.get(), id);
        // Throws if the container has fewer than SIZE slots.
        checkContainerSize(container, SIZE);
        this.container = container;
        this.lockedSlot = lockedSlot;
        container.startOpen(inventory.player);

        for (int i = 0; i < SIZE; i++) {
            // Slot i sits at column i % 13 and row i / 13; e.g. i = 14 gives (26, 36).
            addSlot(new Slot(container, i, 8 + (i % COLS) * 18, 18 + (i / COLS) * 18) {
                @Override // no bags-in-bags
                public boolean mayPlace(ItemStack stack) {
                    return !(stack.getItem() instanceof AlchemicalBagItem);
                }
            });
        }
        // (250 − 162) / 2 = 44 centers the 9-wide inventory in the panel.
        int invX = (WIDTH - 9 * 18) / 2;
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                addSlot(new Slot(inventory, 9 + row * 9 + col, invX + col * 18, INV_Y + row * 18));
        for (int col = 0; col < 9; col++) {
            int hotbarSlot = col;
            // The hotbar sits 4 pixels below the three inventory rows, at y 234.
            addSlot(new Slot(inventory, col, invX + col * 18, INV_Y + 3 * 18 + 4) {
                @Override // the held bag can't be taken out of your hand from in here
                public boolean mayPickup(Player player) {
                    // Stops the open bag being picked up or shift-clicked out of its hotbar slot.
                    return hotbarSlot != lockedSlot;
                }
            });
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        // Also blocks shift-clicking the locked hotbar slot.
        if (!slot.hasItem() || !slot.mayPickup(player)) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        if (index < SIZE) {
            // Storage to player: fills from the last player slot backward, so the hotbar is tried
            // first.
            if (!moveItemStackTo(stack, SIZE, SIZE + 36, true)) return ItemStack.EMPTY;
        } else if (stack.getItem() instanceof AlchemicalBagItem || !moveItemStackTo(stack, 0, SIZE, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY); else slot.setChanged();
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Pairs with startOpen in the constructor.
        container.stopOpen(player);
    }
}
