// Stand-in for Minecraft's CriteriaTriggers: advancement triggers; no advancements exist here, so they do nothing.
package net.minecraft.advancements.triggers;

import java.util.Collection;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;

public final class CriteriaTriggers {
    private CriteriaTriggers() {}

    public static final FishingRodHooked FISHING_ROD_HOOKED = new FishingRodHooked();
    public static final EnchantedItem ENCHANTED_ITEM = new EnchantedItem();
    public static final UsedTotem USED_TOTEM = new UsedTotem();

    /**
     * Minecraft's trigger would check the player's listening advancement criteria; here every
     * argument is ignored.
     */
    public static final class FishingRodHooked {
        public void trigger(ServerPlayer player, ItemStack rod, FishingHook hook, Collection<ItemStack> catches) {}
    }

    public static final class EnchantedItem {
        public void trigger(ServerPlayer player, ItemStack stack, int levels) {}
    }

    public static final class UsedTotem {
        public void trigger(ServerPlayer player, ItemStack totem) {}
    }
}
