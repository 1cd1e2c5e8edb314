// Stand-in for Minecraft's AbstractContainerMenu: slots, synced data, the carried stack and the click rules of a menu.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import org.jetbrains.annotations.Nullable;

/**
 * Only PICKUP, QUICK_MOVE, SWAP and THROW clicks act here. CLONE, QUICK_CRAFT (drag-splitting) and
 * PICKUP_ALL (double-click gathering) do nothing, unlike Minecraft.
 */
public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    public final NonNullList<Slot> slots = NonNullList.create();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    @Nullable private final MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) { this.menuType = menuType; this.containerId = containerId; }

    /** Null for the player's own inventory menu. */
    @Nullable public MenuType<?> getType() { return menuType; }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block)
                && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0, true);
    }

    protected static void checkContainerSize(Container container, int min) {
        if (container.getContainerSize() < min) throw new IllegalArgumentException("Container size " + container.getContainerSize() + " is smaller than expected " + min);
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    /** The 27 main inventory slots at (left, top), then the hotbar 58 below. */
    protected void addStandardInventorySlots(Container inventory, int left, int top) {
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col + row * 9 + 9, left + col * 18, top + row * 18));
        for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col, left + col * 18, top + 58));
    }

    protected DataSlot addDataSlot(DataSlot slot) { dataSlots.add(slot); return slot; }

    protected void addDataSlots(ContainerData data) { for (int i = 0; i < data.getCount(); i++) addDataSlot(DataSlot.forContainer(data, i)); }

    public int getDataSlotCount() { return dataSlots.size(); }

    public int getDataSlotValue(int index) { return dataSlots.get(index).get(); }

    public void setData(int index, int value) { dataSlots.get(index).set(value); }

    public Slot getSlot(int index) { return slots.get(index); }

    public ItemStack getCarried() { return carried; }

    public void setCarried(ItemStack stack) { this.carried = stack; }

    public NonNullList<ItemStack> getItems() {
        NonNullList<ItemStack> out = NonNullList.create();
        for (Slot s : slots) out.add(s.getItem());
        return out;
    }

    /** The stand-in client reads a server menu's slots and data directly (Minecraft.syncFromServer), so nothing is queued here. */
    public void broadcastChanges() {}

    public void slotsChanged(Container container) { broadcastChanges(); }

    /** A click as the player makes it: pick up/put down (left all, right half/one), shift quick-move, hotbar swap, throw. */
    public void clicked(int slotId, int button, ClickType type, Player player) {
        Inventory inventory = player.getInventory();
        if (type == ClickType.PICKUP && slotId == SLOT_CLICKED_OUTSIDE) {
            if (!carried.isEmpty()) {
                if (button == 0) { player.drop(carried, true); carried = ItemStack.EMPTY; }
                else player.drop(carried.split(1), true);
            }
        } else if (type == ClickType.QUICK_MOVE) {
            if (slotId < 0) return;
            Slot slot = slots.get(slotId);
            if (!slot.mayPickup(player)) return;
            ItemStack moved = quickMoveStack(player, slotId);
            // The repeat loop stops after 256 extra moves; Minecraft's loop has no such cap.
            for (int guard = 0; guard < 256 && !moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved); guard++) moved = quickMoveStack(player, slotId);
        } else if (type == ClickType.PICKUP) {
            if (slotId < 0) return;
            Slot slot = slots.get(slotId);
            ItemStack in = slot.getItem();
            if (in.isEmpty()) {
                if (!carried.isEmpty()) carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
            } else if (slot.mayPickup(player)) {
                if (carried.isEmpty()) {
                    int n = button == 0 ? in.getCount() : (in.getCount() + 1) / 2;
                    slot.tryRemove(n, Integer.MAX_VALUE, player).ifPresent(taken -> { carried = taken; slot.onTake(player, taken); });
                } else if (slot.mayPlace(carried)) {
                    if (ItemStack.isSameItemSameComponents(in, carried)) carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
                    else if (carried.getCount() <= slot.getMaxStackSize(carried)) { ItemStack old = in; slot.setByPlayer(carried); carried = old; }
                } else if (ItemStack.isSameItemSameComponents(in, carried)) {
                    slot.tryRemove(in.getCount(), carried.getMaxStackSize() - carried.getCount(), player).ifPresent(taken -> {
                        carried.grow(taken.getCount());
                        slot.onTake(player, taken);
                    });
                }
            }
            slot.setChanged();
        } else if (type == ClickType.SWAP && slotId >= 0 && button >= 0 && button < Inventory.SELECTION_SIZE) {
            Slot slot = slots.get(slotId);
            ItemStack hotbar = inventory.getItem(button);
            ItemStack in = slot.getItem();
            if (hotbar.isEmpty() && in.isEmpty()) return;
            if (hotbar.isEmpty()) {
                if (slot.mayPickup(player)) { inventory.setItem(button, in); slot.setByPlayer(ItemStack.EMPTY); slot.onTake(player, in); }
            } else if (in.isEmpty()) {
                if (slot.mayPlace(hotbar)) { slot.setByPlayer(hotbar.split(Math.min(hotbar.getCount(), slot.getMaxStackSize(hotbar)))); inventory.setItem(button, hotbar); }
            } else if (slot.mayPickup(player) && slot.mayPlace(hotbar) && hotbar.getCount() <= slot.getMaxStackSize(hotbar)) {
                slot.setByPlayer(hotbar);
                inventory.setItem(button, in);
                slot.onTake(player, in);
            }
        } else if (type == ClickType.THROW && carried.isEmpty() && slotId >= 0) {
            Slot slot = slots.get(slotId);
            ItemStack thrown = slot.safeTake(button == 0 ? 1 : slot.getItem().getCount(), Integer.MAX_VALUE, player);
            if (!thrown.isEmpty()) player.drop(thrown, true);
        }
    }

    /** Closing: the carried stack goes back to the player. */
    public void removed(Player player) {
        // Minecraft drops the carried stack when the player is dead or disconnected; here the
        // inventory is always tried first.
        if (!carried.isEmpty()) {
            if (!player.getInventory().add(carried)) player.drop(carried, false);
            carried = ItemStack.EMPTY;
        }
    }

    /** Hands a container's items back to the player (dropped if they don't fit), emptying it. */
    protected void clearContainer(Player player, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack s = container.removeItemNoUpdate(i);
            if (s.isEmpty()) continue;
            if (!player.isAlive() || !player.getInventory().add(s)) player.drop(s, false);
        }
    }

    /** Merges into matching stacks in [start, end), then fills empty slots; true if anything moved. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int i = reverse ? end - 1 : start; !stack.isEmpty() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                ItemStack in = slot.getItem();
                if (!in.isEmpty() && ItemStack.isSameItemSameComponents(stack, in)) {
                    int max = slot.getMaxStackSize(in);
                    int total = in.getCount() + stack.getCount();
                    if (total <= max) { stack.setCount(0); in.setCount(total); slot.setChanged(); moved = true; }
                    else if (in.getCount() < max) { stack.shrink(max - in.getCount()); in.setCount(max); slot.setChanged(); moved = true; }
                }
            }
        }
        if (!stack.isEmpty()) {
            for (int i = reverse ? end - 1 : start; reverse ? i >= start : i < end; i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                    int max = slot.getMaxStackSize(stack);
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), max)));
                    slot.setChanged();
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }
}
