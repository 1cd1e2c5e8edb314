// Stand-in for NeoForge's ProjectileImpactEvent: posted when a projectile hits; cancel ignores the hit.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.ICancellableEvent;

public class ProjectileImpactEvent extends EntityEvent implements ICancellableEvent {
    private final HitResult hit;
    private final Projectile projectile;

    public ProjectileImpactEvent(Projectile projectile, HitResult hit) { super(projectile); this.projectile = projectile; this.hit = hit; }

    public Projectile getProjectile() { return projectile; }

    public HitResult getRayTraceResult() { return hit; }
}
