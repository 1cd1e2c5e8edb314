// Stand-in for Minecraft's EnchantmentTags: the vanilla enchantment tags the mod and the stand-in ask about.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.enchantment.Enchantment;

public final class EnchantmentTags {
    private EnchantmentTags() {}

    public static final TagKey<Enchantment> CURSE = create("curse");
    public static final TagKey<Enchantment> TREASURE = create("treasure");

    private static TagKey<Enchantment> create(String path) { return TagKey.create(Registries.ENCHANTMENT, Identifier.fromNamespaceAndPath("minecraft", path)); }
}
