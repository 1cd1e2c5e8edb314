// Stand-in for Minecraft's Fluid: a fluid type (empty, water, lava).
package net.minecraft.world.level.material;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;

public class Fluid {
    private final FluidState source = new FluidState(this, true);
    private final FluidState flowing = new FluidState(this, false);

    public FluidState defaultFluidState() { return source; }

    FluidState state(boolean isSource) { return isSource ? source : flowing; }

    public boolean isSame(Fluid other) { return other == this; }

    public Holder<Fluid> builtInRegistryHolder() { return BuiltInRegistries.FLUID.wrapAsHolder(this); }

    /** The block that holds this fluid (air for none). */
    protected BlockState createLegacyBlock(FluidState state) { return net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(); }
}
