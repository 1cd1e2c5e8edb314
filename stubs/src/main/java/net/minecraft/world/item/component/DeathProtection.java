// Stand-in for Minecraft's DeathProtection component: what a totem does when it saves its holder.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public record DeathProtection(boolean clearEffects, List<Effect> effects) {
    /** One effect applied on a save. */
    public record Effect(net.minecraft.core.Holder<net.minecraft.world.effect.MobEffect> effect, int duration, int amplifier) {}

    public static final DeathProtection TOTEM_OF_UNDYING = new DeathProtection(true, List.of(
            new Effect(MobEffects.REGENERATION, 900, 1), new Effect(MobEffects.ABSORPTION, 100, 1), new Effect(MobEffects.FIRE_RESISTANCE, 800, 0)));

    public void applyEffects(ItemStack stack, LivingEntity entity) {
        if (clearEffects) entity.removeAllEffects();
        for (Effect e : effects) entity.addEffect(new MobEffectInstance(e.effect(), e.duration(), e.amplifier()));
    }
}
