// Stand-in for Minecraft's HopperBlockEntity: five slots; every 8 ticks pushes one item down, pulls one from above and picks up items on top. Its insertion honours faces and slot rules.
package net.minecraft.world.level.block.entity;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

public class HopperBlockEntity extends BaseContainerBlockEntity {
    private NonNullList<ItemStack> items = NonNullList.withSize(5, ItemStack.EMPTY);
    private int cooldown;

    public HopperBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.HOPPER, pos, state); }

    @Override
    protected NonNullList<ItemStack> getItems() { return items; }

    @Override
    protected void setItems(NonNullList<ItemStack> items) { this.items = items; }

    @Override
    public int getContainerSize() { return 5; }

    @Override
    protected Component getDefaultName() { return Component.translatable("container.hopper"); }

    /** No hopper screen in the stand-in. */
    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inventory) { return null; }

    /**
     * Minecraft's hopper skips its transfers while redstone powers it, and it pushes toward its
     * facing direction; here power is never checked, and push only looks at the block below.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, HopperBlockEntity be) {
        if (--be.cooldown > 0) return;
        be.cooldown = 0;
        boolean moved = be.push(level, pos) | be.pull(level, pos);
        if (moved) {
            be.cooldown = 8;
            be.setChanged();
        }
    }

    private boolean push(Level level, BlockPos pos) {
        if (!(level.getBlockEntity(pos.below()) instanceof Container dest)) return false;
        for (int i = 0; i < items.size(); i++) {
            ItemStack s = items.get(i);
            if (s.isEmpty()) continue;
            ItemStack rest = addItem(this, dest, s.copyWithCount(1), Direction.UP);
            if (rest.isEmpty()) {
                s.shrink(1);
                return true;
            }
        }
        return false;
    }

    private boolean pull(Level level, BlockPos pos) {
        if (level.getBlockEntity(pos.above()) instanceof Container src) {
            for (int slot : slots(src, Direction.DOWN)) {
                ItemStack s = src.getItem(slot);
                if (s.isEmpty() || src instanceof WorldlyContainer w && !w.canTakeItemThroughFace(slot, s, Direction.DOWN)) continue;
                if (addItem(src, this, s.copyWithCount(1), null).isEmpty()) {
                    src.removeItem(slot, 1);
                    src.setChanged();
                    return true;
                }
            }
            return false;
        }
        boolean any = false;
        AABB box = new AABB(pos.getX(), pos.getY() + 1, pos.getZ(), pos.getX() + 1, pos.getY() + 1.5, pos.getZ() + 1);
        for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, box, Entity::isAlive)) any |= addItem(this, item);
        return any;
    }

    private static int[] slots(Container c, @Nullable Direction face) {
        if (c instanceof WorldlyContainer w && face != null) return w.getSlotsForFace(face);
        int[] all = new int[c.getContainerSize()];
        for (int i = 0; i < all.length; i++) all[i] = i;
        return all;
    }

    /** Moves as much of an item entity's stack as fits into the container; true if anything moved. */
    public static boolean addItem(Container container, ItemEntity item) {
        ItemStack original = item.getItem().copy();
        ItemStack rest = addItem(null, container, item.getItem().copy(), null);
        if (rest.isEmpty()) {
            item.setItem(ItemStack.EMPTY);
            item.discard();
            return true;
        }
        item.setItem(rest);
        return rest.getCount() < original.getCount();
    }

    /** Inserts the stack into the container (through {@code face} for sided ones); returns what did not fit. */
    public static ItemStack addItem(@Nullable Container source, Container dest, ItemStack stack, @Nullable Direction face) {
        for (int slot : slots(dest, face)) {
            if (stack.isEmpty()) break;
            stack = tryMoveInItem(dest, stack, slot, face);
        }
        return stack;
    }

    private static ItemStack tryMoveInItem(Container dest, ItemStack stack, int slot, @Nullable Direction face) {
        if (!dest.canPlaceItem(slot, stack)) return stack;
        if (dest instanceof WorldlyContainer w && !w.canPlaceItemThroughFace(slot, stack, face)) return stack;
        ItemStack there = dest.getItem(slot);
        int limit = dest.getMaxStackSize(stack);
        // Unlike Minecraft, filling an empty hopper here does not put that hopper on a cooldown,
        // so it may pass the item on at its next tick.
        if (there.isEmpty()) {
            int n = Math.min(stack.getCount(), limit);
            dest.setItem(slot, stack.split(n));
            dest.setChanged();
        } else if (ItemStack.isSameItemSameComponents(there, stack) && there.getCount() < Math.min(limit, there.getMaxStackSize())) {
            int n = Math.min(stack.getCount(), Math.min(limit, there.getMaxStackSize()) - there.getCount());
            there.grow(n);
            stack.shrink(n);
            dest.setChanged();
        }
        return stack;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        ContainerHelper.saveAllItems(output, items);
        output.putInt("TransferCooldown", cooldown);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        items = NonNullList.withSize(5, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(input, items);
        cooldown = input.getIntOr("TransferCooldown", -1);
    }
}
