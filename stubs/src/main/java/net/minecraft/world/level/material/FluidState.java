// Stand-in for Minecraft's FluidState: a fluid, source or flowing.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds only a source flag; Minecraft's FluidState also carries state properties such as falling.
 */
public final class FluidState {
    private final Fluid type;
    private final boolean source;

    FluidState(Fluid type, boolean source) { this.type = type; this.source = source; }

    public Fluid getType() { return type; }

    public boolean isEmpty() { return type == Fluids.EMPTY; }

    public boolean isSource() { return source && !isEmpty(); }

    public boolean is(Fluid fluid) { return type == fluid; }

    public boolean is(TagKey<Fluid> tag) { return type.builtInRegistryHolder().is(tag); }

    public BlockState createLegacyBlock() { return type.createLegacyBlock(this); }

    @Override
    public String toString() { return "FluidState{" + type.builtInRegistryHolder().getRegisteredName() + (source ? "" : ", flowing") + "}"; }
}
