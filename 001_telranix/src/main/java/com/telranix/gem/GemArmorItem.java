/*
 * A gem armor piece that always uses the RED matter tier and remembers which ArmorType it is. Its
 * static helpers read the equipment slots and the toggle component for the event handlers. wearing
 * accepts a slot only if it holds a gem piece of the matching type, fullSet needs all four, and
 * the tooltip shows the on/off state for the helmet and boots.
 */
package com.telranix.gem;

import com.telranix.item.MatterArmorItem;
import com.telranix.item.MatterTier;
import com.telranix.registry.ModComponents;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.equipment.ArmorType;

/** Gem armor piece. Effects live in GemArmorEvents; this owns the tooltip and the
 *  shared set-check/toggle helpers. */
public class GemArmorItem extends MatterArmorItem {

    /**
     * wearing compares this field with the slot's type, so a gem piece that ends up in a different
     * slot does not count.
     */
    public final ArmorType type;

    public GemArmorItem(ArmorType type, Item.Properties props) {
        super(MatterTier.RED, props);
        this.type = type;
    }

    /** Toggle state, defaulting off. */
    public static boolean toggled(ItemStack stack) {
        // A stack without the component reads as off.
        return stack.getOrDefault(ModComponents.GEM_TOGGLE.get(), false);
    }

    public static boolean wearing(Player player, ArmorType type) {
        ItemStack stack = player.getItemBySlot(type.getSlot());
        // Both the item class and its stored type must match the slot being asked about.
        return stack.getItem() instanceof GemArmorItem g && g.type == type;
    }

    public static boolean fullSet(Player player) {
        // Returns false at the first of the four slots that lacks its matching piece.
        for (ArmorType type : new ArmorType[] {
                ArmorType.HELMET, ArmorType.CHESTPLATE, ArmorType.LEGGINGS, ArmorType.BOOTS})
            if (!wearing(player, type)) return false;
        return true;
    }

    /**
     * Returns whatever is in the slot, unchecked; callers in the events call wearing first.
     */
    public static ItemStack worn(Player player, ArmorType type) {
        return player.getItemBySlot(type.getSlot());
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext ctx, TooltipDisplay display,
                                Consumer<Component> tooltip, TooltipFlag flag) {
        // Gives the tooltip key suffix, so LEGGINGS yields "tooltip.telranix.gem_leggings".
        String piece = switch (type) {
            case HELMET -> "helmet";
            case CHESTPLATE -> "chestplate";
            case LEGGINGS -> "leggings";
            case BOOTS -> "boots";
            default -> "boots";
        };
        tooltip.accept(Component.translatable("tooltip.telranix.gem_" + piece)
                .withStyle(ChatFormatting.GRAY));
        // Only the helmet and boots have a toggle, shown green when on and red when off, with the
        // on/off word passed as the argument.
        if (type == ArmorType.HELMET || type == ArmorType.BOOTS) {
            String feature = type == ArmorType.HELMET
                    ? "tooltip.telranix.gem_night_vision"
                    : "tooltip.telranix.gem_step_assist";
            tooltip.accept(Component.translatable(feature,
                    Component.translatable(toggled(stack) ? "options.on" : "options.off"))
                    .withStyle(toggled(stack) ? ChatFormatting.GREEN : ChatFormatting.RED));
        }
        tooltip.accept(Component.translatable("tooltip.telranix.gem_set")
                .withStyle(ChatFormatting.DARK_GRAY));
    }

    static EquipmentSlot slot(ArmorType type) { return type.getSlot(); }
}
