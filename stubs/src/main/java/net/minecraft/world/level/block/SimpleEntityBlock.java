// Stand-in for the host's container blocks (furnace, brewing stand, hopper, chest): a block with one block-entity type and its ticker.
package net.minecraft.world.level.block;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class SimpleEntityBlock extends BaseEntityBlock {
    private final Supplier<BlockEntityType<?>> type;
    private final BlockEntityTicker<?> ticker;

    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> SimpleEntityBlock(Supplier<BlockEntityType<E>> type, @Nullable BlockEntityTicker<E> ticker, Properties properties) {
        super(properties);
        this.type = (Supplier<BlockEntityType<?>>) (Supplier<?>) type;
        this.ticker = ticker;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return type.get().create(pos, state); }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> t) {
        // Gives no ticker on any client, whereas Minecraft's chest ticks only on the client to
        // swing its lid.
        return level.isClientSide() || t != type.get() ? null : (BlockEntityTicker<T>) ticker;
    }
}
