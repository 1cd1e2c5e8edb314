// Stand-in for Minecraft's OwnerHurtTargetGoal (and, with byOwnerAttacker, OwnerHurtByTargetGoal): a pet targets what its owner hit, or what hit its owner.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;

public class OwnerHurtTargetGoal extends TargetGoal {
    private final TamableAnimal pet;
    private final boolean byOwnerAttacker;
    private int timestamp = -1;

    public OwnerHurtTargetGoal(TamableAnimal pet, boolean byOwnerAttacker) {
        super(pet, false);
        this.pet = pet;
        this.byOwnerAttacker = byOwnerAttacker;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        if (!pet.isTame() || pet.isOrderedToSit() || !(pet.getOwner() instanceof LivingEntity owner)) return false;
        LivingEntity other = byOwnerAttacker ? owner.getLastHurtByMob() : owner.getLastHurtMob();
        int time = byOwnerAttacker ? owner.getLastHurtByMobTimestamp() : owner.getLastHurtMobTimestamp();
        // This stub has no wantsToAttack check, unlike the game, where the pet's species can
        // refuse a target; a wolf, for example, refuses creepers and its owner's other pets.
        if (other == null || other == pet || time == timestamp || !other.isAlive() || !pet.canAttack(other)) return false;
        targetMob = other;
        return true;
    }

    @Override
    public void start() {
        mob.setTarget(targetMob);
        LivingEntity owner = pet.getOwner();
        if (owner != null) timestamp = byOwnerAttacker ? owner.getLastHurtByMobTimestamp() : owner.getLastHurtMobTimestamp();
        super.start();
    }
}
