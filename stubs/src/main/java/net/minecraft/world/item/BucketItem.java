// Stand-in for Minecraft's BucketItem: a bucket that pours its fluid as a block.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import org.jetbrains.annotations.Nullable;

public class BucketItem extends Item {
    private final Block fluidBlock;

    public BucketItem(Block fluidBlock, Properties properties) { super(properties); this.fluidBlock = fluidBlock; }

    /** Pours into a replaceable spot; false when the spot is taken. */
    public boolean emptyContents(@Nullable Player player, Level level, BlockPos pos, @Nullable BlockHitResult hit, @Nullable ItemStack container) {
        BlockState at = level.getBlockState(pos);
        if (!at.isAir() && !at.canBeReplaced()) return false;
        return level.setBlock(pos, fluidBlock.defaultBlockState(), Block.UPDATE_ALL_IMMEDIATE);
    }
}
