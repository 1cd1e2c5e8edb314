// Stand-in for Minecraft's FlowingFluid: water or lava, held by a liquid block. Fluids do not flow here.
package net.minecraft.world.level.material;

import java.util.function.Supplier;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class FlowingFluid extends Fluid {
    private final Supplier<Block> block;

    public FlowingFluid(Supplier<Block> block) { this.block = block; }

    public FluidState getSource(boolean falling) { return state(true); }

    public FluidState getFlowing() { return state(false); }

    @Override
    protected BlockState createLegacyBlock(FluidState state) { return block.get().defaultBlockState(); }
}
