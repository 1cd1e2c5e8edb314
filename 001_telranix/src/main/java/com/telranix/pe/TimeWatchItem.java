/*
 * Watch whose mode is kept in ITEM_MODE and read modulo 3, with a charge capped at 2. Right-click
 * turns it on or off through ToggleItem. Shift-use only cycles the mode. While the watch is
 * carried and active, PEUtilityEvents uses its charge for the radius (4 + 2 × charge) and for the
 * EMC cost per second (scaled by charge + 1). It uses the mode to push the clock forward or back.
 */
package com.telranix.pe;

import com.telranix.item.Chargeable;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Watch of Flowing Time: shift-use cycles off / forward / rewind, charge sets how strong. The effect is applied by PEUtilityEvents while carried and active. */
public class TimeWatchItem extends ToggleItem implements Chargeable {
    /**
     * Values match the index from PEUtil.mode(stack, 3) and the "watch.telranix.mode.<n>"
     * translation suffix.
     */
    public static final int OFF = 0;
    public static final int FORWARD = 1;
    public static final int REWIND = 2;

    public TimeWatchItem(Item.Properties props) {
        super(props);
    }

    @Override protected String key() { return "watch_of_flowing_time"; }

    /**
     * At charge 2, accelerate uses radius 8, three tick passes and Slowness amplifier 4. The clock
     * moves ±60 ticks each tick.
     */
    @Override public int maxCharge() { return 2; }

    @Override
    protected boolean sneakUse(Level level, Player player, ItemStack stack) {
        // Modes wrap 0 → 1 → 2 → 0. Returning true keeps shift-use from also toggling the watch.
        int mode = PEUtil.cycle(stack, 3);
        PEUtil.say(player, Component.translatable("message.telranix.watch.mode",
                Component.translatable("watch.telranix.mode." + mode)), ChatFormatting.AQUA);
        return true;
    }

    @Override
    protected void extraTooltip(ItemStack stack, Item.TooltipContext ctx, Consumer<Component> tooltip) {
        tooltip.accept(Component.translatable("message.telranix.watch.mode",
                        Component.translatable("watch.telranix.mode." + PEUtil.mode(stack, 3)))
                .withStyle(ChatFormatting.AQUA));
        // Strength is shown counting from 1, so charge 0 reads "1 / 3".
        tooltip.accept(Component.translatable("tooltip.telranix.watch.strength", getCharge(stack) + 1, maxCharge() + 1)
                .withStyle(ChatFormatting.AQUA));
    }
}
