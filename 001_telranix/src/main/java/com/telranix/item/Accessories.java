package com.telranix.item;

import com.telranix.TelraNix;
import com.telranix.registry.ModAttachments;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.gamerules.GameRules;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

/**
 * Equivalent-Exchange-style accessory slots: two rings and a necklace.
 * Stored as an attachment on the player (a 3-element list, indexed below).
 */
@EventBusSubscriber(modid = "telranix")
public final class Accessories {

    /** Slot indices into the stored stack list. */
    public static final int RING_1 = 0;
    public static final int RING_2 = 1;
    public static final int NECKLACE = 2;

    public static final TagKey<Item> RINGS = TagKey.create(Registries.ITEM, TelraNix.id("rings"));
    public static final TagKey<Item> NECKLACES = TagKey.create(Registries.ITEM, TelraNix.id("necklaces"));

    private Accessories() {}

    /**
     * Index must be RING_1, RING_2 or NECKLACE. A slot past the stored list's size reads as empty,
     * as set pads the list.
     */
    public static ItemStack get(Player player, int index) {
        List<ItemStack> list = player.getData(ModAttachments.ACCESSORIES);
        return index < list.size() ? list.get(index) : ItemStack.EMPTY;
    }

    public static void set(Player player, int index, ItemStack stack) {
        // Works on a mutable copy and pads it to three entries first, so a stored list shorter
        // than three slots still accepts any valid index.
        List<ItemStack> list = new ArrayList<>(player.getData(ModAttachments.ACCESSORIES));
        while (list.size() < 3) {
            list.add(ItemStack.EMPTY);
        }
        // The stack is copied so later edits to the caller's stack never reach the stored slot.
        list.set(index, stack.copy());
        // Stored as an unmodifiable list; a null stack would fail here.
        player.setData(ModAttachments.ACCESSORIES, List.copyOf(list));
    }

    /** Whether the given stack is valid in the two ring slots. */
    public static boolean isRing(ItemStack stack) {
        return stack.is(RINGS);
    }

    /** Whether the given stack is valid in the necklace slot. */
    public static boolean isNecklace(ItemStack stack) {
        return stack.is(NECKLACES);
    }

    /** All items the player is currently carrying via accessory slots and inventory. */
    public static List<ItemStack> carried(Player player) {
        List<ItemStack> out = new ArrayList<>();
        List<ItemStack> worn = player.getData(ModAttachments.ACCESSORIES);
        // Worn items come first (necklace, then rings), ahead of the inventory. The size check
        // tolerates a stored list shorter than three.
        for (int i : new int[] {NECKLACE, RING_1, RING_2}) {
            if (i < worn.size() && !worn.get(i).isEmpty()) {
                out.add(worn.get(i));
            }
        }
        Inventory inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (!s.isEmpty()) {
                out.add(s);
            }
        }
        return out;
    }

    /** Persists a worn list after a menu edit. */
    public static void saveWorn(Player player) {
        // Writes the current list back through setData as a new unmodifiable copy; the contents
        // are unchanged.
        player.setData(ModAttachments.ACCESSORIES, List.copyOf(player.getData(ModAttachments.ACCESSORIES)));
    }

    /** Opens the accessory-slot screen (reuses the back-slot menu, which shows all three slots). */
    public static void open(ServerPlayer player) {
        player.openMenu(new net.minecraft.world.SimpleMenuProvider(
                (id, inv, p) -> new com.telranix.menu.BackSlotMenu(id, inv, player),
                net.minecraft.network.chat.Component.translatable("container.telranix.accessories")));
    }

    /**
     * LOWEST priority lets earlier handlers cancel the death first; a cancelled death keeps the
     * accessories.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        if (event.isCanceled() || !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (player.level().getGameRules().get(GameRules.KEEP_INVENTORY)) {
            return;
        }
        // Each non-empty slot is dropped as a copy and then cleared, so the item exists only in
        // the world afterwards.
        for (int i = 0; i < 3; i++) {
            ItemStack s = get(player, i);
            if (!s.isEmpty()) {
                player.drop(s.copy(), true, net.minecraft.util.Prediction.SERVER_ONLY);
                set(player, i, ItemStack.EMPTY);
            }
        }
    }
}
