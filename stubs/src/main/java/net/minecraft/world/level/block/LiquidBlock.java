// Stand-in for Minecraft's LiquidBlock: a water or lava source block; lava sets flammable neighbours alight.
package net.minecraft.world.level.block;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public class LiquidBlock extends Block {
    protected final FlowingFluid fluid;

    public LiquidBlock(FlowingFluid fluid, Properties properties) { super(properties); this.fluid = fluid; }

    public FlowingFluid getFluid() { return fluid; }

    /**
     * The state is always the source, whatever the block state; Minecraft reads it from the
     * block's level property.
     */
    @Override
    protected FluidState getFluidState(BlockState state) { return fluid.getSource(false); }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        // Placing lava here sets flammable neighbours alight at once; Minecraft instead checks
        // lava-water contact and schedules a fluid tick, leaving fire to lava's random ticks.
        if (fluid != Fluids.LAVA || level.isClientSide()) return;
        for (Direction d : Direction.values()) {
            BlockPos n = pos.relative(d);
            BlockState s = level.getBlockState(n);
            if (s.ignitedByLava() || s.getBlock().isFlammable(s, level, n, d.getOpposite())) s.onCaughtFire(level, n, d.getOpposite(), null);
        }
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, @Nullable Orientation orientation, boolean movedByPiston) {
        onPlace(state, level, pos, state, movedByPiston);
    }
}
