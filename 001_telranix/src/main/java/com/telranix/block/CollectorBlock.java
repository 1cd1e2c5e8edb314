package com.telranix.block;

import com.telranix.Config;
import com.telranix.block.entity.CollectorBlockEntity;
import com.telranix.emc.EmcManager;
import com.telranix.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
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
 * Energy Collector, tiers 1 (MK1) to 4 (Divine). The block entity does the work; the block only
 * carries the tier, records the owner and lets a sneaking user take the stored EMC.
 */
public class CollectorBlock extends Block implements EntityBlock {
    private final int tier;

    public CollectorBlock(int tier, Properties props) {
        super(props);
        this.tier = tier;
    }

    /** 1 to 4; the block entity reads its capacity and rate from this. */
    public int tier() {
        return tier;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CollectorBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Generation and pushing are server-side only; the client has nothing to animate.
        return level.isClientSide() || type != ModBlockEntities.COLLECTOR.get() ? null
                : (l, pos, s, be) -> CollectorBlockEntity.serverTick(l, pos, s, (CollectorBlockEntity) be);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Only players own machines; a block placed by a dispenser or a mob stays open to all.
        if (!level.isClientSide() && placer instanceof Player player
                && level.getBlockEntity(pos) instanceof CollectorBlockEntity be) {
            be.setOwner(player.getUUID());
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The collector has no screen; the only use is the sneaking withdraw, decided on the server.
        if (!player.isShiftKeyDown()) return InteractionResult.PASS;
        if (!(player instanceof ServerPlayer sp)) return InteractionResult.SUCCESS;
        if (!Config.COLLECTOR_WITHDRAW.get()) return InteractionResult.PASS;
        if (!(level.getBlockEntity(pos) instanceof CollectorBlockEntity be) || !be.canUse(sp)) return InteractionResult.FAIL;
        // Take only what fit under the player's EMC cap, so nothing is lost when the balance is full.
        be.take(EmcManager.addEmc(sp, be.stored()));
        return InteractionResult.SUCCESS;
    }
}
