// Stand-in for Minecraft's MobEffect: a status effect kind; a few apply a plain per-tick action.
package net.minecraft.world.effect;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
    public enum Category { BENEFICIAL, HARMFUL, NEUTRAL }

    private final Category category;
    private final int color;

    public MobEffect(Category category, int color) { this.category = category; this.color = color; }

    public Category getCategory() { return category; }

    public int getColor() { return color; }

    public boolean isBeneficial() { return category == Category.BENEFICIAL; }

    public boolean isInstantenous() { return false; }

    public void onEffectStarted(LivingEntity entity, int amplifier) {}

    /** Whether the per-tick action runs this tick (duration left, amplifier). */
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) { return false; }

    /** The per-tick action; false removes the effect. */
    public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) { return true; }
}
