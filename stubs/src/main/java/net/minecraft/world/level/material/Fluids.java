// Stand-in for Minecraft's Fluids: the registered fluids.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Blocks;

public final class Fluids {
    private Fluids() {}

    public static final Fluid EMPTY = Registry.register(BuiltInRegistries.FLUID, "empty", new Fluid());
    /**
     * Flowing water is a state of this same fluid here; Minecraft registers flowing_water as a
     * separate fluid.
     */
    public static final FlowingFluid WATER = Registry.register(BuiltInRegistries.FLUID, "water", new FlowingFluid(() -> Blocks.WATER));
    public static final FlowingFluid LAVA = Registry.register(BuiltInRegistries.FLUID, "lava", new FlowingFluid(() -> Blocks.LAVA));
}
