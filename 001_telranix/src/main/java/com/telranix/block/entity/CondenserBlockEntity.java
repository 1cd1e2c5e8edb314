/*
 * Produces copies of the item in slot 0 from EMC, with stored as the buffer. On each server tick
 * it runs up to opsPerTick steps, and each step either spends the target's cost to put one copy
 * into the output slots or, when the buffer is short, consumes one valued item from the input
 * slots. On Mk1, slots 1–27 act as both input and output. On Mk2, slots 1–42 are input and 43–84
 * are output. Neighbours can also top up the buffer through acceptEmc, up to 64 times the target
 * cost. The buffer and target cost reach the menu through ContainerData split into 16-bit pieces,
 * and unpack rebuilds them.
 */
package com.telranix.block.entity;

import com.telranix.block.CondenserBlock;
import com.telranix.emc.EmcManager;
import com.telranix.emc.EmcValues;
import com.telranix.menu.CondenserMenu;
import com.telranix.registry.ModBlockEntities;

import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

/** Turns items in its input slots (or EMC received from neighbours) into copies of the target item
 *  held in slot 0. The Mk2 variant has separate input and output grids and works faster. */
public class CondenserBlockEntity extends OwnedBlockEntity implements EmcAcceptor, MenuProvider, WorldlyContainer {

    public static final int SLOTS = 28;     // Mk1: 1 select + 27 grid
    public static final int MK2_SIDE = 42;  // slots per side (input / output) on Mk2
    /**
     * 1 + 42 + 42 = 85 slots.
     */
    public static final int SLOTS_MK2 = 1 + MK2_SIDE + MK2_SIDE;
    /**
     * Indices 0–3 carry stored and indices 4–7 carry the target cost, low 16 bits first.
     */
    public static final int DATA_SLOTS = 8; // 2 longs as 4 unsigned shorts each: stored, target cost

    public final boolean mk2;
    public final boolean divine;
    private final int size;
    private final int inputEnd;
    private final int outputStart;
    private final int opsPerTick;
    private final int[] storageSlots;
    private final NonNullList<ItemStack> items;
    private long stored;

    public CondenserBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CONDENSER.get(), pos, state);
        this.mk2 = state.getBlock() instanceof CondenserBlock c && c.mk2;
        this.divine = state.getBlock() instanceof CondenserBlock c && c.divine;
        this.size = mk2 ? SLOTS_MK2 : SLOTS;
        // On Mk1, inputEnd is 28 and outputStart is 1, so the input and output ranges overlap
        // completely.
        this.inputEnd = mk2 ? 1 + MK2_SIDE : SLOTS;
        this.outputStart = mk2 ? 1 + MK2_SIDE : 1;
        this.opsPerTick = divine ? 64 : mk2 ? 16 : 4;
        // Slots 1 to size-1, which keeps slot 0 out of reach of every face.
        this.storageSlots = IntStream.range(1, size).toArray();
        this.items = NonNullList.withSize(size, ItemStack.EMPTY);
    }

    /** Total slot count a condenser of this tier has. */
    public static int slotsFor(boolean mk2) {
        return mk2 ? SLOTS_MK2 : SLOTS;
    }

    private final ContainerData data = new ContainerData() {
        @Override public int get(int index) {
            long v = index < 4 ? stored : targetCost();
            // index % 4 picks which 16-bit chunk to return. For example, index 5 returns bits
            // 16–31 of the target cost. The unsigned shift avoids sign bits.
            return (int) (v >>> ((index % 4) * 16) & 0xFFFF);
        }
        @Override public void set(int index, int value) {}
        @Override public int getCount() { return DATA_SLOTS; }
    };

    /** Reassembles one long from four 16-bit ContainerData shorts, starting at {@code offset}. */
    public static long unpack(ContainerData data, int offset) {
        long v = 0;
        for (int k = 0; k < 4; k++) {
            // Masking keeps each piece to 16 bits before shifting. For example, pieces 0x86A0,
            // 0x0001, 0, 0 rebuild 0x186A0 = 100000.
            v |= (long) (data.get(offset + k) & 0xFFFF) << (16 * k);
        }
        return v;
    }

    private long targetCost() {
        ItemStack target = items.get(0);
        // Zero when no target is selected. The cost comes from the server-side EMC table.
        return target.isEmpty() ? 0L : EmcValues.SERVER.cost(target.getItem());
    }

    private long maxStored() {
        long cost = targetCost();
        // With cost 32, the cap is 2048. The saturating multiply keeps very large costs from
        // wrapping negative.
        return cost <= 0 ? 0L : EmcValues.saturatingMultiply(cost, 64);
    }

    @Override
    public long acceptEmc(long amount) {
        // Room is clamped at zero because stored can exceed the cap, for example after consumeOne
        // adds a large value or the target changes to a cheaper item.
        long room = Math.max(0L, maxStored() - stored);
        long accepted = Math.min(room, amount);
        if (accepted > 0) {
            stored += accepted;
            setChanged();
        }
        return accepted;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, CondenserBlockEntity be) {
        ItemStack target = be.items.get(0);
        long cost = be.targetCost();
        // With no target, or a target without a positive cost, nothing is consumed or produced.
        if (target.isEmpty() || cost <= 0) return;

        // For example, on Mk1 with cost 8, an empty buffer and inputs worth 4 each, the four steps
        // go consume (4), consume (8), copy (0), consume (4).
        for (int op = 0; op < be.opsPerTick; op++) {
            if (be.stored >= cost) {
                // The cost is deducted only after a copy is placed, so full outputs leave the
                // buffer untouched and end the tick.
                if (!be.insertCopy(target)) break;
                be.stored -= cost;
                be.setChanged();
            } else if (!be.consumeOne(target)) {
                break;
            }
        }
    }

    /** Adds one fresh copy of the target item to the output slots; false if there is no room. */
    private boolean insertCopy(ItemStack target) {
        // The copy is built from the item alone, so components on the target stack are not carried
        // over.
        ItemStack one = new ItemStack(target.getItem());
        // Existing partial stacks are filled before an empty slot is used.
        for (int i = outputStart; i < size; i++) {
            ItemStack s = items.get(i);
            if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, one) && s.getCount() < s.getMaxStackSize()) {
                s.grow(1);
                return true;
            }
        }
        for (int i = outputStart; i < size; i++) {
            if (items.get(i).isEmpty()) {
                items.set(i, one);
                return true;
            }
        }
        return false;
    }

    private boolean consumeOne(ItemStack target) {
        // On Mk1 this scans the same slots that copies go into. Skipping the target item keeps
        // produced copies from being fed back in.
        for (int i = 1; i < inputEnd; i++) {
            ItemStack s = items.get(i);
            // skip the target item itself and anything that carries EMC contents
            if (s.isEmpty() || ItemStack.isSameItem(s, target) || EmcManager.hasContents(s)) continue;
            long value = EmcValues.SERVER.get(s);
            if (value > 0) {
                s.shrink(1);
                // The item's full value is added even past maxStored, and the saturating add keeps
                // it from overflowing.
                stored = EmcValues.saturatingAdd(stored, value);
                setChanged();
                return true;
            }
        }
        return false;
    }

    // Container

    @Override public int getContainerSize() { return size; }

    @Override
    public boolean isEmpty() {
        return items.stream().allMatch(ItemStack::isEmpty);
    }

    @Override public ItemStack getItem(int slot) { return items.get(slot); }

    @Override
    public ItemStack removeItem(int slot, int count) {
        ItemStack result = ContainerHelper.removeItem(items, slot, count);
        if (!result.isEmpty()) setChanged();
        return result;
    }

    @Override public ItemStack removeItemNoUpdate(int slot) {
        return ContainerHelper.takeItem(items, slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        // The select slot holds at most one item. The stack is trimmed after being stored, which
        // works because the same reference sits in the list.
        if (slot == 0 && stack.getCount() > 1) stack.setCount(1);
        setChanged();
    }

    /**
     * The client or server EMC table is chosen by side, so the check works in both.
     */
    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // the select slot only takes EMC-valued items
        return slot != 0 || EmcValues.of(level != null && level.isClientSide()).has(stack.getItem());
    }

    @Override
    public boolean stillValid(Player player) {
        // 64 is 8 blocks squared, measured from the block centre.
        return !isRemoved() && player.distanceToSqr(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5) <= 64;
    }

    @Override public void clearContent() { items.clear(); setChanged(); }

    // WorldlyContainer: the select slot is hidden from automation; input slots accept, output slots give

    @Override public int[] getSlotsForFace(Direction direction) { return storageSlots; }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction direction) {
        // Automation can insert into any input slot except slot 0. On Mk1 that is the whole grid.
        return slot > 0 && slot < inputEnd;
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction direction) {
        // On Mk1, outputStart is 1, so automation can pull any grid slot, including unconsumed
        // inputs.
        return slot >= outputStart;
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        super.preRemoveSideEffects(pos, state);
        // Only the item slots are dropped.
        if (level != null) Containers.dropContents(level, pos, this);
    }

    // MenuProvider

    @Override
    public Component getDisplayName() {
        return Component.translatable(divine ? "block.telranix.energy_condenser_divine"
                : (mk2 ? "block.telranix.energy_condenser_mk2" : "container.telranix.energy_condenser"));
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        // The menu receives the packed data so the client can read stored EMC and target cost
        // through unpack.
        return new CondenserMenu(id, inventory, this, data, worldPosition, mk2);
    }

    // NBT

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        ContainerHelper.saveAllItems(output, items);
        output.putLong("stored", stored);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Clearing first means any slot absent from the saved list loads as empty instead of
        // keeping stale contents.
        items.clear();
        ContainerHelper.loadAllItems(input, items);
        stored = input.getLongOr("stored", 0L);
    }
}
