// Stand-in for Minecraft's Arrow: the plain arrow.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Unlike Minecraft's Arrow, this one carries no potion effects.
 */
public class Arrow extends AbstractArrow {
    public Arrow(EntityType<? extends Arrow> type, Level level) { super(type, level); }

    public Arrow(Level level, double x, double y, double z, ItemStack pickupItem, ItemStack firedFrom) { super(EntityTypes.ARROW, x, y, z, level, pickupItem, firedFrom); }

    public Arrow(Level level, LivingEntity owner, ItemStack pickupItem, ItemStack firedFrom) {
        this(level, owner.getX(), owner.getEyeY() - 0.1, owner.getZ(), pickupItem, firedFrom);
        setOwner(owner);
    }
}
