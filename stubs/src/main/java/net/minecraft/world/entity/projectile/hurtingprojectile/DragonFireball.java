// Stand-in for Minecraft's DragonFireball: the dragon's fireball; on hit it hurts the target with dragon breath and goes.
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Minecraft's dragon fireball leaves a lingering breath cloud on impact; this one only deals 6
 * indirect magic damage to the entity hit.
 */
public class DragonFireball extends AbstractHurtingProjectile {
    public DragonFireball(EntityType<? extends DragonFireball> type, Level level) { super(type, level); }

    public DragonFireball(Level level, LivingEntity owner, Vec3 direction) { super(EntityTypes.DRAGON_FIREBALL, owner, direction, level); }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        if (level() instanceof ServerLevel sl) result.getEntity().hurtServer(sl, damageSources().indirectMagic(this, getOwner()), 6.0F);
        discard();
    }
}
