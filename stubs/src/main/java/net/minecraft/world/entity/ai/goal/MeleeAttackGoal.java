// Stand-in for Minecraft's MeleeAttackGoal: walks to the target and hits it when in reach.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class MeleeAttackGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speed;
    private int cooldown;

    /**
     * This stub ignores followEvenIfNotSeen; in the game it keeps the chase going out of sight,
     * and the game's goal needs a path and line of sight to attack.
     */
    public MeleeAttackGoal(PathfinderMob mob, double speed, boolean followEvenIfNotSeen) {
        this.mob = mob;
        this.speed = speed;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity t = mob.getTarget();
        return t != null && t.isAlive();
    }

    @Override
    public void stop() { mob.getNavigation().stop(); }

    @Override
    public boolean requiresUpdateEveryTick() { return true; }

    @Override
    public void tick() {
        LivingEntity t = mob.getTarget();
        if (t == null) return;
        mob.getLookControl().setLookAt(t, 30, 30);
        if (cooldown > 0) cooldown--;
        if (mob.isWithinMeleeAttackRange(t)) {
            mob.getNavigation().stop();
            if (cooldown <= 0 && mob.level() instanceof ServerLevel sl) {
                cooldown = 20;
                mob.doHurtTarget(sl, t);
            }
        } else {
            mob.getNavigation().moveTo(t, speed);
        }
    }
}
