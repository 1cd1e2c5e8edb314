/*
 * A target goal that asks Variants.chooseEnemy for a foe on a throttled schedule, sets it on
 * start, and drops it once the mob stops being a variant, loses its target, or the target counts
 * as the owner's ally.
 */
package com.telranix.variant;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;

/**
 * Targets enemies of the variant's owner, looking for a new one every 10 ticks.
 */
public class VariantTargetGoal extends TargetGoal {
    private int nextCheck;

    public VariantTargetGoal(Mob mob) {
        super(mob, false);
        setFlags(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        // The counter starts at 0, so the first call searches at once; after a search, nine calls
        // return false and the tenth searches again.
        if (--nextCheck > 0) {
            return false;
        }
        nextCheck = 10;
        LivingEntity enemy = Variants.chooseEnemy(mob);
        // Refusing the current target keeps the goal from restarting on the foe it already has.
        if (enemy == null || enemy == mob.getTarget()) {
            return false;
        }
        targetMob = enemy;
        return true;
    }

    @Override
    public boolean canContinueToUse() {
        VariantData d = Variants.get(mob);
        LivingEntity target = mob.getTarget();
        if (d == null || target == null || Variants.isAlly(d.owner(), target)) {
            return false;
        }
        return super.canContinueToUse();
    }

    @Override
    protected double getFollowDistance() {
        // Matches the 48-block limit that Variants uses when judging a candidate.
        return 48.0;
    }

    @Override
    public void start() {
        // The target is set here rather than in canUse, so a chosen foe applies only once the
        // selector actually starts the goal.
        mob.setTarget(targetMob);
        super.start();
    }
}
