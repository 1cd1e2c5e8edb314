package com.telranix.block;

import com.telranix.variant.Variants;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.TorchBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Interdiction Torch, in a standing and a wall form placed by the one item. Both keep hostile
 * mobs out of a small sphere around the torch by pushing them away on a repeating block tick.
 * There is no config key or block entity for it, so the radius and period are fixed here.
 */
public final class InterdictionTorch {
    private InterdictionTorch() {}

    /** Blocks from the torch's centre within which hostiles are pushed. */
    private static final double RADIUS = 8.0;
    /** Ticks between pushes; every other tick is enough to keep a walking mob out. */
    private static final int PERIOD = 2;

    public static class Standing extends TorchBlock {
        public Standing(Properties props) {
            super(ParticleTypes.FLAME, props);
        }

        @Override
        protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
            super.onPlace(state, level, pos, oldState, movedByPiston);
            start(level, pos, state, oldState);
        }

        @Override
        protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
            repel(level, pos, state);
        }
    }

    public static class Wall extends WallTorchBlock {
        /** The same item places it; its name and drops (the torch) come from the resources. */
        public Wall(Properties props) {
            super(ParticleTypes.FLAME, props);
        }

        @Override
        protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
            super.onPlace(state, level, pos, oldState, movedByPiston);
            start(level, pos, state, oldState);
        }

        @Override
        protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
            repel(level, pos, state);
        }
    }

    /** Starts the tick chain once per placement; each tick then schedules the next. */
    private static void start(Level level, BlockPos pos, BlockState state, BlockState oldState) {
        if (!level.isClientSide() && !oldState.is(state.getBlock())) {
            level.scheduleTick(pos, state.getBlock(), PERIOD);
        }
    }

    private static void repel(ServerLevel level, BlockPos pos, BlockState state) {
        Vec3 center = Vec3.atCenterOf(pos);
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, new AABB(pos).inflate(RADIUS),
                m -> m.isAlive() && Variants.isHostile(m) && m.position().distanceToSqr(center) <= RADIUS * RADIUS)) {
            Vec3 away = new Vec3(e.getX() - center.x, 0, e.getZ() - center.z);
            double dist = away.length();
            // A mob right on the torch is pushed along +X, avoiding a division by zero.
            away = dist < 0.001 ? new Vec3(1, 0, 0) : away.scale(1.0 / dist);
            // 0.5 next to the torch, falling to 0.1 at the edge. It replaces the mob's own
            // horizontal motion so it cannot walk back in; a small hop keeps it off the ground's
            // friction.
            double strength = 0.1 + 0.4 * (1.0 - dist / RADIUS);
            double y = e.onGround() ? Math.max(e.getDeltaMovement().y, 0.1) : e.getDeltaMovement().y;
            e.setDeltaMovement(away.x * strength, y, away.z * strength);
            e.needsSync = true;
        }
        level.scheduleTick(pos, state.getBlock(), PERIOD);
    }
}
