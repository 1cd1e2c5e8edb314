package com.telranix.alch;

import com.telranix.item.Accessories;
import com.telranix.registry.ModAttachments;

import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.TriState;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;

@EventBusSubscriber(modid = "telranix")
public final class AlchemicalEvents {
    private AlchemicalEvents() {}

    /** Sends picked-up items into a carried bag that holds an active Void or Black Hole ring. */
    @SubscribeEvent
    public static void onPickup(ItemEntityPickupEvent.Pre event) {
        // Client-side pickups are left to vanilla.
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        ItemEntity entity = event.getItemEntity();
        if (entity.hasPickUpDelay()) return; // respect throw delay so it doesn't snatch what you just dropped

        // Use the first carried bag whose storage holds an active collecting ring.
        for (ItemStack s : Accessories.carried(player)) {
            // Skips non-bag items and bags whose storage has no active collecting ring.
            if (!(s.getItem() instanceof AlchemicalBagItem bag) || !AlchemicalBagItem.collects(player, bag.color)) continue;
            NonNullList<ItemStack> list = player.getData(ModAttachments.ALCHEMICAL_BAGS.get()).get(bag.color);
            // Place into the bag-backed container up to item capacity.
            ItemStack rest = HopperBlockEntity.addItem(null, new ListContainer(list, () -> {}), entity.getItem().copy(), null);
            int taken = entity.getItem().getCount() - rest.getCount();
            // If nothing fit, the event is left untouched and no later bag is tried.
            if (taken <= 0) return;
            // play the pickup for the amount that went into the bag
            player.take(entity, taken);
            if (rest.isEmpty()) {
                entity.discard();
                // Once the whole stack is in the bag, vanilla pickup is stopped. A remainder stays
                // on the ground and the event is left as it was.
                event.setCanPickup(TriState.FALSE);
            } else {
                entity.setItem(rest);
            }
            return;
        }
    }
}
