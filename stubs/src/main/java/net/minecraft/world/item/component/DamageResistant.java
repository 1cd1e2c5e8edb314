// Stand-in for Minecraft's DamageResistant component: damage types the item entity ignores (fire-resistant items).
package net.minecraft.world.item.component;

import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;

public record DamageResistant(TagKey<DamageType> types) {
}
