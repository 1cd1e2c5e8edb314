// Stand-in for Minecraft's ShulkerBoxBlockEntity: a 27-slot container whose contents go with the dropped box.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.state.BlockState;

public class ShulkerBoxBlockEntity extends ChestBlockEntity {
    public ShulkerBoxBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.SHULKER_BOX, pos, state); }

    /** Nothing spills: the box's loot carries the contents. */
    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {}

    @Override
    public DataComponentMap collectComponents() {
        return DataComponentMap.builder().set(DataComponents.CONTAINER, ItemContainerContents.fromItems(getItems())).build();
    }
}
