// Stand-in for Minecraft's RecipeManager: every recipe read from data/<ns>/recipe/*.json on the class path, by id and type.
package net.minecraft.world.item.crafting;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.ClassPathScan;
import org.slf4j.Logger;

public class RecipeManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    public static final ResourceKey<Registry<Recipe<?>>> RECIPE_REGISTRY = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("recipe"));
    private final Map<ResourceKey<Recipe<?>>, RecipeHolder<?>> byKey = new LinkedHashMap<>();

    /** Reads every recipe file; a file whose type is unknown or whose data is bad is logged and skipped. */
    public void reload() {
        byKey.clear();
        // Recipes are read from data folders on the class path, and the last copy of a duplicated
        // path wins; Minecraft instead loads them from data packs through its resource manager.
        for (Map.Entry<String, List<URL>> e : ClassPathScan.list("data").entrySet()) {
            String path = e.getKey();
            String[] parts = path.split("/", 4);
            if (parts.length < 4 || !parts[2].equals("recipe") || !path.endsWith(".json")) continue;
            Identifier id = Identifier.fromNamespaceAndPath(parts[1], parts[3].substring(0, parts[3].length() - 5));
            List<URL> copies = e.getValue();
            try (Reader r = new InputStreamReader(copies.get(copies.size() - 1).openStream(), StandardCharsets.UTF_8)) {
                DataResult<Recipe<?>> recipe = decode(JsonParser.parseReader(r));
                if (recipe.isError()) { LOGGER.warn("Skipping recipe {}: {}", id, recipe.message().orElse("")); continue; }
                ResourceKey<Recipe<?>> key = ResourceKey.create(RECIPE_REGISTRY, id);
                byKey.put(key, new RecipeHolder<>(key, recipe.getOrThrow()));
            } catch (Exception ex) {
                LOGGER.warn("Skipping recipe {}: {}", id, ex.toString());
            }
        }
    }

    /** A recipe JSON object: "type" names the serializer whose codec reads the rest. */
    public static DataResult<Recipe<?>> decode(JsonElement json) {
        Tag tag = JsonOps.INSTANCE.toTag(json);
        if (!(tag instanceof CompoundTag map) || !(map.get("type") instanceof StringTag type)) return DataResult.error(() -> "Recipe without a type");
        Identifier typeId = Identifier.tryParse(type.value());
        RecipeSerializer<?> serializer = typeId == null ? null : BuiltInRegistries.RECIPE_SERIALIZER.getValue(typeId);
        if (serializer == null) return DataResult.error(() -> "Unknown recipe type " + type.value());
        return serializer.codec().decode(map).map(r -> (Recipe<?>) r);
    }

    public void add(RecipeHolder<?> holder) { byKey.put(holder.id(), holder); }

    public Collection<RecipeHolder<?>> getRecipes() { return java.util.Collections.unmodifiableCollection(byKey.values()); }

    public Collection<RecipeHolder<?>> values() { return getRecipes(); }

    public Optional<RecipeHolder<?>> byKey(ResourceKey<Recipe<?>> key) { return Optional.ofNullable(byKey.get(key)); }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        List<RecipeHolder<T>> out = new ArrayList<>();
        for (RecipeHolder<?> h : byKey.values()) if (h.value().getType() == type) out.add((RecipeHolder<T>) h);
        return out;
    }

    /** The first recipe of the type that matches the input. */
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        if (input.isEmpty()) return Optional.empty();
        for (RecipeHolder<T> h : getAllRecipesFor(type)) if (h.value().matches(input, level)) return Optional.of(h);
        return Optional.empty();
    }
}
