// Stand-in for NeoForge's Tags: the common (c:) tags the mod asks about.
package net.neoforged.neoforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Only the tags listed here exist in this stub; NeoForge's Tags defines many more common block and
 * item tags.
 */
public final class Tags {
    private Tags() {}

    public static final class Blocks {
        private Blocks() {}

        public static final TagKey<Block> ORES = TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("c", "ores"));
        public static final TagKey<Block> ORES_COAL = TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("c", "ores/coal"));
        public static final TagKey<Block> ORES_COPPER = TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("c", "ores/copper"));
        public static final TagKey<Block> ORES_DIAMOND = TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("c", "ores/diamond"));
        public static final TagKey<Block> ORES_EMERALD = TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("c", "ores/emerald"));
        public static final TagKey<Block> ORES_GOLD = TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("c", "ores/gold"));
        public static final TagKey<Block> ORES_IRON = TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("c", "ores/iron"));
        public static final TagKey<Block> ORES_LAPIS = TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("c", "ores/lapis"));
        public static final TagKey<Block> ORES_NETHERITE_SCRAP = TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("c", "ores/netherite_scrap"));
        public static final TagKey<Block> ORES_QUARTZ = TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("c", "ores/quartz"));
        public static final TagKey<Block> ORES_REDSTONE = TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("c", "ores/redstone"));
    }

    public static final class Items {
        private Items() {}

        public static final TagKey<Item> ORES = TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("c", "ores"));
        public static final TagKey<Item> RAW_MATERIALS = TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("c", "raw_materials"));
    }
}
