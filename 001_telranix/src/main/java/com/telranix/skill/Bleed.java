/*
 * Keeps a static map of bleeding entities keyed by UUID. When tick() gets a game time that is a
 * multiple of 40, it deals each entity its stored magic damage and spawns redstone-block
 * particles. apply() adds or lengthens an entry, and tick() drops entries whose entity is gone,
 * dead or out of pulses.
 */
package com.telranix.skill;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;

/**
 * Simple periodic "bleed" debuff, pulsing every 40 ticks. Re-applying replaces the
 * current state only when the new pulse count is higher.
 */
public final class Bleed {

    private static final class State {
        /**
         * Held weakly so the map does not keep a removed entity in memory; a cleared reference
         * ends the bleed at the next pulse.
         */
        final WeakReference<LivingEntity> target;
        int pulses;
        final float damage;

        State(LivingEntity target, int pulses, float damage) {
            this.target = new WeakReference<>(target);
            this.pulses = pulses;
            this.damage = damage;
        }
    }

    private static final Map<UUID, State> BLEEDING = new HashMap<>();

    /** True while the tick loop deals damage. */
    public static boolean applying;

    private Bleed() {
    }

    public static void apply(LivingEntity target, int pulses, float damage) {
        State existing = BLEEDING.get(target.getUUID());
        // An equal pulse count keeps the old entry even when the new damage is higher; a longer
        // bleed replaces it, damage included.
        if (existing != null && existing.pulses >= pulses) {
            return; // already bleeding at least as long — don't downgrade
        }
        BLEEDING.put(target.getUUID(), new State(target, pulses, damage));
    }

    public static void tick(long gameTime) {
        if (BLEEDING.isEmpty() || gameTime % 40L != 0L) {
            return;
        }
        applying = true;
        try {
            Iterator<State> it = BLEEDING.values().iterator();
            while (it.hasNext()) {
                State s = it.next();
                LivingEntity e = s.target.get();
                // The decrement comes after the check, so pulses = 3 deals damage three times and
                // the entry is removed at the fourth pulse.
                if (e == null || !e.isAlive() || s.pulses-- <= 0) {
                    it.remove();
                    continue;
                }
                if (e.level() instanceof ServerLevel level) {
                    e.hurtServer(level, level.damageSources().magic(), s.damage);
                    level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK,
                                    Blocks.REDSTONE_BLOCK.defaultBlockState()),
                            e.getX(), e.getY() + e.getBbHeight() * 0.6, e.getZ(),
                            12, 0.2, 0.3, 0.2, 0.1);
                }
            }
        } finally {
            // Resetting in finally keeps the flag from staying set if hurtServer throws.
            applying = false;
        }
    }
}
