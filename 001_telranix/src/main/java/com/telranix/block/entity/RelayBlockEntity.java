/*
 * Buffers EMC up to its tier's capacity and keeps it in stored. Each server tick it burns at most
 * one fuel-slot entry into the buffer, tops up a Klein Star in the last slot, then splits up to
 * the tier's transfer rate among adjacent acceptors that are not relays. Other blocks reach it
 * through acceptEmc, take and addCollectorBonus. Automation may insert only into fuel slots and
 * cannot extract through any face. The menu reads stored and capacity as eight 16-bit data slots
 * that unpack reassembles.
 */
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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

/**
 * Logistics block: a fuel drive and an EMC buffer in one.
 *
 * <p>It accepts EMC from senders or burns its fuel slots, charges a Klein Star,
 * and pushes EMC out to adjacent {@link EmcAcceptor}s other than relays.</p>
 */
public class RelayBlockEntity extends OwnedBlockEntity implements EmcAcceptor, MenuProvider, WorldlyContainer {

    /** Shorts synced to the menu: stored and capacity, four each. */
    public static final int DATA_SLOTS = 8;

    /**
     * The tier is read from the block once at construction and decides slot count, capacity and
     * rates.
     */
    private final RelayBlock.Tier tier;
    private final NonNullList<ItemStack> items;
    /**
     * Indices 0..fuelSlots-1 are shared by every face, so the charge slot is unreachable for
     * automation.
     */
    private final int[] fuelSlotIndices;

    private long stored;
    /**
     * Holds the fractional EMC from collector bonuses that has not yet added up to a whole unit.
     */
    private double bonus;

    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            // Slots 0-3 carry stored and 4-7 carry capacity, with index % 4 picking a 16-bit
            // chunk, low bits first. For stored = 70000 (0x11170), slot 0 is 0x1170 = 4464, slot 1
            // is 1, and slots 2-3 are 0.
            long value = index < 4 ? stored : tier.capacity;
            return (int) ((value >>> ((index % 4) * 16)) & 0xFFFF);
        }

        @Override
        public void set(int index, int value) {
        }

        @Override
        public int getCount() {
            return DATA_SLOTS;
        }
    };

    public RelayBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RELAY.get(), pos, state);
        this.tier = state.getBlock() instanceof RelayBlock rb ? rb.tier() : RelayBlock.Tier.MK1;
        // There is one slot per fuel slot plus the charge slot at the last index.
        this.items = NonNullList.withSize(tier.fuelSlots + 1, ItemStack.EMPTY);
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

    public long take(long amount) {
        // Returns the amount actually removed, capped by what is stored.
        long taken = Math.min(amount, stored);
        stored -= taken;
        setChanged();
        return taken;
    }

    @Override
    public long acceptEmc(long amount) {
        // Room is clamped at zero, and the result is min(room, amount). With capacity 1000, stored
        // 900 and an offer of 250, it accepts 100 and returns it so the sender keeps the rest.
        long accepted = Math.min(Math.max(0, tier.capacity - stored), amount);
        if (accepted > 0) {
            stored += accepted;
            setChanged();
        }
        return accepted;
    }

    public void addCollectorBonus(int ticks) {
        // Bonus accrues fractionally and only whole units enter the buffer. At 0.25 per tick, 3
        // ticks give 0.75 and add nothing, and 3 more give 1.5, adding 1 and keeping 0.5. Whole
        // units beyond capacity are dropped.
        bonus += tier.bonusPerCollectorTick * ticks;
        if (bonus >= 1) {
            long whole = (long) bonus;
            bonus -= whole;
            stored = Math.min(tier.capacity, stored + whole);
        }
        setChanged();
    }

    public int chargeSlot() {
        return tier.fuelSlots;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, RelayBlockEntity relay) {
        // The order matters: EMC burned this tick can already go to the star, and the star is
        // served before neighbours get a share.
        relay.burnOne();
        relay.chargeStar();
        relay.pushToNeighbors(level, pos);
    }

    private void chargeStar() {
        ItemStack star = items.get(chargeSlot());
        if (stored <= 0 || !(star.getItem() instanceof KleinStarItem)) {
            return;
        }
        // The star receives at most the transfer rate, limited by what is stored, and only what it
        // really took is deducted.
        long moved = KleinStarItem.insert(star, Math.min(tier.transferPerTick, stored));
        if (moved > 0) {
            stored -= moved;
            setChanged();
        }
    }

    private void burnOne() {
        // Slots are scanned in order and at most one slot acts per tick. An empty star lets the
        // scan move on. A catalyst whose value does not fit ends the tick, so later slots wait.
        for (int slot = 0; slot < tier.fuelSlots; slot++) {
            ItemStack s = items.get(slot);
            if (s.getItem() instanceof KleinStarItem) {
                // Klein Stars drain at most the transfer rate, limited by the free room.
                long room = tier.capacity - stored;
                if (room <= 0) return;
                long taken = KleinStarItem.extract(s, Math.min(tier.transferPerTick, room));
                if (taken > 0) {
                    stored += taken;
                    setChanged();
                    return;
                }
            } else if (!s.isEmpty() && !EmcManager.hasContents(s)) {
                // Plain catalyst: burn one item only when its whole EMC fits in the buffer.
                long value = EmcValues.SERVER.get(s);
                // Items with no EMC value are skipped instead of blocking later slots.
                if (value <= 0) {
                    continue;
                }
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

    private void pushToNeighbors(Level level, BlockPos pos) {
        if (stored <= 0) {
            return;
        }
        // Collects up to six targets, one per side.
        List<EmcAcceptor> targets = new ArrayList<>(6);
        for (Direction dir : Direction.values()) {
            BlockEntity neighbour = level.getBlockEntity(pos.relative(dir));
            // Never push into another relay.
            if (neighbour instanceof EmcAcceptor && !(neighbour instanceof RelayBlockEntity)) {
                targets.add((EmcAcceptor) neighbour);
            }
        }
        if (targets.isEmpty()) {
            return;
        }
        long budget = Math.min(tier.transferPerTick, stored);
        // The budget is split evenly with at least 1 per target, and the division remainder stays
        // stored. With budget 100 and 3 targets each is offered 33 and at most 99 leaves. With
        // budget 2 and 3 targets only two are offered 1. Any share a target refuses is not passed
        // on to others this tick.
        long per = Math.max(1, budget / targets.size());
        long sent = 0;
        for (EmcAcceptor target : targets) {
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

    /** Rebuild one 64-bit quantity from the four contiguous shorts its {@code get} emits. */
    public static long unpack(ContainerData data, int offset) {
        long v = 0;
        for (int k = 0; k < 4; k++) {
            // Masking each slot to 16 bits treats it as unsigned before shifting it into place.
            // Offset 0 rebuilds stored and offset 4 rebuilds capacity.
            v |= ((long) (data.get(offset + k) & 0xFFFF)) << (16 * k);
        }
        return v;
    }

    // --- Inventory: fuel slots + a Klein Star charge slot. ---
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
        // Unlike removeItem this does not call setChanged.
        return ContainerHelper.takeItem(items, slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        setChanged();
    }

    /** A fuel catalyst - or a Klein Star of <em>any</em> rank. */
    public static boolean isFuel(ItemStack stack, boolean clientSide) {
        // Any Klein Star counts as fuel whatever its charge. Other stacks need a positive EMC
        // value from the client or server table and must have no contents.
        if (stack.getItem() instanceof KleinStarItem) {
            return true;
        }
        return EmcValues.of(clientSide).get(stack) > 0 && !EmcManager.hasContents(stack);
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        if (slot == chargeSlot()) {
            return stack.getItem() instanceof KleinStarItem;
        }
        // The client-side value table is used when this runs on a client level.
        return isFuel(stack, level != null && level.isClientSide());
    }

    @Override
    public boolean stillValid(Player player) {
        return !isRemoved()
            && player.distanceToSqr(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5) <= 64;
    }

    @Override
    public void clearContent() {
        items.clear();
        setChanged();
    }

    @Override
    public int[] getSlotsForFace(Direction direction) {
        return fuelSlotIndices;
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction direction) {
        // The charge slot is refused here as well, even though getSlotsForFace does not list it.
        return slot != chargeSlot() && canPlaceItem(slot, stack);
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction direction) {
        // Nothing can be pulled out by automation, so spent stars and fuel must be taken out by
        // hand.
        return false;
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        super.preRemoveSideEffects(pos, state);
        if (level != null) {
            // Everything is dropped, the charge slot included, when the block is removed.
            Containers.dropContents(level, pos, this);
        }
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.telranix.relay_" + tier.suffix());
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        // The menu gets the data slots for syncing and the tier's transfer rate for display.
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
        // Clearing first means slots absent from the save end up empty instead of keeping old
        // stacks.
        items.clear();
        ContainerHelper.loadAllItems(input, items);
        // A loaded amount above this tier's capacity is cut down to capacity.
        stored = Math.min(input.getLongOr("stored", 0), tier.capacity);
        bonus = input.getDoubleOr("bonus", 0);
    }
}
