// Stand-in for Minecraft's ArmorMaterials: the vanilla armor sets the tests wear.
package net.minecraft.world.item.equipment;

import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.TagKey;

public interface ArmorMaterials {
    ArmorMaterial IRON = make(15, 2, 6, 5, 2, 9, 0.0F, "iron");
    ArmorMaterial DIAMOND = make(33, 3, 8, 6, 3, 10, 2.0F, "diamond");
    ArmorMaterial NETHERITE = make(37, 3, 8, 6, 3, 15, 3.0F, "netherite");

    private static ArmorMaterial make(int durability, int boots, int chest, int legs, int helmet, int enchant, float toughness, String name) {
        // Body defense copies the chestplate value; Minecraft's differs (iron 5, diamond 11).
        Map<ArmorType, Integer> defense = Map.of(ArmorType.BOOTS, boots, ArmorType.LEGGINGS, legs, ArmorType.CHESTPLATE, chest, ArmorType.HELMET, helmet, ArmorType.BODY, chest);
        // All sets use the netherite equip sound, unlike Minecraft.
        return new ArmorMaterial(durability, defense, enchant, SoundEvents.ARMOR_EQUIP_NETHERITE, toughness, name.equals("netherite") ? 0.1F : 0.0F,
                TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace("repairs_" + name + "_armor")),
                net.minecraft.resources.ResourceKey.create(EquipmentAssets.ROOT_ID, Identifier.withDefaultNamespace(name)));
    }
}
