// Stand-in for Minecraft's BlockEntityRenderDispatcher: builds each registered renderer once and
// submits a block entity through it.
package net.minecraft.client.renderer.blockentity;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.Vec3;

public class BlockEntityRenderDispatcher {
    private final BlockEntityRendererProvider.Context context;
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> renderers = new HashMap<>();

    public BlockEntityRenderDispatcher(BlockEntityRendererProvider.Context context) { this.context = context; }

    /** The renderer for the block entity's type, or null when none is registered. */
    public BlockEntityRenderer<?, ?> getRenderer(BlockEntity blockEntity) {
        BlockEntityRendererProvider<?, ?> provider = BlockEntityRenderers.PROVIDERS.get(blockEntity.getType());
        return provider == null ? null : renderers.computeIfAbsent(blockEntity.getType(), t -> provider.create(context));
    }

    /** One frame of the block entity: what its renderer submits (nothing without a renderer). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public SubmitNodeCollector submit(BlockEntity blockEntity, float partialTick) {
        SubmitNodeCollector collector = new SubmitNodeCollector();
        BlockEntityRenderer renderer = getRenderer(blockEntity);
        if (renderer != null) {
            var state = renderer.createRenderState();
            renderer.extractRenderState(blockEntity, state, partialTick, Vec3.ZERO, null);
            renderer.submit(state, new PoseStack(), collector, new CameraRenderState());
        }
        return collector;
    }
}
