/*
 * Container menu for a condenser block: slot 0 holds a single target item that must have an EMC
 * value, the container indices above it form a storage grid, and the player inventory follows.
 * Stored EMC and the target's cost reach the client through synced data slots and are read back
 * with CondenserBlockEntity.unpack.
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

/** Server logic + layout for the Condenser screen: one target slot, a 27-slot storage grid, and the player inventory. */
public class CondenserMenu extends AbstractContainerMenu {

    public static final int WIDTH = 176, HEIGHT = 204;
    public static final int STORAGE_Y = 40;
    public static final int INV_Y = 122;

    private final Container container;
    private final ContainerData data;

    /** Client-side constructor for the extra-data factory; reads the block pos from the buffer. */
    public CondenserMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buf) {
        // On the client, the container and data are empty placeholders of the block entity's
        // sizes, which the server's slot and data sync fills.
        this(id, inventory, new SimpleContainer(CondenserBlockEntity.SLOTS),
                new SimpleContainerData(CondenserBlockEntity.DATA_SLOTS), buf.readBlockPos());
    }

    public CondenserMenu(int id, Inventory inventory, Container container, ContainerData data, BlockPos pos) {
        super(ModMenus.CONDENSER.get(), id);
        // Throws if the container is smaller than the block entity's slot count.
        checkContainerSize(container, CondenserBlockEntity.SLOTS);
        this.container = container;
        this.data = data;

        // Selects the EMC value table for the side this menu runs on, which the target slot uses
        // to test items.
        boolean client = inventory.player.level().isClientSide();
        // Target slot — restricted to items that have an EMC value.
        addSlot(new Slot(container, 0, 8, 18) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return EmcValues.of(client).has(stack.getItem());
            }

            @Override
            public int getMaxStackSize() {
                return 1;
            }
        });
        // 27-slot storage grid, rows of 9.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Container index and position come from row and column; for example, row 1,
                // column 2 is index 12 at x 44, y 58.
                addSlot(new Slot(container, 1 + col + row * 9, 8 + col * 18, STORAGE_Y + row * 18));
            }
        }
        addStandardInventorySlots(inventory, 8, INV_Y);
        addDataSlots(data);
    }

    /** Stored EMC (synced). */
    public long storedEmc() {
        return CondenserBlockEntity.unpack(data, 0);
    }

    /** Target's EMC cost (synced). */
    public long targetCost() {
        // The cost is read starting at data index 4, after the stored EMC that starts at index 0.
        return CondenserBlockEntity.unpack(data, 4);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        int containerEnd = CondenserBlockEntity.SLOTS;
        if (index < containerEnd) {
            // Container slots empty into the 36 player slots that follow them, searching from the
            // end first.
            if (!this.moveItemStackTo(stack, containerEnd, containerEnd + 36, true)) return ItemStack.EMPTY;
        } else {
            // From the player inventory: into the storage grid, never the target slot.
            if (!this.moveItemStackTo(stack, 1, containerEnd, false)) return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        // Delegates to the container, so whatever range and ownership rules it enforces decide
        // when the menu closes.
        return container.stillValid(player);
    }
}
