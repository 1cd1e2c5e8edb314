package com.telranix.block.entity;

import com.telranix.Config;
import com.telranix.block.CollectorBlock;
import com.telranix.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * EMC generator: slowly accumulates EMC from light exposure into its buffer, then pushes it into any
 * adjacent {@link EmcAcceptor}. The tier is read from the block state so one entity type serves every tier.
 */
public class CollectorBlockEntity extends OwnedBlockEntity {
    /**
     * Whole EMC ready to push. Never above capacity() except when a save was written under a
     * larger tier.
     */
    private long stored;
    /**
     * Fractional EMC carried between ticks, so rates below 20 per second still add up.
     */
    private double partial;

    public CollectorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.COLLECTOR.get(), pos, state);
    }

    public int tier() {
        // Falls back to tier 1 when the block is not a CollectorBlock, so capacity and rate use
        // their tier-1 values.
        return getBlockState().getBlock() instanceof CollectorBlock b ? b.tier() : 1;
    }

    public long capacity() {
        return switch (tier()) {
            case 2 -> 30000L;
            case 3 -> 60000L;
            default -> 10000L;
        };
    }

    /** EMC per second at full light, configured per tier in Config. */
    public int ratePerSecond() {
        return switch (tier()) {
            case 2 -> Config.COLLECTOR_MK2_RATE.get();
            case 3 -> Config.COLLECTOR_MK3_RATE.get();
            default -> Config.COLLECTOR_MK1_RATE.get();
        };
    }

    public long stored() {
        return stored;
    }

    /** Removes up to {@code amount} EMC; returns how much was actually taken. */
    public long take(long amount) {
        long taken = Math.min(amount, stored);
        stored -= taken;
        setChanged();
        return taken;
    }

    /** Fraction of full light above this block: 1.0 in open sun, never below 0.1. */
    private double lightFactor(Level level) {
        int light = level.getMaxLocalRawBrightness(worldPosition.above());
        // Example: raw brightness 6 gives 0.4. Brightness 0 still gives 0.1.
        return Math.max(0.1, light / 15.0);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, CollectorBlockEntity be) {
        // While full, the fraction stops growing, so no EMC banks up beyond capacity.
        if (be.stored < be.capacity()) {
            // Example: 4 EMC/s at full light adds 0.2 per tick, which is one whole EMC every 5
            // ticks.
            be.partial += be.ratePerSecond() * be.lightFactor(level) / 20.0;
            if (be.partial >= 1.0) {
                long whole = (long) be.partial;
                be.partial -= whole;
                // Any whole part that would pass capacity is dropped, not kept.
                be.stored = Math.min(be.capacity(), be.stored + whole);
                be.setChanged();
            }
        }

        // Count this second toward any adjacent relay's bonus
        // and push buffered EMC out to neighbors, once per second.
        if (level.getGameTime() % 20L == 0L && be.stored > 0L) {
            for (Direction dir : Direction.values()) {
                BlockEntity neighbor = level.getBlockEntity(pos.relative(dir));
                if (!(neighbor instanceof EmcAcceptor acceptor)) {
                    continue;
                }
                if (neighbor instanceof RelayBlockEntity relay) {
                    // Each adjacent relay gets 20 ticks of bonus whether or not it then accepts
                    // any EMC.
                    relay.addCollectorBonus(20);
                }
                long accepted = acceptor.acceptEmc(be.stored);
                if (accepted > 0) {
                    be.stored -= accepted;
                    be.setChanged();
                }
                // Stops early so later neighbours are not offered zero.
                if (be.stored <= 0) {
                    break;
                }
            }
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putLong("stored", stored);
        output.putDouble("partial", partial);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        stored = input.getLongOr("stored", 0L);
        partial = input.getDoubleOr("partial", 0.0);
    }
}
