// Stand-in for Minecraft's ItemTags: the vanilla item tags the mod and the stand-in ask about.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class ItemTags {
    private ItemTags() {}

    /**
     * Only these item tags have constants here, unlike the game, which declares many more.
     */
    public static final TagKey<Item> AXES = create("axes");
    public static final TagKey<Item> CHEST_ARMOR = create("chest_armor");
    public static final TagKey<Item> FISHES = create("fishes");
    public static final TagKey<Item> FOOT_ARMOR = create("foot_armor");
    public static final TagKey<Item> HEAD_ARMOR = create("head_armor");
    public static final TagKey<Item> HOES = create("hoes");
    public static final TagKey<Item> LEG_ARMOR = create("leg_armor");
    public static final TagKey<Item> PICKAXES = create("pickaxes");
    public static final TagKey<Item> PLANKS = create("planks");
    public static final TagKey<Item> SHOVELS = create("shovels");
    public static final TagKey<Item> SPEARS = create("spears");
    public static final TagKey<Item> STONE_TOOL_MATERIALS = create("stone_tool_materials");
    public static final TagKey<Item> SWORDS = create("swords");
    public static final TagKey<Item> WOODEN_TOOL_MATERIALS = create("wooden_tool_materials");
    public static final TagKey<Item> LOGS = create("logs");
    public static final TagKey<Item> WOOL = create("wool");

    private static TagKey<Item> create(String path) { return TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("minecraft", path)); }
}
