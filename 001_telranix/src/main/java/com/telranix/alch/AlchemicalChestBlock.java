package com.telranix.alch;

import com.telranix.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * The Alchemical Chest: the same 104-slot storage as a bag, placed in the world. It has no owner;
 * anyone may open it, as with a vanilla chest.
 */
public class AlchemicalChestBlock extends Block implements EntityBlock {

    public AlchemicalChestBlock(Properties props) {
        super(props);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AlchemicalChestBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The ticker only pulls in items for an active collecting ring, which is server work.
        return level.isClientSide() || type != ModBlockEntities.ALCHEMICAL_CHEST.get() ? null
                : (l, pos, s, be) -> AlchemicalChestBlockEntity.serverTick(l, pos, s, (AlchemicalChestBlockEntity) be);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (player instanceof ServerPlayer sp && level.getBlockEntity(pos) instanceof AlchemicalChestBlockEntity be) {
            // -1: no hotbar slot to lock, unlike a bag opened from the hand.
            sp.openMenu(be, buf -> buf.writeVarInt(-1));
        }
        return InteractionResult.SUCCESS;
    }
}
