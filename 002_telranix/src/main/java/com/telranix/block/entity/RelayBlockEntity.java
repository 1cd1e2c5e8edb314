package com.telranix.block.entity;

import com.telranix.block.RelayBlock;
import com.telranix.emc.EmcManager;
import com.telranix.emc.EmcValues;
import com.telranix.item.KleinStarItem;
import com.telranix.menu.RelayMenu;
import com.telranix.registry.ModBlockEntities;

import java.util.ArrayList;
import java.util.List;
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
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

/**
 * Tiered relay that burns fuel items from its slots into a buffer. Each tick it draws EMC from its fuel
 * slots, charges the Klein Star in its charge slot and pushes EMC to neighbouring acceptors, limited by
 * a tier-dependent transfer rate.
 */
public class RelayBlockEntity extends OwnedBlockEntity implements EmcAcceptor, MenuProvider, WorldlyContainer {
    public static final int DATA_SLOTS = 8;

    /**
     * Fixed from the block state at construction. The slot count and limits never change for this
     * entity.
     */
    private final RelayBlock.Tier tier;
    private final NonNullList<ItemStack> items;
    private final int[] fuelSlotIndices;
    private long stored;
    /** Fraction accumulator for the collector bonus. */
    private double bonus;

    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            // Index 0..3 carry stored and 4..7 the capacity, each as four 16-bit parts, low first.
            long v = index < 4 ? stored : tier.capacity;
            return (int) ((v >>> ((index % 4) * 16)) & 0xFFFF);
        }

        @Override
        public void set(int index, int value) {}

        @Override
        public int getCount() {
            return DATA_SLOTS;
        }
    };

    public RelayBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RELAY.get(), pos, state);
        this.tier = state.getBlock() instanceof RelayBlock b ? b.tier() : RelayBlock.Tier.MK1;
        // Fuel slots fill indices [0, fuelSlots). The extra last index is the Klein Star charge
        // slot.
        this.items = NonNullList.withSize(tier.fuelSlots + 1, ItemStack.EMPTY);
        // Fuel slots only. The charge slot stays out of reach of automation.
        this.fuelSlotIndices = IntStream.range(0, tier.fuelSlots).toArray();
    }

    public RelayBlock.Tier tier() {
        return tier;
    }

    public long stored() {
        return stored;
    }

    public long capacity() {
        return tier.capacity;
    }

    /** Removes up to {@code amount} EMC; returns how much was actually taken. */
    public long take(long amount) {
        long taken = Math.min(amount, stored);
        stored -= taken;
        setChanged();
        return taken;
    }

    @Override
    public long acceptEmc(long amount) {
        long accepted = Math.min(Math.max(0L, tier.capacity - stored), amount);
        if (accepted > 0) {
            stored += accepted;
            setChanged();
        }
        return accepted;
    }

    /** Called by adjacent collectors once per second — see {@code CollectorBlockEntity}. */
    public void addCollectorBonus(int ticks) {
        // Example: a rate of 0.05 per tick times 20 ticks adds 1 EMC per collector each second.
        // The fraction carries over between calls.
        bonus += tier.bonusPerCollectorTick * ticks;
        if (bonus >= 1.0) {
            long whole = (long) bonus;
            bonus -= whole;
            // Any whole part past capacity is lost.
            stored = Math.min(tier.capacity, stored + whole);
        }
        setChanged();
    }

    public int chargeSlot() {
        // Always the last slot index, right after the fuel slots.
        return tier.fuelSlots;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, RelayBlockEntity be) {
        // Draw EMC from at most one fuel slot into the buffer.
        be.burnOne();
        // Charge the Klein Star in the charge slot.
        be.chargeStar();
        // Push buffered EMC out to neighbouring acceptors.
        be.pushToNeighbors(level, pos);
    }

    /** Moves buffered EMC into the Klein Star in the charge slot, up to the tier's transfer rate. */
    private void chargeStar() {
        ItemStack star = items.get(chargeSlot());

        if (stored <= 0 || !(star.getItem() instanceof KleinStarItem)) {
            return;
        }

        long moved = KleinStarItem.insert(star, Math.min(tier.transferPerTick, stored));
        if (moved > 0) {
            stored -= moved;
            setChanged();
        }
    }

    /**
     * Draws from the first fuel slot that yields EMC: a Klein Star is drained up to the transfer rate,
     * any other item with a positive EMC value has one unit consumed. Stops when the buffer lacks room.
     */
    private void burnOne() {
        for (int slot = 0; slot < tier.fuelSlots; slot++) {
            ItemStack s = items.get(slot);
            // A Klein Star in a fuel slot is drained rather than consumed. An empty star passes on
            // to the next slot.
            if (s.getItem() instanceof KleinStarItem) {
                // For a star, only the remaining room limits the draw, so a partial draw still
                // happens.
                long room = tier.capacity - stored;
                if (room <= 0) {
                    return;
                }
                long taken = KleinStarItem.extract(s, Math.min(tier.transferPerTick, room));
                if (taken > 0) {
                    stored += taken;
                    setChanged();
                    return;
                }
                continue;
            }

            if (s.isEmpty() || EmcManager.hasContents(s)) {
                continue;
            }
            long value = EmcValues.SERVER.get(s);
            if (value > 0) {
                // A plain item is burnt only when its whole value fits. Example: at 9500 of 10000,
                // an item worth 600 blocks all later slots this tick.
                if (value > tier.capacity - stored) {
                    return;
                }
                s.shrink(1);
                stored += value;
                setChanged();
                return;
            }
        }
    }

    /** Splits buffered EMC evenly among adjacent acceptors, except other relays. */
    private void pushToNeighbors(Level level, BlockPos pos) {
        if (stored <= 0) {
            return;
        }
        List<EmcAcceptor> targets = new ArrayList<>(6);
        for (Direction dir : Direction.values()) {
            BlockEntity neighbor = level.getBlockEntity(pos.relative(dir));
            // Relays are skipped, so EMC does not pass back and forth between adjacent relays.
            if (neighbor instanceof EmcAcceptor acceptor && !(neighbor instanceof RelayBlockEntity)) {
                targets.add(acceptor);
            }
        }
        if (targets.isEmpty()) {
            return;
        }
        long budget = Math.min(tier.transferPerTick, stored);
        // Example: a budget of 10 over 3 targets offers 3 each. At most 9 leave, and the remainder
        // stays buffered. With a budget below the target count, each gets 1 until the budget runs
        // out.
        long per = Math.max(1, budget / targets.size());
        long sent = 0;
        for (EmcAcceptor target : targets) {
            // Unused share from a target that refused is not offered to later targets.
            long offer = Math.min(per, budget - sent);
            if (offer <= 0) {
                break;
            }
            sent += target.acceptEmc(offer);
        }
        if (sent > 0) {
            stored -= sent;
            setChanged();
        }
    }

    /** Reassembles a 64-bit value packed into four unsigned shorts in a {@link ContainerData}. */
    public static long unpack(ContainerData data, int offset) {
        long v = 0;
        for (int k = 0; k < 4; k++) {
            v |= (long) (data.get(offset + k) & 0xFFFF) << (16 * k);
        }
        return v;
    }

    // Slots: [0, fuelSlots) fuel, then one Klein Star slot.
    @Override
    public int getContainerSize() {
        return items.size();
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
        setChanged();
    }

    /**
     * Items that may be placed into fuel slots: Klein Stars, or items with a positive EMC value that
     * hold no contents.
     */
    public static boolean isFuel(ItemStack stack, boolean clientSide) {
        // Any Klein Star qualifies, even an empty one.
        if (stack.getItem() instanceof KleinStarItem) {
            return true;
        }
        // clientSide picks the value table, so client and server slot checks agree with their own
        // side.
        return EmcValues.of(clientSide).get(stack) > 0 && !EmcManager.hasContents(stack);
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        if (slot == chargeSlot()) {
            // The charge slot takes Klein Stars only.
            return stack.getItem() instanceof KleinStarItem;
        }
        return isFuel(stack, level != null && level.isClientSide());
    }

    @Override
    public boolean stillValid(Player player) {
        return !isRemoved() && player.distanceToSqr(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5,
                worldPosition.getZ() + 0.5) <= 64.0;
    }

    @Override
    public void clearContent() {
        items.clear();
        setChanged();
    }

    // WorldlyContainer — fuel slots only, insert-only; the Klein Star slot is GUI-only.
    @Override
    public int[] getSlotsForFace(Direction direction) {
        return fuelSlotIndices;
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction direction) {
        // The charge slot is refused here as well as being left out of getSlotsForFace.
        return slot != chargeSlot() && canPlaceItem(slot, stack);
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction direction) {
        // Automation can only insert. Nothing leaves through a face.
        return false;
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        super.preRemoveSideEffects(pos, state);
        if (level != null) {
            // Fuel and the star drop as items when the block is removed.
            Containers.dropContents(level, pos, this);
        }
    }

    // MenuProvider
    @Override
    public Component getDisplayName() {
        return Component.translatable("container.telranix.relay_mk" + tier.number());
    }

    @Override
    public @Nullable AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new RelayMenu(id, inventory, this, data, worldPosition, tier.transferPerTick);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        ContainerHelper.saveAllItems(output, items);
        output.putLong("stored", stored);
        output.putDouble("bonus", bonus);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Clearing first leaves slots missing from the save empty.
        items.clear();
        ContainerHelper.loadAllItems(input, items);
        // Clamped to this tier's capacity, so a value saved above it is trimmed on load.
        stored = Math.min(input.getLongOr("stored", 0L), tier.capacity);
        bonus = input.getDoubleOr("bonus", 0.0);
    }
}
