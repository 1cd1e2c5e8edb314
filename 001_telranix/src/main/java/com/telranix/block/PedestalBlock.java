package com.telranix.block;

import com.telranix.block.entity.PedestalBlockEntity;
import com.telranix.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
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
 * Dark Matter Pedestal. Right-click with a PE item to set it down, with an empty hand to switch
 * its effect on or off, and sneak with an empty hand to take it back. Breaking the pedestal drops
 * the item (the block entity does that).
 */
public class PedestalBlock extends Block implements EntityBlock {

    public PedestalBlock(Properties props) {
        super(props);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PedestalBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The client only draws the item; every effect runs on the server.
        return level.isClientSide() || type != ModBlockEntities.PEDESTAL.get() ? null
                : (l, pos, s, be) -> PedestalBlockEntity.serverTick(l, pos, s, (PedestalBlockEntity) be);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                          InteractionHand hand, BlockHitResult hit) {
        // Anything the pedestal cannot take now goes on to the empty-hand use below.
        if (!PedestalBlockEntity.accepts(stack) || !(level.getBlockEntity(pos) instanceof PedestalBlockEntity pe)
                || !pe.getItem().isEmpty()) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        // One item only, so a stack of rings leaves the rest in hand.
        if (!level.isClientSide()) pe.setItem(stack.split(1));
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // A held item the pedestal refused keeps its own use (a ring still toggles in hand).
        if (!player.getMainHandItem().isEmpty() || !(level.getBlockEntity(pos) instanceof PedestalBlockEntity pe)
                || pe.getItem().isEmpty()) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide()) {
            if (player.isShiftKeyDown()) {
                // Into the inventory, or dropped at the player when it is full.
                player.getInventory().placeItemBackInInventory(pe.getItem());
                pe.setItem(ItemStack.EMPTY);
            } else {
                pe.setActive(!pe.isActive());
            }
        }
        return InteractionResult.SUCCESS;
    }
}
