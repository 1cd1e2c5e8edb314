// Stand-in for Minecraft's BlockItem: an item that places its block.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) { super(properties); this.block = block; }

    public Block getBlock() { return block; }

    @Override public InteractionResult useOn(UseOnContext ctx) { return place(new BlockPlaceContext(ctx)); }

    /** Puts the block's placement state at the spot, runs setPlacedBy and uses up one item. */
    public InteractionResult place(BlockPlaceContext ctx) {
        if (!ctx.canPlace()) return InteractionResult.FAIL;
        BlockState state = getPlacementState(ctx);
        if (state == null) return InteractionResult.FAIL;
        Level level = ctx.getLevel();
        BlockPos pos = ctx.getClickedPos();
        Player player = ctx.getPlayer();
        if (!level.setBlock(pos, state, Block.UPDATE_ALL_IMMEDIATE)) return InteractionResult.FAIL;
        BlockState placed = level.getBlockState(pos);
        placed.getBlock().setPlacedBy(level, pos, placed, player, ctx.getItemInHand());
        ctx.getItemInHand().consume(1, player);
        return InteractionResult.SUCCESS;
    }

    /**
     * The game also gives null when the state cannot survive or is obstructed at the spot; this
     * stub returns the block's state unchecked.
     */
    @Nullable protected BlockState getPlacementState(BlockPlaceContext ctx) { return block.getStateForPlacement(ctx); }
}
