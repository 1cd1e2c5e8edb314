// Stand-in for Minecraft's IronGolem: a strong golem that fights what it targets.
package net.minecraft.world.entity.animal.golem;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.level.Level;

public class IronGolem extends AbstractGolem {
    public IronGolem(EntityType<? extends IronGolem> type, Level level) { super(type, level); }

    /**
     * Melee only here; Minecraft's iron golem also adds strolling, looking and village-defence
     * target goals.
     */
    @Override
    protected void registerGoals() { goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.0, true)); }

    @Override
    protected double baseValue(Holder<Attribute> a) {
        if (a == Attributes.MAX_HEALTH) return 100.0;
        if (a == Attributes.ATTACK_DAMAGE) return 15.0;
        if (a == Attributes.KNOCKBACK_RESISTANCE) return 1.0;
        return super.baseValue(a);
    }
}
