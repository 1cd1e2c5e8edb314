// Stand-in for Minecraft's Zombie.
package net.minecraft.world.entity.monster.zombie;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class Zombie extends Monster {
    private boolean baby;

    public Zombie(EntityType<? extends Zombie> type, Level level) { super(type, level); }

    @Override
    protected double baseValue(Holder<Attribute> a) {
        if (a == Attributes.ATTACK_DAMAGE) return 3.0;
        if (a == Attributes.FOLLOW_RANGE) return 35.0;
        if (a == Attributes.MOVEMENT_SPEED) return 0.23;
        if (a == Attributes.ARMOR) return 2.0;
        return super.baseValue(a);
    }

    @Override
    public boolean isBaby() { return baby; }

    /**
     * Only flips the flag; Minecraft's Zombie also adds the baby speed bonus.
     */
    @Override
    public void setBaby(boolean baby) { this.baby = baby; }
}
