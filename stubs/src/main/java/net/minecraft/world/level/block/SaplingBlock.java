// Stand-in for Minecraft's SaplingBlock: bonemeal grows it into a small tree of the given log and leaves.
package net.minecraft.world.level.block;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class SaplingBlock extends Block implements BonemealableBlock {
    private final Supplier<Block> log, leaves;

    public SaplingBlock(Supplier<Block> log, Supplier<Block> leaves, Properties properties) { super(properties); this.log = log; this.leaves = leaves; }

    @Override
    public boolean isValidBonemealTarget(Level level, BlockPos pos, BlockState state, BonemealSource source) { return true; }

    @Override
    public boolean isBonemealSuccess(Level level, RandomSource random, BlockPos pos, BlockState state, BonemealSource source) { return random.nextFloat() < 0.45f; }

    /** A trunk of 4 logs with a 3×3 leaf layer on each of the top two logs and one leaf on top. */
    @Override
    public void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state, BonemealSource source) {
        for (int y = 1; y <= 4; y++) if (!level.getBlockState(pos.above(y)).canBeReplaced()) return;
        for (int y = 0; y < 4; y++) level.setBlock(pos.above(y), log.get().defaultBlockState(), UPDATE_ALL);
        for (int y = 2; y <= 3; y++) for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
            BlockPos p = pos.offset(dx, y, dz);
            if (level.getBlockState(p).isAir()) level.setBlock(p, leaves.get().defaultBlockState(), UPDATE_ALL);
        }
        if (level.getBlockState(pos.above(4)).isAir()) level.setBlock(pos.above(4), leaves.get().defaultBlockState(), UPDATE_ALL);
    }
}
