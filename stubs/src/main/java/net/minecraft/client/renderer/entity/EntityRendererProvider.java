// Stand-in for Minecraft's EntityRendererProvider: makes an entity renderer from the shared context.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.entity.layers.EquipmentLayerRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context context);

    /**
     * Makes fresh, empty helpers of its own, where Minecraft's context receives the game's shared
     * ones.
     */
    class Context {
        private final EntityModelSet modelSet = new EntityModelSet();
        private final EquipmentLayerRenderer equipmentRenderer = new EquipmentLayerRenderer();
        private final ItemModelResolver itemModelResolver = new ItemModelResolver();
        public EntityModelSet getModelSet() { return modelSet; }

        public EquipmentLayerRenderer getEquipmentRenderer() { return equipmentRenderer; }

        public ItemModelResolver getItemModelResolver() { return itemModelResolver; }
    }
}
