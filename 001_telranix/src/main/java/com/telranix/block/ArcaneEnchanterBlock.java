package com.telranix.block;

import com.telranix.menu.ArcaneEnchanterMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The Arcane Enchanter. It holds nothing itself: the menu keeps the item and lapis while open and
 * hands them back on close, and stays valid only while this block stands at its position.
 */
public class ArcaneEnchanterBlock extends Block {

    public ArcaneEnchanterBlock(Properties props) {
        super(props);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (player instanceof ServerPlayer sp) {
            ArcaneEnchanterMenu.open(sp, level, pos);
        }
        return InteractionResult.SUCCESS;
    }
}
