/*
 * Condenser blocks of three kinds share this class, told apart only by two flags fixed at
 * construction. Each placement gets a condenser block entity, ticked on the server alone. A player
 * who places one is recorded as its owner, and using it opens the condenser menu for a player the
 * block entity accepts.
 */
package com.telranix.block;

import com.telranix.block.entity.CondenserBlockEntity;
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
 * Energy Condenser: MK1, MK2 (split input and output grids) and Divine (MK2 layout, faster). The
 * block entity reads the two flags to size itself; the block opens its menu and records the owner.
 */
public class CondenserBlock extends Block implements EntityBlock {
    public final boolean mk2;
    public final boolean divine;

    /**
     * With no flags this is the plain MK1 condenser.
     */
    public CondenserBlock(Properties props) {
        this(props, false, false);
    }

    /**
     * The MK2 form, not divine.
     */
    public CondenserBlock(Properties props, boolean mk2) {
        this(props, mk2, false);
    }

    public CondenserBlock(Properties props, boolean mk2, boolean divine) {
        super(props);
        this.mk2 = mk2;
        this.divine = divine;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CondenserBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Null on the client or for any other block entity type; the cast in the lambda relies on
        // this type check.
        return level.isClientSide() || type != ModBlockEntities.CONDENSER.get() ? null
                : (l, pos, s, be) -> CondenserBlockEntity.serverTick(l, pos, s, (CondenserBlockEntity) be);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Only a placing player becomes owner; any other placer leaves the owner unset.
        if (!level.isClientSide() && placer instanceof Player player
                && level.getBlockEntity(pos) instanceof CondenserBlockEntity be) {
            be.setOwner(player.getUUID());
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client only reports success; the menu is opened by the server.
        if (!(player instanceof ServerPlayer sp)) return InteractionResult.SUCCESS;
        // FAIL when the block entity is missing or canUse refuses this player.
        if (!(level.getBlockEntity(pos) instanceof CondenserBlockEntity be) || !be.canUse(sp)) return InteractionResult.FAIL;
        // CondenserMenu's client constructor reads the layout flag first, then the position.
        sp.openMenu(be, buf -> {
            // Only mk2 is sent, so a divine condenser opens with the MK2 layout.
            buf.writeBoolean(mk2);
            buf.writeBlockPos(pos);
        });
        return InteractionResult.SUCCESS;
    }
}
