// Stand-in for Minecraft's Pig: bred with carrots; lightning turns it into a zombified piglin.
package net.minecraft.world.entity.animal.pig;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Pig extends Animal {
    public Pig(EntityType<? extends Pig> type, Level level) { super(type, level); }

    /** Struck by lightning, a pig turns into a zombified piglin. */
    @Override
    public void thunderHit(ServerLevel level, LightningBolt bolt) { convertTo(EntityTypes.ZOMBIFIED_PIGLIN, EntitySpawnReason.CONVERSION); }

    @Override
    public boolean isFood(ItemStack stack) { return stack.is(Items.CARROT); }
}
