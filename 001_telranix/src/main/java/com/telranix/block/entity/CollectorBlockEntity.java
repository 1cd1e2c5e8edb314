/*
 * Generates EMC each tick at a tier-dependent per-second rate scaled by the light level above the
 * block, and once every 20 game ticks pushes what it holds to neighbouring EmcAcceptor block
 * entities. The fractional buffer partial carries sub-unit amounts between ticks, and only whole
 * units move into stored, which is capped by capacity(). Both fields are saved and loaded, and
 * take() lets other code withdraw from the same buffer.
 */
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

/** Passively generates a tier's worth of EMC per second (scaled by light above the block),
 *  stores up to a cap, and pushes to adjacent EMC acceptors every second. */
public class CollectorBlockEntity extends OwnedBlockEntity {

    private long stored;
    private double partial;

    public CollectorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.COLLECTOR.get(), pos, state);
    }

    public int tier() {
        // Any block that is not a CollectorBlock counts as tier 1, so capacity() and
        // ratePerSecond() fall through to their default branches.
        return getBlockState().getBlock() instanceof CollectorBlock c ? c.tier() : 1;
    }

    public long capacity() {
        return switch (tier()) {
            case 2 -> 30000L;
            case 3 -> 60000L;
            case 4 -> 250000L;
            default -> 10000L;
        };
    }

    public int ratePerSecond() {
        return switch (tier()) {
            case 2 -> Config.COLLECTOR_MK2_RATE.get();
            case 3 -> Config.COLLECTOR_MK3_RATE.get();
            case 4 -> Config.COLLECTOR_DIVINE_RATE.get();
            default -> Config.COLLECTOR_MK1_RATE.get();
        };
    }

    public long stored() { return stored; }

    /** Consume up to {@code amount}; returns how much was actually taken. */
    public long take(long amount) {
        long t = Math.min(amount, stored);
        stored -= t;
        setChanged();
        return t;
    }

    private double lightFactor(Level level) {
        int light = level.getMaxLocalRawBrightness(worldPosition.above());
        // Light runs from 0 to 15 and is mapped to a fraction, with a floor of 0.1 so a dark
        // collector still runs at 10%. For example, light 6 gives 0.4.
        return Math.max(0.1, light / 15.0);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, CollectorBlockEntity be) {
        if (be.stored < be.capacity()) {
            // The per-second rate is spread over 20 ticks. At rate 4 and full light, each tick
            // adds 0.2, so one whole unit lands every 5 ticks.
            be.partial += be.ratePerSecond() * be.lightFactor(level) / 20.0;
            if (be.partial >= 1.0) {
                // Truncating moves only whole units and leaves the remainder in partial. Anything
                // clamped away by capacity on the next line is discarded.
                long whole = (long) be.partial;
                be.partial -= whole;
                be.stored = Math.min(be.capacity(), be.stored + whole);
                be.setChanged();
            }
        }

        // This runs on game times divisible by 20, once a second, and only when there is something
        // to push.
        if (level.getGameTime() % 20L == 0L && be.stored > 0) {
            for (Direction dir : Direction.values()) {
                BlockEntity neighbor = level.getBlockEntity(pos.relative(dir));
                if (neighbor instanceof EmcAcceptor acceptor) {
                    // let an adjacent relay know a collector is feeding it
                    if (neighbor instanceof RelayBlockEntity relay) relay.addCollectorBonus(20);
                    // The whole remaining buffer is offered, and the acceptor reports how much it
                    // kept. Faces are tried in Direction.values() order.
                    long accepted = acceptor.acceptEmc(be.stored);
                    if (accepted > 0) {
                        be.stored -= accepted;
                        be.setChanged();
                    }
                    // The scan stops early once everything has been handed off.
                    if (be.stored <= 0) break;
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
        // Missing keys load as zero, so a fresh or older save starts empty.
        stored = input.getLongOr("stored", 0L);
        partial = input.getDoubleOr("partial", 0.0);
    }
}
