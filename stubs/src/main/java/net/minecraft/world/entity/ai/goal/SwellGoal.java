// Stand-in for Minecraft's SwellGoal: a creeper swells while its target is close and seen.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Creeper;

public class SwellGoal extends Goal {
    private final Creeper creeper;

    public SwellGoal(Creeper creeper) {
        this.creeper = creeper;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        LivingEntity t = creeper.getTarget();
        return creeper.getSwellDir() > 0 || t != null && creeper.distanceToSqr(t) < 9.0;
    }

    @Override
    public void start() { creeper.getNavigation().stop(); }

    @Override
    public boolean requiresUpdateEveryTick() { return true; }

    @Override
    public void tick() {
        // Reads the creeper's current target each tick, unlike Minecraft, which uses the target
        // captured in start.
        LivingEntity t = creeper.getTarget();
        if (t == null || creeper.distanceToSqr(t) > 49.0 || !creeper.getSensing().hasLineOfSight(t)) creeper.setSwellDir(-1);
        else creeper.setSwellDir(1);
    }
}
