/*
 * Implements the chest block's 104-slot inventory, saved with the block and reachable by hoppers
 * from every side. Every 5 ticks serverTick looks for an active Void or Black Hole ring in its
 * slots. With one present, it draws nearby dropped items toward the block center and inserts those
 * close enough the way a hopper would. canPlaceItem keeps bags out for hoppers and menus alike,
 * and the menu it creates locks no hotbar slot.
 */
package com.telranix.alch;

import com.telranix.item.PERingItem;
import com.telranix.registry.ModBlockEntities;

import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The Alchemical Chest's block entity. Its 104 slots are stored in the block itself
 * and are open to hoppers from every side.
 */
public class AlchemicalChestBlockEntity extends BaseContainerBlockEntity implements WorldlyContainer {
    /**
     * Slot indices 0 to 103, returned for every face.
     */
    private static final int[] ALL = IntStream.range(0, AlchemicalStorageMenu.SIZE).toArray();

    /**
     * Replaced, not refilled, by setItems and loadAdditional, so callers should not hold on to the
     * list.
     */
    private NonNullList<ItemStack> items = NonNullList.withSize(AlchemicalStorageMenu.SIZE, ItemStack.EMPTY);

    public AlchemicalChestBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ALCHEMICAL_CHEST.get(), pos, state);
    }

    /**
     * While the chest holds an active Void or Black Hole ring, it pulls nearby dropped items
     * toward itself and inserts those that reach its center. Runs once every 5 ticks.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, AlchemicalChestBlockEntity be) {
        // Runs only on game ticks that are multiples of 5.
        if (level.getGameTime() % 5 != 0) return;
        boolean collect = false;
        for (ItemStack s : be.items) {
            if (s.getItem() instanceof PERingItem ring && PERingItem.active(s)
                    && (ring.kind == PERingItem.Kind.BLACK_HOLE
                        || ring.kind == PERingItem.Kind.VOID)) { collect = true; break; }
        }
        // Without a collecting ring, no items are scanned.
        if (!collect) return;
        // The point at the block's center, e.g. pos (10, 64, -3) gives (10.5, 64.5, -2.5).
        Vec3 center = Vec3.atCenterOf(pos);
        // The block's unit box grown by 5 on every side is an 11×11×11 cube around it.
        for (ItemEntity e : level.getEntitiesOfClass(
                ItemEntity.class,
                new AABB(pos).inflate(5),
                Entity::isAlive)) {
            // Within 1.5 blocks of the center (squared distance under 2.25).
            if (e.position().distanceToSqr(center) < 1.5 * 1.5) {
                // At the core: insert it the same way a hopper would.
                ItemStack rest =
                        HopperBlockEntity.addItem(null, be, e.getItem().copy(), Direction.UP);
                if (rest.isEmpty()) e.discard(); else e.setItem(rest);
            } else {
                // Not yet — drift toward the chest instead of appearing inside it.
                Vec3 delta = center.subtract(e.position());
                // Sets a velocity of length 0.3 aimed at the center; the length is at least 1.5
                // here, so the division is safe.
                e.setDeltaMovement(delta.scale(0.3 / delta.length()));
                // Marks the new velocity to be sent to clients.
                e.needsSync = true;
            }
        }
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("block.telranix.alchemical_chest");
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return items;
    }

    @Override
    protected void setItems(NonNullList<ItemStack> items) {
        this.items = items;
    }

    @Override
    public int getContainerSize() {
        return AlchemicalStorageMenu.SIZE;
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
        // -1 locks no hotbar slot, as there is no held bag here.
        return new AlchemicalStorageMenu(id, inventory, this, -1);
    }

    // Bags can't be stored in the chest.
    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // Used by the automation checks below too, so hoppers can't insert bags either.
        return !(stack.getItem() instanceof AlchemicalBagItem);
    }

    @Override
    public int[] getSlotsForFace(Direction side) {
        return ALL;
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction side) {
        return canPlaceItem(slot, stack);
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        // Hoppers can pull any stack from any face.
        return true;
    }

    /** Drops the contents when the block is removed. */
    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        super.preRemoveSideEffects(pos, state);
        // Drops items still in the slots when the block is removed.
        if (level != null) Containers.dropContents(level, pos, this);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        ContainerHelper.saveAllItems(output, items);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A fresh list keeps slots missing from the save empty instead of holding old items.
        items = NonNullList.withSize(AlchemicalStorageMenu.SIZE, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(input, items);
    }
}
