package com.telranix.menu;

import com.telranix.emc.EmcManager;
import com.telranix.registry.ModMenus;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * A transmutation-tablet inventory: a single "burn" slot for consuming items into EMC, plus the
 * player inventory. Shift-clicking player-inventory items moves them into the burn slot.
 */
public class TransmutationMenu extends AbstractContainerMenu {

    public static final int WIDTH = 200;

    /** Opens this menu for the player, with no extra data. */
    public static void open(ServerPlayer player) {
        // Nothing extra is written, which matches the client constructor ignoring its buffer.
        player.openMenu(
                new SimpleMenuProvider((id, inv, p) -> new TransmutationMenu(id, inv),
                        Component.translatable("container.telranix.transmutation")),
                buf -> {});
    }
    public static final int HEIGHT = 222;

    public static final int GRID_X = 8, GRID_Y = 36;
    public static final int GRID_COLS = 9, GRID_ROWS = 4;
    public static final int BURN_X = 178, BURN_Y = 46;

    public static final int INV_X = 8, INV_Y = 140;

    private final Player player;
    private final SimpleContainer burn = new SimpleContainer(1) {
        @Override
        public void setChanged() {
            super.setChanged();
            // Any change to the burn slot, including one made by a player, triggers a burn
            // attempt.
            onBurnSlotChanged();
        }
    };

    // Set while this menu burns an item, so burning one stack doesn't recursively re-trigger itself.
    private boolean burning;

    /** Client-side constructor matching the network opener. */
    public TransmutationMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buf) {
        this(id, inventory);
    }

    public TransmutationMenu(int id, Inventory inventory) {
        super(ModMenus.TRANSMUTATION.get(), id);
        this.player = inventory.player;
        boolean client = player.level().isClientSide();

        // Burn slot: only accepts what EmcManager can burn.
        addSlot(new Slot(burn, 0, BURN_X, BURN_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return EmcManager.canBurn(stack, client);
            }
        });

        addStandardInventorySlots(inventory, INV_X, INV_Y);
    }

    /** Burns anything dropped into the slot into EMC for the player. Runs server-side. */
    private void onBurnSlotChanged() {
        // Burning happens only on the server; the flag stops the setItem below from re-entering
        // through setChanged.
        if (burning || !(player instanceof ServerPlayer sp)) return;
        ItemStack stack = burn.getItem(0);
        if (stack.isEmpty()) return; // change was a removal, not an insertion
        burning = true;
        try {
            // Clear the slot only if the burn succeeded.
            if (EmcManager.burn(sp, stack)) {
                burn.setItem(0, ItemStack.EMPTY);
            }
        } finally {
            burning = false;
        }
        // Pushes the cleared slot to the client at once.
        broadcastChanges();
    }

    // Shift-click: anything from the player inventory is pushed into the burn slot (and burned).
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot source = slots.get(index);
        if (!source.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = source.getItem();
        ItemStack copy = stack.copy();

        if (index == 0) {
            // Slot 0 is the burn slot; the 36 player slots start at index 1 and are filled from
            // the end.
            if (!moveItemStackTo(stack, 1, 1 + 36, true)) return ItemStack.EMPTY;
        } else {
            // Items that cannot be burned are refused, so nothing moves.
            if (!slots.get(0).mayPlace(stack) || !moveItemStackTo(stack, 0, 1, false)) {
                return ItemStack.EMPTY;
            }
        }
        if (stack.isEmpty()) source.setByPlayer(ItemStack.EMPTY);
        else source.setChanged();
        return copy;
    }

    @Override
    public boolean stillValid(Player player) {
        // There is no block to stay near, so the menu stays open as long as the player is alive.
        return player.isAlive();
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Returns any item left in the burn slot to the player, so nothing is lost on close.
        clearContainer(player, burn);
    }
}
