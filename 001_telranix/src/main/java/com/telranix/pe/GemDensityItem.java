/*
 * Holds a target item chosen by a five-way mode on the stack, plus an EMC amount in the STORED_EMC
 * component. Sneak-use advances the mode, drops the stored EMC and tells the player the new
 * target. The tooltip line shows that target through the same lookup.
 */
package com.telranix.pe;

import com.telranix.registry.ModComponents;
import com.telranix.registry.ModItems;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** Sneak-right-click cycles the target item and clears the stored EMC. */
public class GemDensityItem extends ToggleItem {

    public GemDensityItem(Properties props) {
        super(props);
    }

    @Override
    protected String key() {
        return "gem_of_eternal_density";
    }

    /**
     * Modes 0 to 3 map to iron, gold, diamond and dark matter; any other mode value gives red
     * matter.
     */
    public static Item target(ItemStack stack) {
        return switch (PEUtil.mode(stack, 5)) {
            case 0 -> Items.IRON_INGOT;
            case 1 -> Items.GOLD_INGOT;
            case 2 -> Items.DIAMOND;
            case 3 -> ModItems.DARK_MATTER.get();
            default -> ModItems.RED_MATTER.get();
        };
    }

    /**
     * A stack without the component reads as 0.
     */
    public static long stored(ItemStack stack) {
        return stack.getOrDefault(ModComponents.STORED_EMC.get(), 0L);
    }

    @Override
    protected boolean sneakUse(Level level, Player player, ItemStack stack) {
        PEUtil.cycle(stack, 5);
        // Removing the component after cycling means EMC gathered toward one target never counts
        // toward the next.
        stack.remove(ModComponents.STORED_EMC.get());
        PEUtil.say(player, Component.translatable("message.telranix.density.target",
            new ItemStack(target(stack)).getHoverName()), ChatFormatting.AQUA);
        return true;
    }

    @Override
    protected void extraTooltip(ItemStack stack, TooltipContext ctx, Consumer<Component> tooltip) {
        tooltip.accept(Component.translatable("message.telranix.density.target",
            new ItemStack(target(stack)).getHoverName()).withStyle(ChatFormatting.AQUA));
    }
}
