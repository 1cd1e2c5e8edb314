// Stand-in for Minecraft's AgeableMob: a mob with an age; negative is a baby that grows up over time.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class AgeableMob extends PathfinderMob {
    public static final int BABY_START_AGE = -24000;
    protected int age;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) { super(type, level); }

    public int getAge() { return age; }

    public void setAge(int age) { this.age = age; }

    @Override
    public boolean isBaby() { return age < 0; }

    @Override
    public void setBaby(boolean baby) { age = baby ? BABY_START_AGE : 0; }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide() && isAlive()) {
            // Unlike Minecraft, crossing age 0 here calls no grow-up hook.
            if (age < 0) age++;
            else if (age > 0) age--;
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput tag) { super.addAdditionalSaveData(tag); tag.putInt("Age", age); }

    @Override
    protected void readAdditionalSaveData(ValueInput tag) { super.readAdditionalSaveData(tag); age = tag.getIntOr("Age", 0); }
}
