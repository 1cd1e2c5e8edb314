// Stand-in for NeoForge's ItemEntityPickupEvent: Pre may allow or refuse a player's pickup, Post reports it.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.util.TriState;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

public abstract class ItemEntityPickupEvent extends Event {
    private final Player player;
    private final ItemEntity item;

    protected ItemEntityPickupEvent(Player player, ItemEntity item) { this.player = player; this.item = item; }

    public Player getPlayer() { return player; }

    public ItemEntity getItemEntity() { return item; }

    public static class Pre extends ItemEntityPickupEvent {
        private TriState canPickup = TriState.DEFAULT;

        public Pre(Player player, ItemEntity item) { super(player, item); }

        public TriState canPickup() { return canPickup; }

        public void setCanPickup(TriState state) { this.canPickup = state; }
    }

    /**
     * NeoForge's Post also has getCurrentStack for the item entity's present stack; this stub
     * offers only the original stack.
     */
    public static class Post extends ItemEntityPickupEvent {
        private final ItemStack originalStack;

        public Post(Player player, ItemEntity item, ItemStack originalStack) { super(player, item); this.originalStack = originalStack; }

        public ItemStack getOriginalStack() { return originalStack; }
    }
}
