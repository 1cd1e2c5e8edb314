// Stand-in for Minecraft's LootTable: pools of weighted item / table entries read from data/<ns>/loot_table/**.json.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public final class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());
    private final List<JsonObject> pools;

    private LootTable(List<JsonObject> pools) { this.pools = pools; }

    /** Conditions are not checked here: every pool and entry counts. */
    public static LootTable fromJson(JsonObject json) {
        List<JsonObject> pools = new ArrayList<>();
        if (json.has("pools")) json.getAsJsonArray("pools").forEach(p -> pools.add(p.getAsJsonObject()));
        return new LootTable(pools);
    }

    public List<ItemStack> getRandomItems(LootParams params) {
        List<ItemStack> out = new ArrayList<>();
        getRandomItems(new LootContext(params), out::add);
        return out;
    }

    public void getRandomItems(LootContext ctx, Consumer<ItemStack> out) {
        RandomSource random = ctx.getRandom();
        for (JsonObject pool : pools) {
            // bonus_rolls is not read, so luck never adds rolls as it does in Minecraft.
            int rolls = number(pool.get("rolls"), random, 1);
            for (int i = 0; i < rolls; i++) {
                JsonObject entry = pick(pool, ctx);
                if (entry != null) emit(entry, ctx, out);
            }
        }
    }

    private static JsonObject pick(JsonObject pool, LootContext ctx) {
        List<JsonObject> entries = new ArrayList<>();
        List<Integer> weights = new ArrayList<>();
        int total = 0;
        for (JsonElement e : pool.getAsJsonArray("entries")) {
            JsonObject o = e.getAsJsonObject();
            int w = Math.max(0, (int) Math.floor((o.has("weight") ? o.get("weight").getAsInt() : 1)
                    + (o.has("quality") ? o.get("quality").getAsInt() : 0) * ctx.getLuck()));
            if (w == 0) continue;
            entries.add(o); weights.add(w); total += w;
        }
        if (total == 0) return null;
        int r = ctx.getRandom().nextInt(total);
        for (int i = 0; i < entries.size(); i++) if ((r -= weights.get(i)) < 0) return entries.get(i);
        return null;
    }

    private static void emit(JsonObject entry, LootContext ctx, Consumer<ItemStack> out) {
        // Only item and loot_table entries yield items; Minecraft also expands tag, alternatives,
        // group and sequence entries.
        String type = entry.get("type").getAsString().replace("minecraft:", "");
        switch (type) {
            case "item" -> {
                Item item = BuiltInRegistries.ITEM.getOptional(Identifier.parse(entry.get("name").getAsString())).orElse(null);
                if (item == null) return;
                int count = 1;
                BlockEntity copyFrom = null;
                // Only set_count and copy_components act here; Minecraft applies every listed
                // function, and its copy_components copies only the components it selects.
                if (entry.has("functions")) for (JsonElement f : entry.getAsJsonArray("functions")) {
                    JsonObject fo = f.getAsJsonObject();
                    String function = fo.get("function").getAsString().replace("minecraft:", "");
                    if (function.equals("set_count")) count = number(fo.get("count"), ctx.getRandom(), 1);
                    if (function.equals("copy_components")) copyFrom = ctx.getOptionalParameter(LootContextParams.BLOCK_ENTITY);
                }
                if (count <= 0) return;
                // A count above the max stack size stays in one stack; Minecraft splits it.
                ItemStack stack = new ItemStack(item, count);
                if (copyFrom != null) stack.applyComponents(copyFrom.collectComponents());
                out.accept(stack);
            }
            case "loot_table" -> get(ResourceKey.create(Registries.LOOT_TABLE, Identifier.parse(entry.get("value").getAsString()))).getRandomItems(ctx, out);
            default -> { }
        }
    }

    /** A number given plainly, or as {"min", "max"} (uniform). */
    private static int number(JsonElement e, RandomSource random, int fallback) {
        if (e == null) return fallback;
        // Only plain, constant and uniform numbers are read, and floats are truncated, unlike
        // Minecraft's full set of number providers.
        if (e.isJsonPrimitive()) return (int) e.getAsFloat();
        JsonObject o = e.getAsJsonObject();
        if (o.has("value")) return (int) o.get("value").getAsFloat();
        int min = (int) o.get("min").getAsFloat(), max = (int) o.get("max").getAsFloat();
        return min + random.nextInt(max - min + 1);
    }

    /** The table at data/<ns>/loot_table/<path>.json, or EMPTY. */
    public static LootTable get(ResourceKey<LootTable> key) { return LootDataFiles.lootTable(key.identifier()); }
}
