package com.telranix.variant;

import java.util.EnumSet;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Vanilla "follow my master" behaviour, generalised: the variant walks to its owner once
 * they're more than START blocks away, stops within STOP blocks, and teleports to them
 * beyond TELEPORT blocks.
 */
public class VariantFollowOwnerGoal extends Goal {
    /**
     * Distances in blocks. Checks compare their squares.
     */
    private static final double START = 10, STOP = 3, TELEPORT = 24;

    private final PathfinderMob mob;
    private ServerPlayer owner;
    private int repath;

    public VariantFollowOwnerGoal(PathfinderMob mob) {
        this.mob = mob;
        // MOVE and LOOK keep other goals with those flags from running while following.
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        VariantData d = Variants.get(mob);
        if (d == null || d.staying() || mob.isPassenger() || mob.isLeashed()) return false;
        ServerPlayer p = Variants.owner(mob);
        // Nothing happens until the owner is at least START blocks away.
        if (p == null || mob.distanceToSqr(p) < START * START) return false;
        // Keep fighting a live target unless the owner is out of teleport range.
        if (mob.getTarget() != null && mob.getTarget().isAlive() && mob.distanceToSqr(p) < TELEPORT * TELEPORT) return false;
        owner = p;
        return true;
    }

    @Override
    public boolean canContinueToUse() {
        VariantData d = Variants.get(mob);
        // Following ends within STOP blocks, when the owner dies or changes dimension, or when the
        // variant is set to stay.
        return d != null && !d.staying() && owner != null && owner.isAlive()
                && owner.level() == mob.level() && mob.distanceToSqr(owner) > STOP * STOP;
    }

    @Override
    public void start() {
        repath = 0;
    }

    @Override
    public void stop() {
        owner = null;
        mob.getNavigation().stop();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        // Every-tick updates keep the look target steady and make repath count real ticks.
        return true;
    }

    @Override
    public void tick() {
        mob.getLookControl().setLookAt(owner, 10, mob.getMaxHeadXRot());
        if (--repath > 0) return;
        // With every-tick updates this stays 10 ticks between path requests.
        repath = adjustedTickDelay(10);
        if (mob.distanceToSqr(owner) > TELEPORT * TELEPORT) {
            Variants.teleportToOwner(mob, owner);
        } else {
            mob.getNavigation().moveTo(owner, 1.2);
        }
    }
}
