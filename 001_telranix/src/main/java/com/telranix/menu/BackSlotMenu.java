/*
 * Menu with four single-item accessory slots (two rings, back, necklace) above the standard player
 * inventory. The server constructor takes the owning player: it fills a four-slot SimpleContainer
 * with copies of the owner's items while the loading flag is set. After that, every setChanged
 * writes all four slots back through Accessories.set and BackSlot.set. The client constructor
 * passes a null owner, so its container never writes back. Slot filters come from Accessories and
 * BackSlot, and quickMoveStack moves items between the top four slots and the inventory.
 */
package com.telranix.menu;

import com.telranix.item.Accessories;
import com.telranix.item.BackSlot;
import com.telranix.registry.ModMenus;

import java.util.function.Predicate;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** Accessory menu: two ring slots, the back slot and the necklace slot on one row, with the
 * standard player inventory beneath. The four slots are a view over the owner's stored accessories
 * and back item; {@link SimpleContainer#setChanged()} writes any change through. */
public class BackSlotMenu extends AbstractContainerMenu {
    /**
     * Panel size in pixels; SLOT_Y and INV_Y are the y positions of the accessory row and of the
     * inventory.
     */
    public static final int WIDTH = 176, HEIGHT = 150;
    public static final int SLOT_Y = 30, INV_Y = 68;
    /**
     * Indexed by container slot index.
     */
    public static final int[] SLOT_X = {35, 57, 101, 123}; // ring, ring, back, necklace
    /**
     * Container indices; because these four slots are added first, they are also menu slot indices
     * 0 to 3.
     */
    public static final int RING_1 = 0, RING_2 = 1, BACK = 2, NECKLACE = 3;

    private final SimpleContainer container;
    /**
     * True only while the constructor is filling the container, so those setItem calls do not
     * write back.
     */
    private boolean loading;

    /** Client-side factory (from {@link ModMenus}); contents are synced through the slots. */
    public BackSlotMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buf) { this(id, inventory, (Player) null); }

    public BackSlotMenu(int id, Inventory inventory, Player owner) {
        super(ModMenus.BACK_SLOT.get(), id);
        // Every change writes all four slots back, not only the one that changed.
        this.container = new SimpleContainer(4) {
            @Override
            public void setChanged() {
                super.setChanged();
                if (owner != null && !loading) {
                    Accessories.set(owner, RING_1, getItem(RING_1));
                    Accessories.set(owner, RING_2, getItem(RING_2));
                    BackSlot.set(owner, getItem(BACK));
                    // The necklace is stored under Accessories.NECKLACE, a separate constant from
                    // the container index NECKLACE.
                    Accessories.set(owner, Accessories.NECKLACE, getItem(NECKLACE));
                }
            }
        };
        // Seed the container from the owner's items; `loading` keeps the copies from writing back.
        if (owner != null) {
            // The container holds copies, so the owner's stored stacks are replaced only through
            // the write-back in setChanged.
            loading = true;
            container.setItem(RING_1, Accessories.get(owner, RING_1).copy());
            container.setItem(RING_2, Accessories.get(owner, RING_2).copy());
            container.setItem(BACK, BackSlot.get(owner).copy());
            container.setItem(NECKLACE, Accessories.get(owner, Accessories.NECKLACE).copy());
            loading = false;
        }

        // This add order makes menu indices 0 to 3 match the container indices, which
        // quickMoveStack relies on.
        addSlot(slot(RING_1, Accessories::isRing));
        addSlot(slot(RING_2, Accessories::isRing));
        addSlot(slot(BACK, BackSlot::fits));
        addSlot(slot(NECKLACE, Accessories::isNecklace));
        // The player inventory takes menu indices 4 to 39: 27 main slots, then 9 hotbar slots.
        addStandardInventorySlots(inventory, 8, INV_Y);
    }

    /**
     * Each accessory slot holds one item and accepts only what its predicate allows.
     */
    private Slot slot(int index, Predicate<ItemStack> fits) {
        return new Slot(container, index, SLOT_X[index], SLOT_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) { return fits.test(stack); }

            @Override
            public int getMaxStackSize() { return 1; }
        };
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();

        // From an accessory slot the item goes to the player range 4 to 39; the true flag fills
        // from the last slot downward.
        if (index < 4) {
            if (!moveItemStackTo(stack, 4, 40, true)) return ItemStack.EMPTY;
        } else {
            boolean moved = false;
            // From the inventory, the first empty accessory slot that accepts the item takes it;
            // split(1) moves a single item and leaves the rest of a stack in place.
            for (int i = 0; i < 4 && !moved; i++) {
                Slot target = slots.get(i);
                if (!target.hasItem() && target.mayPlace(stack)) {
                    target.setByPlayer(stack.split(1));
                    moved = true;
                }
            }
            // Returning EMPTY ends the shift-click when no accessory slot accepted the item.
            if (!moved) return ItemStack.EMPTY;
        }
        // An emptied source slot is cleared; otherwise setChanged records the smaller stack.
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        return original;
    }

    /**
     * The only check is that the player is alive; there is no distance check.
     */
    @Override
    public boolean stillValid(Player player) { return player.isAlive(); }
}
