// Stand-in for Minecraft's Inventory: a player's 36 main slots (9 hotbar), then armor (36-39) and offhand (40).
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SELECTION_SIZE = 9;
    public static final int SLOT_OFFHAND = 40;
    public static final int NOT_FOUND_INDEX = -1;
    /** Slots 36.. in order. */
    public static final EquipmentSlot[] EQUIPMENT_SLOTS = {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD, EquipmentSlot.OFFHAND};

    public final Player player;
    private final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    private int selected;

    public Inventory(Player player) { this.player = player; }

    public NonNullList<ItemStack> getNonEquipmentItems() { return items; }

    public int getSelectedSlot() { return selected; }

    public void setSelectedSlot(int slot) { if (isHotbarSlot(slot)) selected = slot; }

    public ItemStack getSelectedItem() { return items.get(selected); }

    public ItemStack setSelectedItem(ItemStack stack) { return items.set(selected, stack); }

    public static boolean isHotbarSlot(int slot) { return slot >= 0 && slot < SELECTION_SIZE; }

    public static int getSelectionSize() { return SELECTION_SIZE; }

    @Override
    public int getContainerSize() { return INVENTORY_SIZE + EQUIPMENT_SLOTS.length; }

    @Override
    public ItemStack getItem(int slot) {
        if (slot >= 0 && slot < INVENTORY_SIZE) return items.get(slot);
        int e = slot - INVENTORY_SIZE;
        return e >= 0 && e < EQUIPMENT_SLOTS.length ? player.getItemBySlot(EQUIPMENT_SLOTS[e]) : ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot < INVENTORY_SIZE) items.set(slot, stack);
        else if (slot - INVENTORY_SIZE >= 0 && slot - INVENTORY_SIZE < EQUIPMENT_SLOTS.length) player.setItemSlot(EQUIPMENT_SLOTS[slot - INVENTORY_SIZE], stack);
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        ItemStack s = getItem(slot);
        if (s.isEmpty() || count <= 0) return ItemStack.EMPTY;
        ItemStack out = s.split(count);
        if (s.isEmpty()) setItem(slot, ItemStack.EMPTY);
        return out;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack s = getItem(slot);
        setItem(slot, ItemStack.EMPTY);
        return s;
    }

    public void removeItem(ItemStack stack) {
        for (int i = 0; i < getContainerSize(); i++) if (getItem(i) == stack) { setItem(i, ItemStack.EMPTY); return; }
    }

    @Override
    public boolean isEmpty() {
        for (int i = 0; i < getContainerSize(); i++) if (!getItem(i).isEmpty()) return false;
        return true;
    }

    /**
     * Minecraft's Inventory bumps a change counter here; this stub does nothing.
     */
    @Override
    public void setChanged() {}

    @Override
    public boolean stillValid(Player p) { return p == player && player.isAlive(); }

    @Override
    public void clearContent() { for (int i = 0; i < getContainerSize(); i++) setItem(i, ItemStack.EMPTY); }

    public int getFreeSlot() {
        for (int i = 0; i < INVENTORY_SIZE; i++) if (items.get(i).isEmpty()) return i;
        return NOT_FOUND_INDEX;
    }

    private boolean stacksWith(ItemStack a, ItemStack b) { return !a.isEmpty() && ItemStack.isSameItemSameComponents(a, b) && a.isStackable() && a.getCount() < getMaxStackSize(a); }

    /** The first slot (selected, offhand, then main) whose stack can take more of this item; -1 if none. */
    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (stacksWith(getItem(selected), stack)) return selected;
        if (stacksWith(getItem(SLOT_OFFHAND), stack)) return SLOT_OFFHAND;
        for (int i = 0; i < INVENTORY_SIZE; i++) if (stacksWith(items.get(i), stack)) return i;
        return NOT_FOUND_INDEX;
    }

    public int findSlotMatchingItem(ItemStack stack) {
        for (int i = 0; i < INVENTORY_SIZE; i++) if (!items.get(i).isEmpty() && ItemStack.isSameItemSameComponents(stack, items.get(i))) return i;
        return NOT_FOUND_INDEX;
    }

    /** Puts the stack in: onto matching stacks first, then empty slots. Shrinks it by what went in; true when all went. */
    public boolean add(ItemStack stack) { return add(-1, stack); }

    public boolean add(int slot, ItemStack stack) {
        if (stack.isEmpty()) return false;
        // An occupied slot refuses here; Minecraft's Inventory merges a matching stackable stack
        // into the given slot.
        if (slot >= 0) {
            if (!getItem(slot).isEmpty()) return false;
            setItem(slot, stack.copyAndClear());
            return true;
        }
        if (stack.isDamaged() || !stack.isStackable()) {
            int free = getFreeSlot();
            if (free < 0) return player.hasInfiniteMaterials() && clearAnyway(stack);
            // Stacks placed here and below get no pop time, unlike Minecraft's, which gives new
            // stacks a pop time of 5 for the pickup animation.
            items.set(free, stack.copyAndClear());
            return true;
        }
        int before;
        do {
            before = stack.getCount();
            int target = getSlotWithRemainingSpace(stack);
            if (target < 0) target = getFreeSlot();
            if (target < 0) break;
            ItemStack there = getItem(target);
            if (there.isEmpty()) {
                int n = Math.min(stack.getCount(), getMaxStackSize(stack));
                setItem(target, stack.copyWithCount(n));
                stack.shrink(n);
            } else {
                int n = Math.min(stack.getCount(), getMaxStackSize(there) - there.getCount());
                there.grow(n);
                stack.shrink(n);
            }
        } while (!stack.isEmpty() && stack.getCount() < before);
        if (!stack.isEmpty() && player.hasInfiniteMaterials()) return clearAnyway(stack);
        return stack.isEmpty();
    }

    private static boolean clearAnyway(ItemStack stack) { stack.setCount(0); return true; }

    /** Adds the stack, dropping what does not fit at the player's feet. */
    public void placeItemBackInInventory(ItemStack stack) {
        // Minecraft's version also sends each changed slot to the client; this stub only adds and
        // drops.
        if (!add(stack) && !stack.isEmpty()) player.drop(stack, false);
    }

    public boolean contains(ItemStack stack) {
        for (int i = 0; i < getContainerSize(); i++) if (!getItem(i).isEmpty() && ItemStack.isSameItemSameComponents(getItem(i), stack)) return true;
        return false;
    }

    /** Drops every stack (death without keepInventory). */
    public void dropAll() {
        for (int i = 0; i < getContainerSize(); i++) {
            ItemStack s = getItem(i);
            if (!s.isEmpty()) { player.drop(s, true, false); setItem(i, ItemStack.EMPTY); }
        }
    }

    public void replaceWith(Inventory other) {
        for (int i = 0; i < getContainerSize(); i++) setItem(i, other.getItem(i));
        selected = other.selected;
    }

    public void save(ValueOutput.ValueOutputList list) {
        for (int i = 0; i < getContainerSize(); i++) {
            ItemStack s = getItem(i);
            if (s.isEmpty()) continue;
            ValueOutput out = list.addChild();
            out.putByte("Slot", (byte) i);
            out.store("Item", ItemStack.CODEC, s);
        }
    }

    public void load(ValueInput.ValueInputList list) {
        clearContent();
        list.stream().forEach(in -> {
            int slot = in.getByteOr("Slot", (byte) -1) & 255;
            in.read("Item", ItemStack.CODEC).ifPresent(s -> setItem(slot, s));
        });
    }

    public void tick() {
        for (int i = 0; i < INVENTORY_SIZE; i++) {
            ItemStack s = items.get(i);
            if (!s.isEmpty()) s.inventoryTick(player.level(), player, i == selected ? EquipmentSlot.MAINHAND : null);
        }
        for (EquipmentSlot slot : EQUIPMENT_SLOTS) {
            ItemStack s = player.getItemBySlot(slot);
            if (!s.isEmpty()) s.inventoryTick(player.level(), player, slot);
        }
    }
}
