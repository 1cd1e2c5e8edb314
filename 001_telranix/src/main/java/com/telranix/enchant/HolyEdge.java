package com.telranix.enchant;

import com.telranix.Config;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Holy Edge: a weapon carrying both Sharpness and Smite deals extra damage, scaled by the
 * configured amount per level times the lower of the two levels. Optionally limited to entities
 * sensitive to Smite.
 *
 * Applied as a pure scale of the incoming damage amount on direct hits from a living attacker;
 * the damage source itself is left untouched.
 */
@EventBusSubscriber(modid = "telranix")
public final class HolyEdge {
    private HolyEdge() {}

    private static int level(ItemStack weapon, ResourceKey<Enchantment> key) {
        // The first matching entry wins and an absent enchantment reads as 0.
        for (Object2IntMap.Entry<Holder<Enchantment>> e : weapon.getEnchantments().entrySet()) {
            if (e.getKey().is(key)) return e.getIntValue();
        }
        return 0;
    }

    /** The Holy Edge damage multiplier for a weapon, 1.0 unless both halves of the pair are present. */
    public static float multiplier(ItemStack weapon) {
        if (weapon == null || weapon.isEmpty()) return 1.0F;
        int sharp = level(weapon, Enchantments.SHARPNESS);
        if (sharp <= 0) return 1.0F;
        int smite = level(weapon, Enchantments.SMITE);
        if (smite <= 0) return 1.0F;
        // With 0.1 per level, Sharpness 5 and Smite 3 give 1 + 0.1 × 3 = 1.3.
        return 1.0F + (float) (Config.HOLY_EDGE_PER_LEVEL.get() * Math.min(sharp, smite));
    }

    /**
     * Low priority runs after default-priority listeners, so the multiplier scales the amount they
     * leave.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        LivingEntity victim = event.getEntity();
        // Damage is only scaled on the server side.
        if (victim.level().isClientSide()) return;
        DamageSource source = event.getSource();
        // This requires the attacker to be the direct entity, so projectiles and other indirect
        // hits do not qualify.
        if (!(source.getEntity() instanceof LivingEntity attacker) || source.getDirectEntity() != attacker) return;
        if (Config.HOLY_EDGE_UNDEAD_ONLY.get() && !victim.is(EntityTypeTags.SENSITIVE_TO_SMITE)) return;
        float mult = multiplier(source.getWeaponItem());
        // The amount is left alone unless the multiplier exceeds 1.
        if (mult > 1.0F) event.setAmount(event.getAmount() * mult);
    }

    /** Adds the Holy Edge line to the tooltip of qualifying weapons. */
    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        // The tooltip waits for config because multiplier() and the key choice both read config
        // values.
        if (!Config.loaded()) return;
        float mult = multiplier(event.getItemStack());
        if (mult <= 1.0F) return;
        // The multiplier is shown rounded to two decimals.
        event.getToolTip().add(Component.translatable(
                Config.HOLY_EDGE_UNDEAD_ONLY.get() ? "tooltip.telranix.holy_edge.undead" : "tooltip.telranix.holy_edge.all",
                String.format("%.2f", mult)).withStyle(ChatFormatting.GOLD));
    }
}
