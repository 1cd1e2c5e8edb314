// Stand-in for Minecraft's Skeleton.
package net.minecraft.world.entity.monster.skeleton;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/**
 * Melees; no bow attack here.
 */
public class Skeleton extends Monster {
    public Skeleton(EntityType<? extends Skeleton> type, Level level) { super(type, level); }
}
