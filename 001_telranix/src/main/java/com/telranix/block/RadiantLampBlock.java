package com.telranix.block;

import com.telranix.Config;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Radiant Lamp. Besides its own light it lights a wide disc around it by putting invisible light
 * blocks into the air on a grid at its own height, and takes them away again when it goes. Light
 * blocks are used because a block's own light level cannot reach past 15 blocks.
 */
public class RadiantLampBlock extends Block {

    public RadiantLampBlock(Properties props) {
        super(props);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // A state change of the lamp itself is not a new placement.
        if (level.isClientSide() || oldState.is(this)) return;
        BlockState light = Blocks.LIGHT.defaultBlockState();
        for (BlockPos p : grid(pos)) {
            // Only empty cells, so no player block is ever replaced.
            if (level.getBlockState(p).isAir()) level.setBlock(p, light, Block.UPDATE_ALL);
        }
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        super.affectNeighborsAfterRemoval(state, level, pos, movedByPiston);
        // The same grid as placement, clearing only the light blocks it may have put there. With
        // the config changed in between, lights on the old grid stay behind.
        for (BlockPos p : grid(pos)) {
            if (level.getBlockState(p).is(Blocks.LIGHT)) level.removeBlock(p, false);
        }
    }

    /**
     * Cells every radiantLampSpacing blocks, within radiantLampRadius of the lamp horizontally,
     * at the lamp's height; the lamp's own cell is left out.
     */
    private static List<BlockPos> grid(BlockPos center) {
        int radius = Config.LAMP_RADIUS.get();
        int step = Config.LAMP_SPACING.get();
        List<BlockPos> cells = new ArrayList<>();
        for (int dx = -radius / step * step; dx <= radius; dx += step) {
            for (int dz = -radius / step * step; dz <= radius; dz += step) {
                // A disc, not a square: corners further than the radius stay dark.
                if ((dx != 0 || dz != 0) && dx * dx + dz * dz <= radius * radius) {
                    cells.add(center.offset(dx, 0, dz));
                }
            }
        }
        return cells;
    }
}
