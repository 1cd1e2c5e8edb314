// Stand-in for Minecraft's Explosion: what listeners may ask of an explosion.
package net.minecraft.world.level;

import org.jetbrains.annotations.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

public interface Explosion {
    ServerLevel level();

    Vec3 center();

    float radius();

    @Nullable
    Entity getDirectSourceEntity();

    @Nullable
    LivingEntity getIndirectSourceEntity();

    Level.ExplosionInteraction getBlockInteraction();

    boolean canTriggerBlocks();

    /** Who caused an explosion from this source: the igniter of TNT, the shooter of a projectile, or the living source itself. */
    @Nullable
    static LivingEntity getIndirectSourceEntity(@Nullable Entity source) {
        if (source instanceof PrimedTnt tnt) return tnt.getOwner();
        if (source instanceof LivingEntity l) return l;
        if (source instanceof Projectile p && p.getOwner() instanceof LivingEntity l) return l;
        return null;
    }
}
