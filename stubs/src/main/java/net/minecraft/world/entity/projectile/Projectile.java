// Stand-in for Minecraft's Projectile: something shot with an owner; flies by its velocity and hits the first entity it meets.
package net.minecraft.world.entity.projectile;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;

/**
 * Unlike Minecraft, a projectile here never hits blocks. Each server tick only looks for the
 * nearest entity along the last move, and only living, non-spectator entities other than the owner
 * count.
 */
public abstract class Projectile extends Entity {
    private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    public void setOwner(Entity owner) { this.owner = owner; }

    public Entity getOwner() { return owner; }

    /** What the projectile was shot from, when known. */
    public ItemStack getWeaponItem() { return null; }

    /** Launches along (x, y, z) at the given speed (inaccuracy adds a little random spread). */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 dir = new Vec3(x, y, z).normalize();
        dir = dir.add(random.nextGaussian() * 0.0075 * inaccuracy, random.nextGaussian() * 0.0075 * inaccuracy, random.nextGaussian() * 0.0075 * inaccuracy);
        setDeltaMovement(dir.scale(velocity));
        setYRot((float) Math.toDegrees(Math.atan2(dir.x, dir.z)));
        setXRot((float) Math.toDegrees(Math.atan2(dir.y, dir.horizontalDistance())));
    }

    /** Flies on with only air drag. */
    @Override
    protected void move() {
        // There is no gravity here, so arrows fly straight, unlike Minecraft, where they drop.
        Vec3 v = getDeltaMovement();
        setPos(getX() + v.x, getY() + v.y, getZ() + v.z);
        setDeltaMovement(v.scale(0.99));
    }

    protected boolean canHitEntity(Entity e) { return e.isAlive() && e != owner && e instanceof LivingEntity && !e.isSpectator(); }

    @Override
    public void tick() {
        Vec3 from = position();
        super.tick();
        if (!(level() instanceof ServerLevel sl) || isRemoved()) return;
        Vec3 moved = position().subtract(from);
        List<Entity> hits = sl.getEntities(this, getBoundingBox().expandTowards(moved.reverse()).inflate(0.3), this::canHitEntity);
        Entity hit = null;
        for (Entity e : hits) if (hit == null || e.distanceToSqr(from) < hit.distanceToSqr(from)) hit = e;
        if (hit == null) return;
        EntityHitResult result = new EntityHitResult(hit);
        if (NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(this, result)).isCanceled()) return;
        onHitEntity(result);
    }

    protected void onHitEntity(EntityHitResult result) {}
}
