// Stand-in for Minecraft's BuiltInLootTables: ids of vanilla loot tables.
package net.minecraft.world.level.storage.loot;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Only two keys here; Minecraft's class lists every vanilla table.
 */
public final class BuiltInLootTables {
    private BuiltInLootTables() {}

    public static final ResourceKey<LootTable> FISHING = key("gameplay/fishing");
    public static final ResourceKey<LootTable> FISHING_FISH = key("gameplay/fishing/fish");

    private static ResourceKey<LootTable> key(String path) { return ResourceKey.create(Registries.LOOT_TABLE, Identifier.withDefaultNamespace(path)); }
}
