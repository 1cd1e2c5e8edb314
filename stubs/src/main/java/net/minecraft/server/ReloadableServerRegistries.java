// Stand-in for Minecraft's ReloadableServerRegistries: the server's data-pack contents reached by key (loot tables).
package net.minecraft.server;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public final class ReloadableServerRegistries {
    private ReloadableServerRegistries() {}

    public static final class Holder {
        /** The table at data/<ns>/loot_table/<path>.json (read afresh after /reload), or an empty table. */
        public LootTable getLootTable(ResourceKey<LootTable> key) { return LootTable.get(key); }
    }
}
