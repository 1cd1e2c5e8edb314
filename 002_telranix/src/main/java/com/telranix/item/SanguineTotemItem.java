/*
 * Builds the Sanguine Totem's tooltip: lines for its save, magnet, repel and sustain perks, plus
 * the seconds left on a running recharge. The numbers shown come from the config when it is
 * loaded, and from fixed fallbacks otherwise.
 */
package com.telranix.item;

import com.telranix.Config;
import com.telranix.registry.ModComponents;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/**
 * De Sanguine Totem. Deze klasse levert de tooltip; de effecten zitten in {@link SanguineTotemEvents}.
 */
public class SanguineTotemItem extends Item {

    public SanguineTotemItem(Item.Properties props) {
        super(props);
    }

    @Override
    public void appendHoverText(
            ItemStack stack,
            Item.TooltipContext ctx,
            TooltipDisplay display,
            Consumer<Component> tooltip,
            TooltipFlag flag) {
        // The fallback radius of 12 is used when the config is not loaded.
        int radius = Config.loaded() ? Config.TOTEM_MAGNET_RADIUS.get() : 12;
        tooltip.accept(Component.translatable("tooltip.telranix.sanguine_totem.save")
                .withStyle(ChatFormatting.DARK_RED));
        tooltip.accept(Component.translatable("tooltip.telranix.sanguine_totem.magnet", radius)
                .withStyle(ChatFormatting.GRAY));
        // The repel line is left out when the radius is zero or less, which matches the tick
        // handler skipping repel in that case.
        int repel = Config.loaded() ? Config.TOTEM_REPEL_RADIUS.get() : 6;
        if (repel > 0) {
            tooltip.accept(Component.translatable("tooltip.telranix.sanguine_totem.repel", repel)
                    .withStyle(ChatFormatting.GRAY));
        }
        tooltip.accept(Component.translatable("tooltip.telranix.sanguine_totem.sustain")
                .withStyle(ChatFormatting.GRAY));
        Long until = stack.get(ModComponents.TOTEM_RECHARGE.get());
        // ctx.level() can be null, and then no remaining time can be computed.
        if (until != null && ctx.level() != null) {
            long left = Math.max(0L, until - ctx.level().getGameTime());
            if (left > 0) {
                // Adding 19 before dividing rounds up to whole seconds: 21 ticks left shows 2, and
                // 20 ticks shows 1.
                tooltip.accept(Component.translatable(
                                "tooltip.telranix.sanguine_totem.recharging", (left + 19) / 20)
                        .withStyle(ChatFormatting.RED));
            }
        }
    }
}
