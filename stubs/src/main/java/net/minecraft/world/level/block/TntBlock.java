// Stand-in for Minecraft's TntBlock: primed by redstone, fire, lava or an explosion into a PrimedTnt.
package net.minecraft.world.level.block;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * Minecraft's TNT also primes from flint and steel, fire charges, burning projectiles and breaking
 * an unstable block; this stub overrides none of those hooks.
 */
public class TntBlock extends Block {
    public static final BooleanProperty UNSTABLE = BlockStateProperties.UNSTABLE;

    public TntBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(UNSTABLE, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(UNSTABLE); }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        if (!oldState.is(state.getBlock()) && level.hasNeighborSignal(pos)) onCaughtFire(state, level, pos, null, null);
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, @Nullable Orientation orientation, boolean movedByPiston) {
        if (level.hasNeighborSignal(pos)) onCaughtFire(state, level, pos, null, null);
    }

    /** Primes: removes the block and spawns the primed entity. */
    @Override
    public void onCaughtFire(BlockState state, Level level, BlockPos pos, @Nullable Direction face, @Nullable LivingEntity igniter) {
        if (level.isClientSide() || !level.getBlockState(pos).is(this)) return;
        level.removeBlock(pos, false);
        PrimedTnt tnt = createPrimed(level, pos, state, igniter);
        // Minecraft also plays the priming sound and emits a prime-fuse game event here; this stub
        // only spawns the entity.
        level.addFreshEntity(tnt);
    }

    @Override
    public void wasExploded(ServerLevel level, BlockPos pos, Explosion explosion) {
        PrimedTnt tnt = createPrimed(level, pos, defaultBlockState(), explosion.getIndirectSourceEntity());
        tnt.setFuse(10 + level.getRandom().nextInt(20));
        level.addFreshEntity(tnt);
    }

    @Override
    public boolean dropFromExplosion(Explosion explosion) { return false; }

    /** The primed entity for this block; blocks like it may set its state and power. */
    protected PrimedTnt createPrimed(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity igniter) {
        PrimedTnt tnt = new PrimedTnt(level, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, igniter);
        tnt.setBlockState(state);
        return tnt;
    }

    public static boolean prime(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof TntBlock)) return false;
        state.onCaughtFire(level, pos, null, null);
        return true;
    }
}
