// Stand-in for Minecraft's NetherWartBlock: nether wart aged 0..3, grown by random ticks only.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Minecraft's nether wart stands only on soul sand; this stub overrides no placement or survival
 * check.
 */
public class NetherWartBlock extends Block {
    public static final IntegerProperty AGE = BlockStateProperties.AGE_3;

    public NetherWartBlock(Properties properties) { super(properties); }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(AGE); }

    @Override
    protected boolean isRandomlyTicking(BlockState state) { return state.getValue(AGE) < 3; }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (state.getValue(AGE) < 3 && random.nextInt(10) == 0) level.setBlock(pos, state.setValue(AGE, state.getValue(AGE) + 1), UPDATE_CLIENTS);
    }
}
