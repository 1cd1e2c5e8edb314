package com.telranix.pe;

import com.telranix.item.SwiftwolfRingItem;
import com.telranix.registry.ModComponents;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Shared plumbing for the PE-style items: per-item mode, action-bar one-liners, and the generic EMC payment hook. */
public final class PEUtil {
    private PEUtil() {}

    /** The item's current mode index (defaults to 0). */
    public static int mode(ItemStack stack, int count) {
        // floorMod keeps the index in 0..count-1 even for a negative or out-of-range stored value.
        // count must be positive; zero throws.
        return Math.floorMod(stack.getOrDefault(ModComponents.ITEM_MODE.get(), 0), count);
    }

    /** Advance and return the mode. */
    public static int cycle(ItemStack stack, int count) {
        // Wraps around; with count 3, mode 2 advances to 0.
        int next = (mode(stack, count) + 1) % count;
        stack.set(ModComponents.ITEM_MODE.get(), next);
        return next;
    }

    public static void say(Player player, Component message, ChatFormatting color) {
        // Only server players get the message, shown on the action bar. Client-side players are
        // silently skipped.
        if (player instanceof ServerPlayer sp) sp.sendSystemMessage(message.copy().withStyle(color), true);
    }

    /**
     * Pay for an ongoing effect out of the player's EMC through the Swiftwolf ring's payment helper.
     * Tells the player when the cost can't be paid and returns false.
     */
    public static boolean pay(ServerPlayer player, long cost) {
        if (SwiftwolfRingItem.pay(player, cost)) return true;
        say(player, Component.translatable("message.telranix.pering.no_emc"), ChatFormatting.RED);
        return false;
    }

    /** Total experience points: all completed levels plus the progress within the current level. */
    public static int totalXp(Player p) {
        int total = 0;
        // Example: level 2 with progress 0.5 gives 7 + 9 = 16, plus round(0.5 * 11) = 6, so 22.
        for (int l = 0; l < p.experienceLevel; ++l) total += needed(l);
        return total + Math.round(p.experienceProgress * needed(p.experienceLevel));
    }

    private static int needed(int level) {
        // Per-level cost: 7 + 2*level below 15, 37 + 5 per level from 15, and 112 + 9 per level
        // from 30.
        return level >= 30 ? 112 + (level - 30) * 9
                : level >= 15 ? 37 + (level - 15) * 5
                : 7 + level * 2;
    }
}
