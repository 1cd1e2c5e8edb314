// Stand-in for Minecraft's FireBlock: fire that sets flammable neighbours alight when placed.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class FireBlock extends Block {
    public FireBlock(Properties properties) { super(properties); }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        if (level.isClientSide()) return;
        // Lights every flammable neighbour at once; Minecraft's fire spreads by chance over
        // scheduled ticks.
        for (Direction d : Direction.values()) {
            BlockPos n = pos.relative(d);
            BlockState s = level.getBlockState(n);
            if (s.getBlock().isFlammable(s, level, n, d.getOpposite())) s.onCaughtFire(level, n, d.getOpposite(), null);
        }
    }
}
