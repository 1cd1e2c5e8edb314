/*
 * Lets a creeper blast repeatedly without dying or breaking blocks. canUse starts the goal once
 * the cooldown is over and the target is within 3 blocks, or the creeper is already swelling. tick
 * keeps it swelling while the target stays alive, within 7 blocks and in sight, and otherwise
 * deflates it. At 0.75 swell it explodes with ExplosionInteraction.NONE, deflates again and starts
 * the cooldown.
 */
package com.telranix.variant;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.level.Level;

/**
 * Blast goal for creeper variants: swells up near a visible target and explodes without breaking
 * blocks and without dying, then waits a cooldown before it can blast again.
 */
public class VariantCreeperBlastGoal extends Goal {
    private static final float TRIGGER = 0.75F;
    /**
     * Cooldown in game ticks, so 60 is three seconds at 20 ticks per second.
     */
    private static final int COOLDOWN = 60;

    private final Creeper creeper;
    /**
     * readyAt starts at 0, so the first blast is available at once.
     */
    private long readyAt;

    public VariantCreeperBlastGoal(final Creeper creeper) {
        this.creeper = creeper;
        // The MOVE flag keeps other movement goals off while this one runs, and start also halts
        // navigation.
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        final LivingEntity target = creeper.getTarget();
        return target != null && target.isAlive()
                && creeper.level().getGameTime() >= readyAt
                && (creeper.getSwellDir() > 0 || creeper.distanceToSqr(target) < 3.0 * 3.0);
    }

    @Override
    public void start() {
        creeper.getNavigation().stop();
    }

    @Override
    public void stop() {
        // Ending the goal reverses swelling so the creeper deflates instead of staying primed.
        creeper.setSwellDir(-1);
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void tick() {
        final LivingEntity target = creeper.getTarget();
        if (target == null || !target.isAlive()
                || creeper.distanceToSqr(target) > 7.0 * 7.0
                || !creeper.getSensing().hasLineOfSight(target)) {
            creeper.setSwellDir(-1);
            return;
        }
        creeper.setSwellDir(1);
        if (creeper.getSwelling(1.0F) >= TRIGGER && creeper.level() instanceof ServerLevel level) {
            // Powered creepers blast wider; blocks stay intact.
            final float radius = creeper.isPowered() ? 6.0F : 3.0F;
            level.explode(creeper, creeper.getX(), creeper.getY(), creeper.getZ(), radius,
                    Level.ExplosionInteraction.NONE);
            creeper.setSwellDir(-1);
            // canUse stays false until game time reaches readyAt, 60 ticks after the blast.
            readyAt = level.getGameTime() + COOLDOWN;
        }
    }
}
