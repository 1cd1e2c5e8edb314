// Stand-in for Minecraft's StandingAndWallBlockItem: places the standing form, or the wall form against a side.
package net.minecraft.world.item;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class StandingAndWallBlockItem extends BlockItem {
    private final Block wallBlock;
    private final Direction attachmentDirection;

    public StandingAndWallBlockItem(Block block, Block wallBlock, Direction attachmentDirection, Properties properties) {
        super(block, properties);
        this.wallBlock = wallBlock;
        this.attachmentDirection = attachmentDirection;
    }

    @Override @Nullable protected BlockState getPlacementState(BlockPlaceContext ctx) {
        BlockState wall = wallBlock.getStateForPlacement(ctx);
        for (Direction d : ctx.getNearestLookingDirections()) {
            if (d == attachmentDirection.getOpposite()) continue;
            BlockState state = d == attachmentDirection ? getBlock().getStateForPlacement(ctx) : wall;
            // Minecraft also rejects the chosen state when an entity blocks its shape; this stub
            // checks only canSurvive.
            if (state != null && state.canSurvive(ctx.getLevel(), ctx.getClickedPos())) return state;
        }
        return null;
    }
}
