package com.telranix.nova;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

/**
 * Nova Catalyst and Nova Cataclysm: TNT with a bigger blast. Redstone, fire (lava sets it alight)
 * and other explosions prime it; the primed entity carries this block's state, which is how
 * {@link NovaExplosions} knows the blast is a Nova one and eats the blocks it hits.
 */
public class NovaBlock extends Block {
    /** Ticks a lit Nova burns, as long as vanilla TNT. */
    private static final int FUSE = 80;

    private final float power;

    public NovaBlock(float power, Properties props) {
        super(props);
        this.power = power;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // Placed onto a live redstone signal: light at once, as TNT does.
        if (!oldState.is(state.getBlock()) && level.hasNeighborSignal(pos)) ignite(level, pos, null, FUSE);
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
                                   @Nullable Orientation orientation, boolean movedByPiston) {
        if (level.hasNeighborSignal(pos)) ignite(level, pos, null, FUSE);
    }

    /** Caught in another blast: a short random fuse, so chains go off in a ripple. */
    @Override
    public void wasExploded(ServerLevel level, BlockPos pos, Explosion explosion) {
        spawn(level, pos, explosion.getIndirectSourceEntity(), FUSE / 8 + level.getRandom().nextInt(FUSE / 4));
    }

    /** The blast takes the block; it never drops as an item. */
    @Override
    public boolean dropFromExplosion(Explosion explosion) {
        return false;
    }

    /** Fire reaching the block lights it; the fire then takes the block's place. */
    @Override
    public void onCaughtFire(BlockState state, Level level, BlockPos pos, @Nullable Direction direction,
                             @Nullable LivingEntity igniter) {
        ignite(level, pos, igniter, FUSE);
    }

    // Flammable like TNT, so fire (and lava, through the fire it starts) can reach it.
    @Override
    public int getFlammability(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return 100;
    }

    @Override
    public int getFireSpreadSpeed(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return 15;
    }

    private void ignite(Level level, BlockPos pos, @Nullable LivingEntity igniter, int fuse) {
        if (!(level instanceof ServerLevel server)) return;
        level.removeBlock(pos, false);
        spawn(server, pos, igniter, fuse);
    }

    private void spawn(ServerLevel level, BlockPos pos, @Nullable LivingEntity igniter, int fuse) {
        Primed primed = new Primed(level, pos, defaultBlockState(), igniter, power);
        primed.setFuse(fuse);
        level.addFreshEntity(primed);
        level.playSound(null, primed.getX(), primed.getY(), primed.getZ(), SoundEvents.TNT_PRIMED,
                SoundSource.BLOCKS, 1.0F, 1.0F);
    }

    /**
     * A primed Nova: vanilla TNT showing this block, with the Nova's blast power. Vanilla's fuse
     * always ends in a blast of TNT power, so the last tick is taken over here.
     */
    static class Primed extends PrimedTnt {
        private final float power;

        Primed(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity igniter, float power) {
            super(level, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, igniter);
            this.power = power;
            setBlockState(state);
        }

        @Override
        public void tick() {
            if (getFuse() <= 1 && level() instanceof ServerLevel server) {
                discard();
                server.explode(this, getX(), getY(0.0625), getZ(), power, Level.ExplosionInteraction.TNT);
                return;
            }
            super.tick();
        }

        /** Saved as plain TNT; the power key lets the reloaded entity keep the Nova blast. */
        @Override
        protected void addAdditionalSaveData(ValueOutput output) {
            super.addAdditionalSaveData(output);
            output.putFloat("explosion_power", power);
        }
    }
}
