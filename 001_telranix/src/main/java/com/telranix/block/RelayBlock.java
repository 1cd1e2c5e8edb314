package com.telranix.block;

import com.telranix.Config;
import com.telranix.block.entity.RelayBlockEntity;
import com.telranix.emc.EmcManager;
import com.telranix.registry.ModBlockEntities;

import java.util.Locale;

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
 * Energy Relay. The tier fixes every number the block entity works with; the block opens the
 * menu, records the owner and lets a sneaking user take the buffer.
 */
public class RelayBlock extends Block implements EntityBlock {

    /**
     * Nothing else in the mod fixes these numbers, so they are the plainest working choice: each
     * tier holds and moves several times the last, and adds one 7-wide row of fuel slots.
     */
    public enum Tier {
        MK1(64, 10_000L, 7, 0.05),   // transfer/tick | capacity | fuel slots | bonus per collector tick
        MK2(192, 100_000L, 14, 0.15),
        MK3(640, 1_000_000L, 21, 0.5),
        DIVINE(2048, 10_000_000L, 28, 1.0);

        public final long transferPerTick;
        public final long capacity;
        public final int fuelSlots;
        public final double bonusPerCollectorTick;

        Tier(long transferPerTick, long capacity, int fuelSlots, double bonusPerCollectorTick) {
            this.transferPerTick = transferPerTick;
            this.capacity = capacity;
            this.fuelSlots = fuelSlots;
            this.bonusPerCollectorTick = bonusPerCollectorTick;
        }

        /** Ends the container title key, e.g. {@code container.telranix.relay_mk1}. */
        public String suffix() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private final Tier tier;

    public RelayBlock(Tier tier, Properties props) {
        super(props);
        this.tier = tier;
    }

    public Tier tier() {
        return tier;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new RelayBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return level.isClientSide() || type != ModBlockEntities.RELAY.get() ? null
                : (l, pos, s, be) -> RelayBlockEntity.serverTick(l, pos, s, (RelayBlockEntity) be);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        if (!level.isClientSide() && placer instanceof Player player
                && level.getBlockEntity(pos) instanceof RelayBlockEntity be) {
            be.setOwner(player.getUUID());
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!(player instanceof ServerPlayer sp)) return InteractionResult.SUCCESS;
        if (!(level.getBlockEntity(pos) instanceof RelayBlockEntity be) || !be.canUse(sp)) return InteractionResult.FAIL;
        if (sp.isShiftKeyDown() && Config.COLLECTOR_WITHDRAW.get()) {
            // As with collectors, only what fits under the player's EMC cap leaves the buffer.
            be.take(EmcManager.addEmc(sp, be.stored()));
            return InteractionResult.SUCCESS;
        }
        // RelayMenu's client constructor skips the position and sizes its container from the
        // count, which must match the block entity's: the fuel slots plus the charge slot.
        sp.openMenu(be, buf -> {
            buf.writeBlockPos(pos);
            buf.writeVarInt(tier.fuelSlots + 1);
        });
        return InteractionResult.SUCCESS;
    }
}
