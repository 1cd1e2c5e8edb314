// Stand-in for Minecraft's EquipmentAssets: the registry key equipment asset ids live under.
package net.minecraft.world.item.equipment;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Only four keys; Minecraft's class also has leather, chainmail, gold, turtle and more.
 */
public interface EquipmentAssets {
    ResourceKey<? extends Registry<EquipmentAsset>> ROOT_ID = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("equipment_asset"));

    ResourceKey<EquipmentAsset> IRON = ResourceKey.create(ROOT_ID, Identifier.withDefaultNamespace("iron"));
    ResourceKey<EquipmentAsset> DIAMOND = ResourceKey.create(ROOT_ID, Identifier.withDefaultNamespace("diamond"));
    ResourceKey<EquipmentAsset> NETHERITE = ResourceKey.create(ROOT_ID, Identifier.withDefaultNamespace("netherite"));
    ResourceKey<EquipmentAsset> ELYTRA = ResourceKey.create(ROOT_ID, Identifier.withDefaultNamespace("elytra"));
}
