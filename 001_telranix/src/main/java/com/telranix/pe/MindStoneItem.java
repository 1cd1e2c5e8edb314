/*
 * Keeps an experience total in the stack's STORED_XP data component, read as 0 when the component
 * is absent. The per-tick loop in PEUtilityEvents drains up to 20 points every other tick from a
 * carried, active stone into it through add. Shift-use hands the whole pool back, and the tooltip
 * shows it.
 */
package com.telranix.pe;

import com.telranix.registry.ModComponents;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Mind Stone: while carried and toggled on, the player's experience is drained into the stone's stored pool.
 * Shift-use releases all stored experience back to the player.
 */
public class MindStoneItem extends ToggleItem {
    public MindStoneItem(Item.Properties props) {
        super(props);
    }

    @Override protected String key() { return "mind_stone"; }

    /** Total stored XP. */
    public static int stored(ItemStack stack) {
        return stack.getOrDefault(ModComponents.STORED_XP.get(), 0);
    }

    public static void add(ItemStack stack, int xp) {
        // The sum is done in long so a large pool cannot wrap: 2,147,483,640 + 20 clamps to
        // Integer.MAX_VALUE, and a negative xp that goes below zero stores 0.
        long v = (long) stored(stack) + xp;
        stack.set(ModComponents.STORED_XP.get(), (int) Math.min(Integer.MAX_VALUE, Math.max(0, v)));
    }

    @Override
    protected boolean sneakUse(Level level, Player player, ItemStack stack) {
        int xp = stored(stack);
        // This returns true even with nothing stored, so shift-use never falls through to the
        // on/off toggle.
        if (xp <= 0) return true;
        // The component is cleared before the points are given, so stored() reads 0 afterwards.
        stack.remove(ModComponents.STORED_XP.get());
        player.giveExperiencePoints(xp);
        PEUtil.say(player, Component.translatable("message.telranix.mind_stone.released", xp), ChatFormatting.GREEN);
        return true;
    }

    @Override
    protected void extraTooltip(ItemStack stack, Item.TooltipContext ctx, Consumer<Component> tooltip) {
        // The %,d format groups digits by the default locale, so 12345 shows as "12,345".
        tooltip.accept(Component.translatable("tooltip.telranix.mind_stone.stored",
                        String.format("%,d", stored(stack)))
                .withStyle(ChatFormatting.GREEN));
    }
}
