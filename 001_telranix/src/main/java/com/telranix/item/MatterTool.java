package com.telranix.item;

import com.telranix.Config;
import com.telranix.registry.ModComponents;
import com.telranix.skill.Skill;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** Gemeenschappelijke eigenschappen voor alle Matter-tools (Dark en Red). */
public interface MatterTool extends Chargeable {

    MatterTier matterTier();

    Skill skill();

    /** Matter-tools hebben 1 (Dark) of 2 (Red) charges. */
    @Override
    default int maxCharge() {
        return matterTier().maxCharge;
    }

    /**
     * Benodigd skill-level voor gegeven charge-target (1 -> tier 1-level, 2 -> tier 2-level, 0 -> 0).
     */
    static int levelForCharge(int charge) {
        // Zero or negative charge needs no skill level.
        if (charge <= 0) {
            return 0;
        }
        // Every charge above 1 uses the tier 2 level.
        return charge == 1 ? Config.MATTER_TIER1_LEVEL.get() : Config.MATTER_TIER2_LEVEL.get();
    }

    /**
     * Gedeelde tooltip voor alle Matter-tools: huidige charge, vereisten per charge en een hint.
     */
    static void appendTooltip(MatterTool tool, ItemStack stack, Consumer<Component> tooltip) {
        int charge = stack.getOrDefault(ModComponents.CHARGE.get(), 0);
        // Each charge adds one block on every side: charge 0 gives 1x1, charge 2 gives 5x5.
        int size = charge * 2 + 1; // zijde van het werkgebied
        tooltip.accept(Component.translatable(
                        "tooltip.telranix.charge", charge, tool.maxCharge(), size, size)
                .withStyle(ChatFormatting.AQUA));
        // Requirements come from config values, so they are listed only once the config is loaded.
        if (Config.loaded()) {
            for (int c = 1; c <= tool.maxCharge(); c++) {
                tooltip.accept(Component.translatable(
                                "tooltip.telranix.charge_requirement", c, tool.skill().displayName(), levelForCharge(c))
                        .withStyle(ChatFormatting.GRAY));
            }
        }
        tooltip.accept(Component.translatable("tooltip.telranix.charge_hint").withStyle(ChatFormatting.DARK_GRAY));
    }
}
