// Stand-in helper of the loot data: reads loot tables and context int providers from data/ on the class path, cached until /reload.
package net.minecraft.world.level.storage.loot;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.storage.loot.providers.number.ints.ContextIntProvider;

public final class LootDataFiles {
    private static final Map<Identifier, LootTable> TABLES = new ConcurrentHashMap<>();
    private static final Map<Identifier, Optional<ContextIntProvider>> INTS = new ConcurrentHashMap<>();

    private LootDataFiles() {}

    public static void reload() { TABLES.clear(); INTS.clear(); }

    static LootTable lootTable(Identifier id) {
        // A missing file caches LootTable.EMPTY until reload(); Minecraft loads tables from data
        // packs on resource reload, not from the class path on first use.
        return TABLES.computeIfAbsent(id, k -> read("loot_table", k).map(j -> LootTable.fromJson(j.getAsJsonObject())).orElse(LootTable.EMPTY));
    }

    /** A provider file holds a number, or {"value": n} (constant). */
    public static ContextIntProvider intProvider(Identifier id) {
        return INTS.computeIfAbsent(id, k -> read("context_int_provider", k).map(j -> ContextIntProvider.constant(
                j.isJsonPrimitive() ? j.getAsInt() : j.getAsJsonObject().get("value").getAsInt()))).orElse(null);
    }

    private static Optional<JsonElement> read(String folder, Identifier id) {
        URL url = LootDataFiles.class.getClassLoader().getResource("data/" + id.getNamespace() + "/" + folder + "/" + id.getPath() + ".json");
        if (url == null) return Optional.empty();
        try (InputStream in = url.openStream()) {
            return Optional.of(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
