// Stand-in for Minecraft's ServerExplosion: breaks the blocks in its radius that do not resist it, hurts and pushes the entities in range, with NeoForge's Start/Detonate/knockback events.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.level.ExplosionKnockbackEvent;

public class ServerExplosion implements Explosion {
    private final ServerLevel level;
    @Nullable private final Entity source;
    private final DamageSource damageSource;
    private final Vec3 center;
    private final float radius;
    private final boolean fire;
    private final Level.ExplosionInteraction interaction;

    public ServerExplosion(ServerLevel level, @Nullable Entity source, @Nullable DamageSource damageSource, Vec3 center, float radius, boolean fire, Level.ExplosionInteraction interaction) {
        this.level = level;
        this.source = source;
        this.damageSource = damageSource != null ? damageSource : level.damageSources().explosion(source, Explosion.getIndirectSourceEntity(source));
        this.center = center;
        this.radius = radius;
        this.fire = fire;
        this.interaction = interaction;
    }

    @Override public ServerLevel level() { return level; }

    @Override public Vec3 center() { return center; }

    @Override public float radius() { return radius; }

    @Override @Nullable public Entity getDirectSourceEntity() { return source; }

    @Override @Nullable public LivingEntity getIndirectSourceEntity() { return Explosion.getIndirectSourceEntity(source); }

    @Override public Level.ExplosionInteraction getBlockInteraction() { return interaction; }

    @Override public boolean canTriggerBlocks() { return interaction != Level.ExplosionInteraction.NONE; }

    public boolean interactsWithBlocks() {
        return switch (interaction) {
            case NONE -> false;
            case MOB -> EventHooks.canEntityGrief(level, source);
            default -> true;
        };
    }

    /**
     * The plain rule: a block at distance d breaks when radius − d > (its resistance + 0.3) × 0.3; an entity within
     * 2·radius takes the host's blast damage (impact (1 − d/2r), damage (impact² + impact)/2 × 7 × 2r + 1) and a push.
     */
    public void explode() {
        if (NeoForge.EVENT_BUS.post(new ExplosionEvent.Start(level, this)).isCanceled()) return;
        List<BlockPos> blocks = new ArrayList<>();
        if (interactsWithBlocks()) {
            int r = (int) Math.ceil(radius);
            BlockPos c = BlockPos.containing(center);
            // Blocks are chosen cell by cell by distance, with no rays, so resistant blocks do not
            // shelter those behind them as they do in Minecraft.
            for (BlockPos p : BlockPos.betweenClosed(c.offset(-r, -r, -r), c.offset(r, r, r))) {
                BlockState s = level.getBlockState(p);
                if (s.isAir() || s.liquid()) continue;
                double d = Math.sqrt(p.distToCenterSqr(center.x, center.y, center.z));
                if (radius - d > (s.getExplosionResistance() + 0.3f) * 0.3f) blocks.add(p);
            }
        }
        double reach = radius * 2.0;
        List<Entity> entities = level.getEntities(source, new AABB(center, center).inflate(reach + 1), e -> !e.isSpectator());
        NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, this, blocks, entities));
        for (Entity e : entities) {
            // Blocks in between do not shield an entity here: damage and push use only distance,
            // while Minecraft scales impact by how much of the entity the blast can see.
            double dist = Math.sqrt(e.distanceToSqr(center.x, center.y, center.z)) / reach;
            if (dist > 1.0) continue;
            double impact = 1.0 - dist;
            e.hurtServer(level, damageSource, (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
            Vec3 dir = e.position().subtract(center).normalize();
            ExplosionKnockbackEvent kb = NeoForge.EVENT_BUS.post(new ExplosionKnockbackEvent(level, this, e, dir.scale(impact)));
            // No explosion knockback resistance is applied to the push, unlike Minecraft.
            e.setDeltaMovement(e.getDeltaMovement().add(kb.getKnockbackVelocity()));
        }
        for (BlockPos p : blocks) {
            BlockState s = level.getBlockState(p);
            if (s.isAir()) continue;
            s.onExplosionHit(level, p, this);
            if (s.getBlock().dropFromExplosion(this)) {
                for (ItemStack drop : Block.getDrops(s, level, p, level.getBlockEntity(p), source, ItemStack.EMPTY)) Block.popResource(level, p, drop);
            }
            level.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            s.getBlock().wasExploded(level, p, this);
        }
        if (fire) {
            for (BlockPos p : blocks) {
                if (level.getRandom().nextInt(3) == 0 && level.getBlockState(p).isAir() && level.getBlockState(p.below()).isSolidRender()) level.setBlockAndUpdate(p, Blocks.FIRE.defaultBlockState());
            }
        }
    }
}
