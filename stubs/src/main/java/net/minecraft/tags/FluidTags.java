// Stand-in for Minecraft's FluidTags: the vanilla fluid tags the mod and the stand-in ask about.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    private FluidTags() {}

    public static final TagKey<Fluid> LAVA = create("lava");
    public static final TagKey<Fluid> WATER = create("water");

    private static TagKey<Fluid> create(String path) { return TagKey.create(Registries.FLUID, Identifier.fromNamespaceAndPath("minecraft", path)); }
}
