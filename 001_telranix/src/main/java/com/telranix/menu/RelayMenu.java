/*
 * Builds the Energy Relay's slot layout: fuel slots fill a seven-column grid, the container's last
 * index becomes a one-item Klein Star slot, and the player inventory follows. On the server the
 * block entity's real container and data are passed in. On the client a blank container is sized
 * from the buffer, and the data array is filled through the data slots registered by addDataSlots.
 * Every vertical position comes from the row count, so slot placement and screen drawing stay in
 * step.
 */
package com.telranix.menu;

import com.telranix.block.entity.RelayBlockEntity;
import com.telranix.item.KleinStarItem;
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

/** The Energy Relay's inventory: a grid of EMC-bearing fuel slots plus the Klein Star charging slot. */
public class RelayMenu extends AbstractContainerMenu {

    public static final int WIDTH = 176;
    public static final int COLUMNS = 7;
    public static final int FUEL_X = 26, FUEL_Y = 18;
    private static final int SLOT_SIZE = 18;

    private final Container container;
    private final ContainerData data;
    private final int fuelSlots;
    private final int rows;
    private final long transferPerTick;

    public RelayMenu(int id, Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        // Only the slot count is taken from the buffer; position and transfer rate are not read
        // from it, and the data values arrive through data-slot sync.
        this(id, playerInventory, readContainer(buf), new SimpleContainerData(RelayBlockEntity.DATA_SLOTS), BlockPos.ZERO, 0L);
    }

    private static Container readContainer(RegistryFriendlyByteBuf buf) {
        // The position must still be read so the varint after it is read at the right offset.
        buf.readBlockPos(); // position is carried but only the slot count is needed client-side
        return new SimpleContainer(buf.readVarInt());
    }

    public RelayMenu(int id, Inventory playerInventory, Container container, ContainerData data, BlockPos pos,
                     long transferPerTick) {
        super(ModMenus.RELAY.get(), id);
        this.container = container;
        this.data = data;
        this.fuelSlots = container.getContainerSize() - 1; // last slot is the Klein Star charging slot
        // Ceiling division: 15 fuel slots give (15 + 6) / 7 = 3 rows, and 0 fuel slots give 0
        // rows.
        this.rows = (fuelSlots + COLUMNS - 1) / COLUMNS;
        this.transferPerTick = transferPerTick;

        boolean client = playerInventory.player.level().isClientSide();
        for (int i = 0; i < fuelSlots; i++) {
            // Slot i goes to column i % 7 and row i / 7, so i = 9 lands at x = 26 + 36 = 62, y =
            // 18 + 18 = 36.
            addSlot(new Slot(container, i, FUEL_X + (i % COLUMNS) * SLOT_SIZE, FUEL_Y + (i / COLUMNS) * SLOT_SIZE) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    return RelayBlockEntity.isFuel(stack, client);
                }
            });
        }
        // Sits left of the grid in its first row, at index fuelSlots.
        addSlot(new Slot(container, fuelSlots, 8, FUEL_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.getItem() instanceof KleinStarItem;
            }

            @Override
            public int getMaxStackSize() {
                return 1;
            }
        });
        // Depends on rows already being set, since inventoryY derives from it.
        addStandardInventorySlots(playerInventory, 8, inventoryY());
        addDataSlots(data);
    }

    // --- Layout the screen draws from ----------------------------------------------------------

    /** Y of the fuel-bar row, just below the grid. */
    public int barY() {
        // With 3 rows this gives 18 + 54 + 4 = 76, so inventoryY is 104 and height is 188.
        return FUEL_Y + rows * SLOT_SIZE + 4;
    }

    /** Y of the player-inventory rows. */
    public int inventoryY() {
        return barY() + 12 + 16;
    }

    /** Total GUI height for the given grid size. */
    public int height() {
        return inventoryY() + 84;
    }

    // --- Synced state --------------------------------------------------------------------------

    public long storedEmc() {
        // Reads a long from the data slots starting at index 0; capacity starts at index 4.
        return RelayBlockEntity.unpack(data, 0);
    }

    public long capacity() {
        return RelayBlockEntity.unpack(data, 4);
    }

    // --- Shift-click transfer ------------------------------------------------------------------

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        // Relay slots occupy 0..fuelSlots, and the 36 player slots follow from own.
        int own = fuelSlots + 1;

        if (index < own) {
            // Fills in reverse order, starting from the far end of the player range.
            if (!moveItemStackTo(stack, own, own + 36, true)) {
                return ItemStack.EMPTY;
            }
        } else if (stack.getItem() instanceof KleinStarItem) {
            // Tries the charging slot first, then falls back to the fuel grid; if neither accepts
            // the star, nothing moves.
            if (!moveItemStackTo(stack, fuelSlots, own, false) && !moveItemStackTo(stack, 0, fuelSlots, false)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(stack, 0, fuelSlots, false)) {
            return ItemStack.EMPTY;
        }

        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // Returns the pre-move copy; EMPTY means nothing was moved.
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }
}
