// Stand-in for NeoForge's ExplosionKnockbackEvent: the push an explosion gives one entity, which listeners may change.
package net.neoforged.neoforge.event.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ExplosionKnockbackEvent extends ExplosionEvent {
    private final Entity entity;
    private Vec3 knockback;

    public ExplosionKnockbackEvent(Level level, Explosion explosion, Entity entity, Vec3 knockback) {
        super(level, explosion);
        this.entity = entity;
        this.knockback = knockback;
    }

    public Entity getAffectedEntity() { return entity; }

    public Vec3 getKnockbackVelocity() { return knockback; }

    public void setKnockbackVelocity(Vec3 knockback) { this.knockback = knockback; }
}
