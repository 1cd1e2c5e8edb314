// Stand-in for Minecraft's Slot: one container slot placed in a menu, with its placement and pickup rules.
package net.minecraft.world.inventory;

import java.util.Optional;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final int slot;
    public final Container container;
    public int index;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) { this.container = container; this.slot = slot; this.x = x; this.y = y; }

    public int getContainerSlot() { return slot; }

    public ItemStack getItem() { return container.getItem(slot); }

    public boolean hasItem() { return !getItem().isEmpty(); }

    public void set(ItemStack stack) { container.setItem(slot, stack); setChanged(); }

    public void setByPlayer(ItemStack stack) { setByPlayer(stack, getItem()); }

    public void setByPlayer(ItemStack stack, ItemStack previous) { set(stack); }

    public void setChanged() { container.setChanged(); }

    public boolean mayPlace(ItemStack stack) { return true; }

    public boolean mayPickup(Player player) { return true; }

    public boolean isActive() { return true; }

    public boolean allowModification(Player player) { return mayPickup(player) && mayPlace(getItem()); }

    public int getMaxStackSize() { return container.getMaxStackSize(); }

    public int getMaxStackSize(ItemStack stack) { return Math.min(getMaxStackSize(), stack.getMaxStackSize()); }

    public void onTake(Player player, ItemStack stack) { setChanged(); }

    public ItemStack remove(int amount) { return container.removeItem(slot, amount); }

    /** Takes up to {@code amount} if the player may pick up from here. */
    public Optional<ItemStack> tryRemove(int amount, int decrement, Player player) {
        // Unlike the game, which refuses a take of less than the whole stack when modification is
        // not allowed, this only refuses an empty slot.
        if (!mayPickup(player) || !allowModification(player) && !hasItem()) return Optional.empty();
        ItemStack taken = remove(Math.min(amount, decrement));
        // The game also calls setByPlayer(EMPTY) once a take empties the slot; this stub skips it.
        return taken.isEmpty() ? Optional.empty() : Optional.of(taken);
    }

    public ItemStack safeTake(int amount, int decrement, Player player) {
        Optional<ItemStack> taken = tryRemove(amount, decrement, player);
        taken.ifPresent(s -> onTake(player, s));
        return taken.orElse(ItemStack.EMPTY);
    }

    public ItemStack safeInsert(ItemStack stack) { return safeInsert(stack, stack.getCount()); }

    /** Puts as much of the stack in as fits; returns the rest. */
    public ItemStack safeInsert(ItemStack stack, int increment) {
        if (stack.isEmpty() || !mayPlace(stack)) return stack;
        ItemStack in = getItem();
        int n = Math.min(Math.min(increment, stack.getCount()), getMaxStackSize(stack) - in.getCount());
        if (n <= 0) return stack;
        if (in.isEmpty()) setByPlayer(stack.split(n));
        else if (ItemStack.isSameItemSameComponents(in, stack)) { stack.shrink(n); in.grow(n); set(in); }
        return stack;
    }
}
