package com.telranix.block;

import com.telranix.block.entity.MatterFurnaceBlockEntity;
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
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * The Dark Matter, Red Matter and Divine furnaces. The tier sizes the block entity; LIT is set by
 * the block entity while it burns fuel and drives the block's light level.
 */
public class MatterFurnaceBlock extends Block implements EntityBlock {
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    public final MatterFurnaceBlockEntity.Tier tier;

    public MatterFurnaceBlock(MatterFurnaceBlockEntity.Tier tier, Properties props) {
        super(props);
        this.tier = tier;
        registerDefaultState(stateDefinition.any().setValue(LIT, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // The light lambdas in ModBlocks read LIT on every state, so it must be declared here.
        builder.add(LIT);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MatterFurnaceBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return level.isClientSide() || type != ModBlockEntities.MATTER_FURNACE.get() ? null
                : (l, pos, s, be) -> MatterFurnaceBlockEntity.serverTick(l, pos, s, (MatterFurnaceBlockEntity) be);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // The owner's Smelting level drives the fuel and bonus perks, and the lock when it is on.
        if (!level.isClientSide() && placer instanceof Player player
                && level.getBlockEntity(pos) instanceof MatterFurnaceBlockEntity be) {
            be.setOwner(player.getUUID());
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!(player instanceof ServerPlayer sp)) return InteractionResult.SUCCESS;
        if (!(level.getBlockEntity(pos) instanceof MatterFurnaceBlockEntity be) || !be.canUse(sp)) return InteractionResult.FAIL;
        // MatterFurnaceMenu's client constructor reads the tier first, then the position.
        sp.openMenu(be, buf -> {
            buf.writeVarInt(tier.ordinal());
            buf.writeBlockPos(pos);
        });
        return InteractionResult.SUCCESS;
    }
}
