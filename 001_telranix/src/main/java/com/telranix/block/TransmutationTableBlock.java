package com.telranix.block;

import com.telranix.menu.TransmutationMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The Transmutation Table: a placed Transmutation Tablet. Everything the screen shows lives on the
 * player, so the block keeps no state and has no owner.
 */
public class TransmutationTableBlock extends Block {

    public TransmutationTableBlock(Properties props) {
        super(props);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Only the server opens the menu; the client just reports success so the arm swings.
        if (player instanceof ServerPlayer sp) {
            TransmutationMenu.open(sp);
        }
        return InteractionResult.SUCCESS;
    }
}
