/*
 * Turns EMC into copies of the item in slot 0 and places them in storage slots 1 to 27. EMC
 * offered through acceptEmc is capped at 64 times the target's cost, and serverTick spends it one
 * copy at a time. When the buffer cannot pay for a copy, it burns one unit of another valued
 * storage item instead. The stored amount and the target cost reach the menu through an eight-slot
 * ContainerData that splits each long into 16-bit pieces, which unpack reassembles. Items and
 * stored EMC are saved with the block.
 */
package com.telranix.block.entity;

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

/**
 * Slot 0 holds the target item; slots 1..27 are storage. Stored EMC is spent to produce copies of the
 * target into storage; when the buffer is short, other EMC-valued items in storage are consumed for
 * their value.
 */
public class CondenserBlockEntity extends OwnedBlockEntity implements EmcAcceptor, MenuProvider, WorldlyContainer {
    public static final int SLOTS = 28;
    /** Stored EMC, then target cost, each as four unsigned shorts. */
    public static final int DATA_SLOTS = 8;

    /** Production ops attempted per server tick. */
    private static final int OPS_PER_TICK = 4;

    /**
     * Holds indices 1 through 27, so every face sees the storage slots and none sees the target
     * slot.
     */
    private static final int[] STORAGE_SLOTS = IntStream.range(1, SLOTS).toArray();

    private final NonNullList<ItemStack> items = NonNullList.withSize(SLOTS, ItemStack.EMPTY);
    private long stored;

    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            // Indices 0 to 3 carry stored and 4 to 7 carry the target cost, lowest 16 bits first.
            // For example, with stored at 0x0001000200030004, index 1 shifts by 16 and returns
            // 0x0003.
            long v = index < 4 ? stored : targetCost();
            return (int) ((v >>> ((index % 4) * 16)) & 0xFFFF);
        }

        // Writes are ignored, because both values are recomputed from the entity on every get.
        @Override
        public void set(int index, int value) {}

        @Override
        public int getCount() {
            return DATA_SLOTS;
        }
    };

    public CondenserBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CONDENSER.get(), pos, state);
    }

    /** Reassembles a 64-bit value packed into four unsigned shorts in a {@link ContainerData}. */
    public static long unpack(ContainerData data, int offset) {
        long v = 0;
        for (int k = 0; k < 4; k++) {
            // Masking with 0xFFFF drops any sign extension before each piece is shifted back to
            // bit position 16·k.
            v |= (long) (data.get(offset + k) & 0xFFFF) << (16 * k);
        }
        return v;
    }

    private long targetCost() {
        ItemStack target = items.get(0);
        return target.isEmpty() ? 0L : EmcValues.SERVER.cost(target.getItem());
    }

    /** Buffer limit: 64 times the target cost, or nothing without a target. */
    private long maxStored() {
        long cost = targetCost();
        // A cost of 32 gives a limit of 2048. The saturating multiply keeps very large costs from
        // wrapping negative.
        return cost <= 0L ? 0L : EmcValues.saturatingMultiply(cost, 64L);
    }

    @Override
    public long acceptEmc(long amount) {
        // The clamp to zero is needed because stored can sit above maxStored, for example after
        // consumeOne adds value or the target changes to a cheaper item. In that case nothing is
        // accepted.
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
        // Without a target, or with a target that has no cost, nothing is produced or consumed.
        if (target.isEmpty() || cost <= 0L) {
            return;
        }
        // Each op either makes one copy or burns one item. With cost 8 and stored 5, op 0 burns an
        // item worth 4 to reach 9, and op 1 makes a copy, leaving 1.
        for (int op = 0; op < OPS_PER_TICK; op++) {
            if (be.stored >= cost) {
                if (!be.insertCopy(target)) {
                    // The copy is inserted before the cost is deducted, so EMC is kept when
                    // storage has no room.
                    return; // storage full
                }
                be.stored -= cost;
                be.setChanged();
            } else if (!be.consumeOne(target)) {
                return; // nothing left to consume
            }
        }
    }

    private boolean insertCopy(ItemStack target) {
        // The copy is a fresh stack of the target's item, so it does not carry the target stack's
        // components.
        ItemStack one = new ItemStack(target.getItem());
        // Merge into an existing stack of the same item first, then find any empty slot.
        for (int slot = 1; slot < SLOTS; slot++) {
            ItemStack s = items.get(slot);
            // A stack only grows when it is below its max size; otherwise the search moves on to
            // an empty slot.
            if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, one) && s.getCount() < s.getMaxStackSize()) {
                s.grow(1);
                return true;
            }
        }
        for (int slot = 1; slot < SLOTS; slot++) {
            if (items.get(slot).isEmpty()) {
                items.set(slot, one);
                return true;
            }
        }
        return false;
    }

    /**
     * Consume one unit of the first storage item that is not the target, holds no contents and has a
     * positive EMC value. Returns {@code true} if an item was consumed and EMC was added.
     */
    private boolean consumeOne(ItemStack target) {
        for (int slot = 1; slot < SLOTS; slot++) {
            ItemStack s = items.get(slot);
            // Stacks of the target item are skipped so produced copies are never burned back into
            // EMC.
            if (s.isEmpty() || ItemStack.isSameItem(s, target) || EmcManager.hasContents(s)) {
                continue;
            }
            long value = EmcValues.SERVER.get(s);
            if (value > 0L) {
                s.shrink(1);
                // The full value is added even past maxStored, and the saturating add keeps the
                // sum from overflowing.
                stored = EmcValues.saturatingAdd(stored, value);
                setChanged();
                return true;
            }
        }
        return false;
    }

    // Container
    @Override
    public int getContainerSize() {
        return SLOTS;
    }

    @Override
    public boolean isEmpty() {
        return items.stream().allMatch(ItemStack::isEmpty);
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        ItemStack result = ContainerHelper.removeItem(items, slot, count);
        if (!result.isEmpty()) {
            setChanged();
        }
        return result;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        return ContainerHelper.takeItem(items, slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        // The target slot holds at most one item; the stored stack object itself is trimmed to a
        // count of 1.
        if (slot == 0 && stack.getCount() > 1) {
            stack.setCount(1);
        }
        setChanged();
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // Only EMC-valued items may be selected as the production target.
        return slot != 0 || EmcValues.of(level != null && level.isClientSide()).has(stack.getItem());
    }

    @Override
    public boolean stillValid(Player player) {
        // 64.0 is a squared distance, meaning the player must be within 8 blocks of the block's
        // centre.
        return !isRemoved() && player.distanceToSqr(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5,
                worldPosition.getZ() + 0.5) <= 64.0;
    }

    @Override
    public void clearContent() {
        items.clear();
        setChanged();
    }

    // WorldlyContainer — only storage slots are exposed to automation.
    @Override
    public int[] getSlotsForFace(Direction direction) {
        return STORAGE_SLOTS;
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction direction) {
        // Automation can insert into and take from any storage slot, but never the target slot.
        return slot > 0;
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction direction) {
        return slot > 0;
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        super.preRemoveSideEffects(pos, state);
        if (level != null) {
            // Items are dropped into the world when the block is removed; the EMC buffer is not.
            Containers.dropContents(level, pos, this);
        }
    }

    // MenuProvider
    @Override
    public Component getDisplayName() {
        return Component.translatable("container.telranix.energy_condenser");
    }

    @Override
    public @Nullable AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        // The same data object backs the menu, so its get reflects live values.
        return new CondenserMenu(id, inventory, this, data, worldPosition);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        ContainerHelper.saveAllItems(output, items);
        output.putLong("stored", stored);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Slots are cleared first so any slot missing from the saved data ends up empty.
        items.clear();
        ContainerHelper.loadAllItems(input, items);
        // A missing entry loads as zero.
        stored = input.getLongOr("stored", 0L);
    }
}
