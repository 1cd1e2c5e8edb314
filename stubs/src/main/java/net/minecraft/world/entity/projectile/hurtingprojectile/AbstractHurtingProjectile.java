// Stand-in for Minecraft's AbstractHurtingProjectile: a fireball-like projectile flying straight along its direction.
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Flies at a constant one block per tick along the normalized direction, with none of Minecraft's
 * acceleration or slowing.
 */
public abstract class AbstractHurtingProjectile extends Projectile {
    private int life;

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level) { super(type, level); }

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, LivingEntity owner, Vec3 direction, Level level) {
        this(type, level);
        setOwner(owner);
        snapTo(owner.getX(), owner.getY(), owner.getZ(), owner.getYRot(), owner.getXRot());
        setDeltaMovement(direction.normalize());
    }

    @Override
    protected void move() { setPos(getX() + getDeltaMovement().x, getY() + getDeltaMovement().y, getZ() + getDeltaMovement().z); }

    @Override
    public void tick() {
        super.tick();
        if (++life >= 1200) discard();
    }
}
