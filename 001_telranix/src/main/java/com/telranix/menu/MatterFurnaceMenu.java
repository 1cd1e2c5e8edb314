package com.telranix.menu;

import com.telranix.block.entity.MatterFurnaceBlockEntity;
import com.telranix.registry.ModMenus;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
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

/**
 * Matter Furnace menu (all tiers). The layout scales with the tier: an input grid on the left, an
 * output grid right-aligned on the right, a fuel slot centred horizontally on the last grid row, and
 * the player inventory below. Column count and width are chosen per tier ({@code cols}); extra slots
 * wrap into further rows. Quick-move: furnace slots → inventory; fuel → fuel slot, otherwise → input
 * grid. Output slots reject placement ({@code mayPlace}) and {@code onTake} awards the furnace's XP.
 */
public class MatterFurnaceMenu extends AbstractContainerMenu
{
    public final MatterFurnaceBlockEntity.Tier tier;

    /** Layout geometry, derived from the tier. */
    public final int width;   // overall menu/background width
    public final int height;  // overall menu/background height
    public final int cols;    // grid columns
    public final int rows;    // grid rows
    public final int midX;    // horizontal centre of the menu
    public final int fuelY;   // fuel row y
    public final int invY;    // player-inventory top y (hotbar at +58)

    private final Container container;
    private final ContainerData data;

    /** Client constructor — reads the tier (and block pos) from the opening packet and uses a local container. */
    public MatterFurnaceMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buf)
    {
        // The tier ordinal is read before the block pos, so the server must write them in that
        // order. The pos is still read to consume it from the buffer.
        this(id, inventory, null, new SimpleContainerData(MatterFurnaceBlockEntity.DATA), MatterFurnaceBlockEntity.Tier.values()[buf.readVarInt()]);
        buf.readBlockPos();
    }

    public MatterFurnaceMenu(int id, Inventory inventory, Container be, ContainerData data, MatterFurnaceBlockEntity.Tier tier)
    {
        super(ModMenus.MATTER_FURNACE.get(), id);
        this.tier = tier;
        this.container = be != null ? be : new SimpleContainer(1 + tier.slots * 2);
        this.data = data;

        // Grid geometry for this tier.
        cols = switch (tier)
        {
            case DM -> 3;
            case RM -> 4;
            case DIVINE -> 5;
        };
        // Ceiling division, so a partial last row still counts; e.g. 10 slots in 4 columns give 3
        // rows.
        rows = (tier.slots + cols - 1) / cols;
        width = switch (tier)
        {
            case DM -> 176;
            case RM -> 200;
            case DIVINE -> 236;
        };
        midX = width / 2;
        // With 3 rows, fuelY = 54, invY = 86 and height = 168.
        fuelY = 18 + (rows - 1) * 18;
        invY = 18 + rows * 18 + 14;
        height = invY + 82;

        // Fuel slot, centred horizontally on the last grid row.
        this.addSlot(new Slot(container, 0, midX - 8, fuelY)
        {
            @Override public boolean mayPlace(ItemStack stack) { return MatterFurnaceBlockEntity.isFuel(stack); }
        });

        // Left x of the output grid, right-aligned against the menu edge.
        int outX = width - 8 - cols * 18;

        // Input grid: slots [1, 1+slots) laid out cols columns wide.
        for (int i = 0; i < tier.slots; i++)
            this.addSlot(new Slot(container, 1 + i, 8 + (i % cols) * 18, 18 + (i / cols) * 18));
        // Output grid: slots [1+slots, 1+2*slots) laid out in the same cols columns.
        for (int i = 0; i < tier.slots; i++)
            this.addSlot(new Slot(container, 1 + tier.slots + i, outX + (i % cols) * 18, 18 + (i / cols) * 18)
            {
                @Override public boolean mayPlace(ItemStack stack) { return false; }
                @Override public void onTake(Player player, ItemStack stack)
                {
                    super.onTake(player, stack);
                    // XP is awarded only on the server and only when backed by a real furnace, not
                    // the client's SimpleContainer.
                    if (player instanceof ServerPlayer sp && container instanceof MatterFurnaceBlockEntity furnace) furnace.awardXp(sp);
                }
            });

        // 162 is nine 18-pixel slots, so the inventory is centred; DM gives x = 7.
        this.addStandardInventorySlots(inventory, (width - 162) / 2, invY);

        // Indices 0..3 are read below as fuel burn, fuel total, smelt progress and smelt total, so
        // data needs at least 4 entries.
        this.addDataSlots(data);
    }

    /** Smelt progress fraction (0..1). */
    public float burnProgress()
    {
        int total = data.get(3);
        // A zero total yields 0 instead of dividing by zero, and the result is clamped to 1.
        return total <= 0 ? 0f : Math.min(1f, (float) data.get(2) / total);
    }

    /** Fuel-burn-time fraction (0..1). */
    public float litProgress()
    {
        int total = data.get(1);
        return total <= 0 ? 0f : Math.min(1f, (float) data.get(0) / total);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index)
    {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        // The player inventory slots follow the furnace slots, occupying [machine, machine+36).
        int machine = 1 + tier.slots * 2;

        if (index < machine)
        {
            // Furnace → inventory
            if (!this.moveItemStackTo(stack, machine, machine + 36, true)) return ItemStack.EMPTY;
            // Shift-clicking an output still fires the slot's XP award.
            slot.onTake(player, stack);
        }
        else if (MatterFurnaceBlockEntity.isFuel(stack) && this.moveItemStackTo(stack, 0, 1, false))
        {
            // fuel → fuel slot
        }
        else if (!this.moveItemStackTo(stack, 1, 1 + tier.slots, false)) // inventory → input grid
        {
            // If fuel does not fit the fuel slot, it falls through to the input grid.
            return ItemStack.EMPTY;
        }

        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        return original;
    }

    @Override
    public boolean stillValid(Player player)
    {
        return container.stillValid(player);
    }
}
