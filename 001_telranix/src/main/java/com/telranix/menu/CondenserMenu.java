/*
 * Menu for a condenser: menu slot 0 is the target, then the storage slots, then the 36 player
 * slots, and finally the synced data slots. The client constructor reads mk2 and then a BlockPos
 * from the buffer. It builds an empty SimpleContainer and SimpleContainerData, sized by
 * CondenserBlockEntity, so its slot and data counts line up with the server's. mk2 picks one of
 * two layouts: a 3x9 grid, or a six-column storage grid beside a six-column grid that accepts
 * nothing placed. storedEmc and targetCost decode long values from the synced data.
 */
package com.telranix.menu;

import com.telranix.block.entity.CondenserBlockEntity;
import com.telranix.emc.EmcValues;
import com.telranix.registry.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** Condenser inventory layout: one target slot, the storage grid, and the player's own inventory.
 * The MK2 variant has a 6-wide storage grid on the left and a take-only grid on the right, with the
 * player inventory below, so the panel grows to 248. Sized from {@link CondenserBlockEntity#slotsFor(boolean)}. */
public class CondenserMenu extends AbstractContainerMenu {
    /**
     * Standard layout: panel size and the y positions of the storage grid and the player
     * inventory.
     */
    public static final int WIDTH = 176, HEIGHT = 204, STORAGE_Y = 40, INV_Y = 122;
    /**
     * MK2 layout: a wider and taller panel with the inventory lower down.
     */
    public static final int MK2_WIDTH = 248, MK2_STORAGE_Y = 40, MK2_INV_Y = 180, MK2_HEIGHT = 262;

    public final boolean mk2;
    private final Container container;
    private final ContainerData data;

    /** Client-side factory; buffer is {@code writeBoolean(mk2), writeBlockPos(pos)}. */
    public CondenserMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buf) {
        // mk2 must be read before the private constructor reads the BlockPos, matching the order
        // in which the buffer was written.
        this(id, inventory, buf.readBoolean(), buf);
    }

    private CondenserMenu(int id, Inventory inventory, boolean mk2, RegistryFriendlyByteBuf buf) {
        this(id, inventory, new SimpleContainer(CondenserBlockEntity.slotsFor(mk2)),
                new SimpleContainerData(CondenserBlockEntity.DATA_SLOTS), buf.readBlockPos(), mk2);
    }

    public CondenserMenu(int id, Inventory inventory, Container container, ContainerData data, BlockPos pos, boolean mk2) {
        super(ModMenus.CONDENSER.get(), id);
        this.mk2 = mk2;
        // Fails when the container has fewer slots than the layout needs.
        checkContainerSize(container, CondenserBlockEntity.slotsFor(mk2));
        this.container = container;
        this.data = data;
        // Selects which side's EMC table the target slot consults.
        boolean client = inventory.player.level().isClientSide();

        // target slot: only items with an EMC value, one at a time
        addSlot(new Slot(container, 0, 8, 18) {
            // Accepts an item only if that side's EMC table has a value for it, and holds one at a
            // time.
            @Override public boolean mayPlace(ItemStack stack) { return EmcValues.of(client).has(stack.getItem()); }
            @Override public int getMaxStackSize() { return 1; }
        });

        if (mk2) {
            // storage grid (left) + take-only grid (right), 6 columns each
            int side = CondenserBlockEntity.MK2_SIDE;
            // Container indices 1 to side, six per row from x 8; for example i = 7 lands in column
            // 1 of row 1 at x 26, y 58.
            for (int i = 0; i < side; i++)
                addSlot(new Slot(container, 1 + i,
                        8 + (i % 6) * 18,
                        MK2_STORAGE_Y + (i / 6) * 18));
            // Container indices side+1 to 2*side, starting at x 132; mayPlace returning false
            // blocks both manual placement and shift-click insertion.
            for (int i = 0; i < side; i++)
                addSlot(new Slot(container, 1 + side + i,
                        132 + (i % 6) * 18,
                        MK2_STORAGE_Y + (i / 6) * 18) {
                    @Override public boolean mayPlace(ItemStack stack) { return false; }
                });
            // In the MK2 layout the player inventory starts at x 43.
            addStandardInventorySlots(inventory, 43, MK2_INV_Y);
        } else {
            // storage grid
            for (int row = 0; row < 3; row++)
                for (int col = 0; col < 9; col++)
                    addSlot(new Slot(container, 1 + col + row * 9, 8 + col * 18, STORAGE_Y + row * 18));
            // Storage uses container indices 1 to 27, with the inventory at x 8.
            addStandardInventorySlots(inventory, 8, INV_Y);
        }
        // Registers the data slots for syncing to the client, which reads them through storedEmc
        // and targetCost.
        addDataSlots(data);
    }

    /** Stored EMC and target cost, synced from the block entity. */
    public long storedEmc() { return CondenserBlockEntity.unpack(data, 0); }
    /**
     * Reads the long that starts at data index 4, after the stored EMC that starts at index 0.
     */
    public long targetCost() { return CondenserBlockEntity.unpack(data, 4); }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();

        // containerEnd is the container size, which is also the menu index of the first player
        // slot.
        int containerEnd = CondenserBlockEntity.slotsFor(mk2);
        // Shift-clicks from the inventory target menu indices 1 up to inputEnd, so the target slot
        // at 0 is never filled this way.
        int inputEnd = mk2 ? 43 : containerEnd;
        if (index < containerEnd) {
            // Container items go to the 36 player slots, filling from the last one downward.
            if (!moveItemStackTo(stack, containerEnd, containerEnd + 36, true)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(stack, 1, inputEnd, false)) {
            return ItemStack.EMPTY;
        }
        // An emptied source slot is cleared; otherwise setChanged records the smaller stack.
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        return original;
    }

    /**
     * Validity is delegated to the backing container.
     */
    @Override
    public boolean stillValid(Player player) { return container.stillValid(player); }
}
