/*
 * Defines the two Matter metal tiers. Each tier builds its ToolMaterial in its constructor from
 * its speed, damage and enchantability. Both tiers share a durability of 9999 and the netherite
 * incorrect-block tag. The repair tag is derived from the name and reused as the material's repair
 * ingredient.
 */
package com.telranix.item;

import com.telranix.TelraNix;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ToolMaterial;

/** De twee Matter-metaaltiers: Dark en Red. Elk bepaalt zelf zijn ToolMaterial, repair-tag en max-charge. */
public enum MatterTier {

    DARK(1, "dark_matter", 14.0f, 8.0f, 18),
    RED(2, "red_matter", 18.0f, 12.0f, 22);

    public final int maxCharge;
    public final TagKey<Item> repairTag;
    private final ToolMaterial material;

    MatterTier(int maxCharge, String name, float speed, float damage, int enchantability) {
        this.maxCharge = maxCharge;
        // For DARK this yields the item tag repairs_dark_matter in the mod namespace.
        this.repairTag = TagKey.create(Registries.ITEM, TelraNix.id("repairs_" + name));
        // repairTag is assigned first because the material takes it as its repair ingredient.
        this.material = new ToolMaterial(
                BlockTags.INCORRECT_FOR_NETHERITE_TOOL, 9999, speed, damage, enchantability, repairTag);
    }

    public ToolMaterial material() {
        return material;
    }
}
