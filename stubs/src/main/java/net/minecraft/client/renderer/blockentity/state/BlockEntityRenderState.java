// Stand-in for Minecraft's BlockEntityRenderState: what a block-entity renderer read for one frame.
package net.minecraft.client.renderer.blockentity.state;

import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderState {
    public BlockPos blockPos = BlockPos.ZERO;
    public BlockEntityType<?> blockEntityType;
    /**
     * Never updated by extractBase here; Minecraft's reads the level's light at the block.
     */
    public int lightCoords = 0xF000F0;
    public ModelFeatureRenderer.CrumblingOverlay breakProgress;

    public static void extractBase(BlockEntity blockEntity, BlockEntityRenderState state, ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        state.blockPos = blockEntity.getBlockPos();
        state.blockEntityType = blockEntity.getType();
        state.breakProgress = breakProgress;
    }
}
