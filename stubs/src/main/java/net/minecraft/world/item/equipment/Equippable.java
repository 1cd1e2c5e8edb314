// Stand-in for Minecraft's Equippable component: the slot an item is worn in and its look.
package net.minecraft.world.item.equipment;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlot;
import org.jetbrains.annotations.Nullable;

public record Equippable(EquipmentSlot slot, @Nullable ResourceKey<EquipmentAsset> assetId, boolean swappable) {}
