// Stand-in for Minecraft's TorchBlock: a standing torch, kept up by a solid block below.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class TorchBlock extends Block {
    protected final SimpleParticleType flameParticle;

    public TorchBlock(SimpleParticleType flameParticle, Properties properties) { super(properties); this.flameParticle = flameParticle; }

    /**
     * Wants a full top face; Minecraft's torch also stands on fences and walls.
     */
    @Override
    protected boolean canSurvive(BlockState state, Level level, BlockPos pos) { return level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP); }
}
