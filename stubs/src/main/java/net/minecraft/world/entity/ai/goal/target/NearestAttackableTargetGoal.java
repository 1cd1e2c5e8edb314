// Stand-in for Minecraft's NearestAttackableTargetGoal: targets the nearest living entity of a class in follow range.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    private final Class<T> targetType;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        super(mob, mustSee);
        this.targetType = targetType;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        if (mob.getRandom().nextInt(10) != 0) return false;
        double d = getFollowDistance();
        T best = null;
        // This search ignores line of sight, unlike the game, whose combat targeting only picks
        // targets the mob can see.
        for (T e : mob.level().getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(d, 4, d), e -> e != mob && e.isAlive() && mob.canAttack(e)
                && !(e instanceof Player p && (p.isCreative() || p.isSpectator())))) {
            if (best == null || mob.distanceToSqr(e) < mob.distanceToSqr(best)) best = e;
        }
        targetMob = best;
        return best != null;
    }

    @Override
    public void start() {
        mob.setTarget(targetMob);
        super.start();
    }
}
