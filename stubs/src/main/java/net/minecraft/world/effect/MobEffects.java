// Stand-in for Minecraft's MobEffects: the vanilla effects, registered by id; regeneration, poison, wither and instant health/damage act.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public class MobEffects {
    /**
     * The plain effects change no attributes in this stub, unlike Minecraft, where speed,
     * slowness, strength and the like carry attribute modifiers.
     */
    public static final Holder<MobEffect> SPEED = plain("speed", MobEffect.Category.BENEFICIAL, 0x33EBFF);
    public static final Holder<MobEffect> SLOWNESS = plain("slowness", MobEffect.Category.HARMFUL, 0x8BAFE0);
    public static final Holder<MobEffect> HASTE = plain("haste", MobEffect.Category.BENEFICIAL, 0xD9C043);
    public static final Holder<MobEffect> STRENGTH = plain("strength", MobEffect.Category.BENEFICIAL, 0xFFC700);
    /**
     * The instant effects here run through Periodic on every tick of their duration and report
     * themselves as not instant; Minecraft applies them once and does not keep them as running
     * effects. Undead get no reversed result either.
     */
    public static final Holder<MobEffect> INSTANT_HEALTH = register("instant_health", new Periodic(MobEffect.Category.BENEFICIAL, 0xF82423, 1, (e, a) -> e.heal(4 << a)));
    public static final Holder<MobEffect> INSTANT_DAMAGE = register("instant_damage", new Periodic(MobEffect.Category.HARMFUL, 0xA9656A, 1,
            (e, a) -> e.hurtServer((ServerLevel) e.level(), e.damageSources().magic(), 6 << a)));
    public static final Holder<MobEffect> NAUSEA = plain("nausea", MobEffect.Category.HARMFUL, 0x551D4A);
    public static final Holder<MobEffect> REGENERATION = register("regeneration", new Periodic(MobEffect.Category.BENEFICIAL, 0xCD5CAB, 50, (e, a) -> e.heal(1)));
    public static final Holder<MobEffect> RESISTANCE = plain("resistance", MobEffect.Category.BENEFICIAL, 0x9146F0);
    public static final Holder<MobEffect> FIRE_RESISTANCE = plain("fire_resistance", MobEffect.Category.BENEFICIAL, 0xFF9900);
    public static final Holder<MobEffect> WATER_BREATHING = plain("water_breathing", MobEffect.Category.BENEFICIAL, 0x98DAC0);
    public static final Holder<MobEffect> INVISIBILITY = plain("invisibility", MobEffect.Category.BENEFICIAL, 0xF6F6F6);
    public static final Holder<MobEffect> NIGHT_VISION = plain("night_vision", MobEffect.Category.BENEFICIAL, 0xC2FF66);
    public static final Holder<MobEffect> WEAKNESS = plain("weakness", MobEffect.Category.HARMFUL, 0x484D48);
    public static final Holder<MobEffect> POISON = register("poison", new Periodic(MobEffect.Category.HARMFUL, 0x87A363, 25, (e, a) -> {
        if (e.getHealth() > 1.0F) e.hurtServer((ServerLevel) e.level(), e.damageSources().magic(), 1.0F);
    }));
    public static final Holder<MobEffect> WITHER = register("wither", new Periodic(MobEffect.Category.HARMFUL, 0x736156, 40,
            (e, a) -> e.hurtServer((ServerLevel) e.level(), e.damageSources().wither(), 1.0F)));
    public static final Holder<MobEffect> ABSORPTION = register("absorption", new MobEffect(MobEffect.Category.BENEFICIAL, 0x2552A5) {
        // Unlike Minecraft, the effect is not removed once the absorption amount runs out.
        @Override public void onEffectStarted(LivingEntity e, int a) { e.setAbsorptionAmount(Math.max(e.getAbsorptionAmount(), 4 * (a + 1))); }
    });
    public static final Holder<MobEffect> LUCK = plain("luck", MobEffect.Category.BENEFICIAL, 0x59C106);

    /** An effect whose action runs every {@code interval >> amplifier} ticks. */
    private static class Periodic extends MobEffect {
        private final int interval;
        private final java.util.function.ObjIntConsumer<LivingEntity> action;

        Periodic(Category category, int color, int interval, java.util.function.ObjIntConsumer<LivingEntity> action) {
            super(category, color);
            this.interval = interval;
            this.action = action;
        }

        @Override
        public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
            int i = interval >> amplifier;
            return i <= 0 || duration % i == 0;
        }

        @Override
        public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) {
            action.accept(entity, amplifier);
            return true;
        }
    }

    private static Holder<MobEffect> plain(String name, MobEffect.Category category, int color) { return register(name, new MobEffect(category, color)); }

    private static Holder<MobEffect> register(String name, MobEffect effect) {
        return Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, Identifier.withDefaultNamespace(name), effect);
    }
}
