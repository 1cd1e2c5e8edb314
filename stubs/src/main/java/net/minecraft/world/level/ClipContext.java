// Stand-in for Minecraft's ClipContext: a ray from one point to another and what it may stop on.
package net.minecraft.world.level;

import org.jetbrains.annotations.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    private final Vec3 from, to;
    private final Block block;
    private final Fluid fluid;
    @Nullable private final Entity entity;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, @Nullable Entity entity) {
        this.from = from; this.to = to; this.block = block; this.fluid = fluid; this.entity = entity;
    }

    public Vec3 getFrom() { return from; }

    public Vec3 getTo() { return to; }

    @Nullable
    public Entity getEntity() { return entity; }

    /** Whether the ray stops in a cell holding this block and fluid; every block shape counts as a full cube. */
    boolean hits(BlockState state, FluidState fluidState) { return block.stopsAt(state) || fluid.stopsAt(fluidState); }

    public enum Block { COLLIDER, OUTLINE, VISUAL, FALLDAMAGE_RESETTING;
        boolean stopsAt(BlockState s) {
            if (s.isAir() || s.liquid() || s.is(Blocks.LIGHT)) return false;
            return this != COLLIDER || s.blocksMotion();
        }
    }

    public enum Fluid { NONE, SOURCE_ONLY, ANY, WATER;
        boolean stopsAt(FluidState f) {
            return switch (this) { case NONE -> false; case SOURCE_ONLY -> f.isSource(); case ANY -> !f.isEmpty(); case WATER -> f.is(Fluids.WATER); };
        }
    }
}
