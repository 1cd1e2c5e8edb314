// Stand-in for Minecraft's Sheep: bred with wheat; shearing drops 1-3 white wool and leaves it sheared.
package net.minecraft.world.entity.animal.sheep;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Shearable;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class Sheep extends Animal implements Shearable {
    private boolean sheared;

    public Sheep(EntityType<? extends Sheep> type, Level level) { super(type, level); }

    @Override
    public boolean isFood(ItemStack stack) { return stack.is(Items.WHEAT); }

    public boolean isSheared() { return sheared; }

    @Override
    public boolean readyForShearing() { return isAlive() && !sheared && !isBaby(); }

    @Override
    public void shear(ServerLevel level, SoundSource source, ItemStack shears) {
        sheared = true;
        int n = 1 + getRandom().nextInt(3);
        for (int i = 0; i < n; i++) spawnAtLocation(level, new ItemStack(Items.WHITE_WOOL), 1.0F);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) { super.addAdditionalSaveData(out); out.putBoolean("Sheared", sheared); }

    @Override
    protected void readAdditionalSaveData(ValueInput in) { super.readAdditionalSaveData(in); sheared = in.getBooleanOr("Sheared", false); }
}
