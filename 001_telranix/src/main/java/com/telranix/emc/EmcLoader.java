package com.telranix.emc;

import com.telranix.TelraNix;
import com.telranix.item.KleinStarItem;
import com.telranix.network.Network;
import com.telranix.registry.ModItems;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.tags.TagKey;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleItemRecipe;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.SmithingRecipeInput;
import net.minecraft.world.item.crafting.SmithingTransformRecipe;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AddServerReloadListenersEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

/**
 * Reload listener that merges every EMC JSON file into two snapshots: base values and extra
 * recipes. The static compute turns them, plus the server's recipes, into the item table.
 */
@EventBusSubscriber(modid = "telranix")
public final class EmcLoader extends SimpleJsonResourceReloadListener<EmcLoader.EmcFile> {

    /**
     * One JSON file under {@code data/<ns>/telranix_emc/}. Tags are keyed {@code "#ns:path"},
     * exact items by {@code "ns:item"}. A negative / zero value bans. {@code replace} clears
     * everything merged before it.
     */
    public record EmcFile(boolean replace, Map<String, Double> values, Map<String, List<String>> recipes) {
        public static final Codec<EmcFile> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.BOOL.optionalFieldOf("replace", false).forGetter(EmcFile::replace),
                Codec.unboundedMap(Codec.STRING, Codec.DOUBLE).optionalFieldOf("values", Map.of()).forGetter(EmcFile::values),
                Codec.unboundedMap(Codec.STRING, Codec.STRING.listOf()).optionalFieldOf("recipes", Map.of()).forGetter(EmcFile::recipes)
        ).apply(i, EmcFile::new));
    }

    // Volatile so a (re)load on the resource-reload thread is published before the next server thread reads it.
    private static volatile Map<String, Double> baseValues = Map.of();
    private static volatile Map<String, List<String>> extraRecipes = Map.of();

    private EmcLoader() {
        // Reads every JSON file under telranix_emc in each data pack and decodes it with
        // EmcFile.CODEC.
        super(EmcFile.CODEC, FileToIdConverter.json("telranix_emc"));
    }

    @Override
    protected void apply(Map<Identifier, EmcFile> files, ResourceManager mgr, ProfilerFiller profiler) {
        Map<String, Double> values = new LinkedHashMap<>();
        // Both maps are built fresh on every reload, so nothing from an earlier load survives
        // unless a file declares it again.
        Map<String, List<String>> recipes = new LinkedHashMap<>();
        // TreeMap gives a deterministic, id-ordered merge; later ids override earlier ones.
        // A file clears the table only via an explicit {"replace": true}; there is no implicit reset.
        for (EmcFile file : new TreeMap<>(files).values()) {
            if (file.replace()) { values.clear(); recipes.clear(); }
            values.putAll(file.values());
            // A recipe key replaces the whole input list declared by an earlier file; lists are
            // never appended.
            recipes.putAll(file.recipes());
        }
        // Each snapshot is immutable and published with a single volatile write, so a reader sees
        // either the old map or the new one, never a partly merged map.
        baseValues = Map.copyOf(values);
        extraRecipes = Map.copyOf(recipes);
        TelraNix.LOGGER.info("Loaded {} base EMC entries and {} extra EMC recipes", values.size(), recipes.size());
    }

    // ---- reload hooks --------------------------------------------------------

    @SubscribeEvent
    public static void onAddReloadListeners(AddServerReloadListenersEvent event) {
        event.addListener(TelraNix.id("emc_values"), new EmcLoader());
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // The first solve runs once the server has started, because it needs recipes and item
        // tags.
        compute(event.getServer());
    }

    @SubscribeEvent
    public static void onDatapackSync(OnDatapackSyncEvent event) {
        // A null player means a reload for everyone: recompute, then send the new table to every
        // online player. A single joining player only receives the current table, with no
        // recompute.
        if (event.getPlayer() == null) {
            compute(event.getPlayerList().getServer());
            event.getPlayerList().getPlayers().forEach(Network::syncEmcValues);
        } else {
            Network.syncEmcValues(event.getPlayer());
        }
    }

    // ---- solver --------------------------------------------------------------

    /** Rebuilds the EMC table from the base entries plus all server recipes; broadcasts nothing. */
    public static void compute(MinecraftServer server) {
        long start = System.currentTimeMillis();
        Map<Item, Double> values = new HashMap<>();
        // Fixed items keep their base value and are never repriced by recipes. Banned items never
        // receive a recipe-derived value.
        Set<Item> fixed = new HashSet<>();
        Set<Item> banned = new HashSet<>();

        HolderLookup.RegistryLookup<Item> itemLookup = server.registryAccess().lookupOrThrow(Registries.ITEM);
        // Tags first …
        for (Map.Entry<String, Double> e : baseValues.entrySet()) {
            if (!e.getKey().startsWith("#")) continue;
            Identifier tagId = Identifier.tryParse(e.getKey().substring(1));
            if (tagId == null) continue;
            // When an item is in several tags, the tag visited last wins. Map.copyOf leaves that
            // order unspecified.
            itemLookup.get(TagKey.create(Registries.ITEM, tagId)).ifPresent(set -> set.forEach(h -> {
                Item item = h.value();
                if (e.getValue() <= 0) { banned.add(item); values.remove(item); fixed.remove(item); }
                else { values.put(item, e.getValue()); fixed.add(item); banned.remove(item); }
            }));
        }
        // … then exact items, which override any tag assignment. A positive value un-bans;
        // only 0 / negative bans.
        for (Map.Entry<String, Double> e : baseValues.entrySet()) {
            if (e.getKey().startsWith("#")) continue;
            Identifier itemId = Identifier.tryParse(e.getKey());
            if (itemId == null) continue;
            // Unknown or unparsable ids are skipped silently.
            BuiltInRegistries.ITEM.getOptional(itemId).ifPresent(item -> {
                // An exact ban also drops any value and fixed mark that a tag gave the item.
                if (e.getValue() <= 0) { banned.add(item); values.remove(item); fixed.remove(item); }
                else { values.put(item, e.getValue()); fixed.add(item); banned.remove(item); }
            });
        }

        // Collect the relation graph from real recipes plus virtual (datapack-declared) ones.
        record SimpleRecipe(List<Ingredient> inputs, Item output, int count, boolean virtual) {}
        List<SimpleRecipe> recipes = new ArrayList<>();

        for (RecipeHolder<?> holder : server.getRecipeManager().getRecipes()) {
            Recipe<?> r = holder.value();
            RecipeType<?> type = r.getType();
            if (type != RecipeType.CRAFTING && type != RecipeType.SMELTING
                    && type != RecipeType.STONECUTTING && type != RecipeType.SMITHING) continue;
            try {
                List<Ingredient> inputs;
                ItemStack out;
                if (r instanceof SmithingTransformRecipe smithing) {
                    // Smithing inputs are (template, base, addition), each optional except the base.
                    inputs = new ArrayList<>();
                    smithing.templateIngredient().ifPresent(inputs::add);
                    inputs.add(smithing.baseIngredient());
                    smithing.additionIngredient().ifPresent(inputs::add);
                    // The result is made from the base, so it is assembled on the base ingredient's
                    // first item. A recipe that throws here is dropped by the catch below.
                    ItemStack base = smithing.baseIngredient().items().findFirst().map(h -> new ItemStack(h.value())).orElse(ItemStack.EMPTY);
                    out = smithing.assemble(new SmithingRecipeInput(ItemStack.EMPTY, base, ItemStack.EMPTY));
                } else if (r instanceof CraftingRecipe crafting) {
                    inputs = r.placementInfo().ingredients();
                    out = crafting.assemble(CraftingInput.EMPTY);
                    if (out.isEmpty() && !inputs.isEmpty()) {
                        // No result for an empty grid: build a representative grid from each ingredient's first item.
                        List<ItemStack> grid = new ArrayList<>();
                        for (Ingredient ing : inputs) {
                            grid.add(ing.items().findFirst().map(h -> new ItemStack(h.value())).orElse(ItemStack.EMPTY));
                        }
                        out = crafting.assemble(CraftingInput.of(grid.size(), 1, grid));
                    }
                } else if (r instanceof SingleItemRecipe si) {
                    inputs = r.placementInfo().ingredients();
                    out = si.assemble(new SingleRecipeInput(ItemStack.EMPTY));
                } else {
                    continue;
                }
                // Skipping empty outputs, zero counts and input-less recipes keeps the later
                // division by count from ever dividing by zero.
                if (out.isEmpty() || out.getCount() <= 0 || inputs.isEmpty()) continue;
                recipes.add(new SimpleRecipe(inputs, out.getItem(), out.getCount(), false));
            } catch (Exception ignored) {
                // Recipes with dynamic results can throw on an empty input; they carry no usable EMC.
            }
        }
        for (Map.Entry<String, List<String>> e : extraRecipes.entrySet()) {
            Identifier outId = Identifier.tryParse(e.getKey());
            Item out = outId == null ? null : BuiltInRegistries.ITEM.getOptional(outId).orElse(null);
            if (out == null) continue;
            List<Ingredient> inputs = new ArrayList<>();
            // An empty input list, or any unknown input id, drops the whole virtual recipe. A
            // repeated id is charged once per listing.
            boolean ok = !e.getValue().isEmpty();
            for (String in : e.getValue()) {
                Identifier inId = Identifier.tryParse(in);
                Item item = inId == null ? null : BuiltInRegistries.ITEM.getOptional(inId).orElse(null);
                if (item == null) { ok = false; break; }
                inputs.add(Ingredient.of(item));
            }
            if (ok) recipes.add(new SimpleRecipe(inputs, out, 1, true));
        }

        // Bellman-Ford-style relaxation, capped at 32 passes; each output keeps its cheapest recipe.
        for (int pass = 0; pass < 32; pass++) {
            boolean changed = false;
            for (SimpleRecipe r : recipes) {
                if (fixed.contains(r.output()) || banned.contains(r.output())) continue;
                double sum = 0;
                boolean ok = true;
                for (Ingredient ing : r.inputs()) {
                    if (ing.isEmpty()) continue; // empty grid slot
                    double best = Double.POSITIVE_INFINITY;
                    for (Holder<Item> option : ing.items().toList()) {
                        Item item = option.value();
                        Double v = values.get(item);
                        // Unpriced or non-positive items are treated as unavailable. The
                        // ingredient takes its cheapest priced option.
                        if (v == null || v <= 0) continue;
                        double cost = v;
                        // An ingredient that leaves a remainder (e.g. a container) only costs the difference.
                        ItemStackTemplate remainder = item.getCraftingRemainder(new ItemStack(item));
                        if (remainder != null && !r.virtual()) {
                            // Example: an item worth 1000 that leaves a remainder worth 768 costs
                            // 232. The cost is clamped at 0. Virtual recipes always charge the
                            // full value.
                            cost = Math.max(0, cost - values.getOrDefault(remainder.item().value(), 0.0) * remainder.count());
                        }
                        best = Math.min(best, cost);
                    }
                    // One unpriceable ingredient blocks the recipe for this pass only; a later
                    // pass may price it.
                    if (best == Double.POSITIVE_INFINITY) { ok = false; break; }
                    sum += best;
                }
                if (!ok || sum <= 0) continue;
                // Example: inputs totalling 24 that yield 4 items give 6 per item.
                double candidate = sum / r.count();
                Double current = values.get(r.output());
                // The 1e-9 margin stops floating-point noise from counting as a change, which
                // would keep the loop running.
                if (current == null || candidate < current - 1e-9) {
                    values.put(r.output(), candidate);
                    changed = true;
                }
            }
            if (!changed) break;
        }

        // Klein Stars: exactly four times the Klein Star one tier below, unless fixed or banned by
        // the base table.
        Item previous = null;
        for (KleinStarItem.Tier tier : KleinStarItem.Tier.values()) {
            Item star = ModItems.kleinStar(tier);
            // Relies on Tier.values() running from the lowest tier upward. Each value chains from
            // the one just set, e.g. 1000, 4000, 16000. A tier whose predecessor has no value
            // keeps whatever the solver gave it.
            if (previous != null && values.containsKey(previous) && !fixed.contains(star) && !banned.contains(star)) {
                values.put(star, values.get(previous) * 4);
            }
            previous = star;
        }

        EmcValues.SERVER.set(values);
        TelraNix.LOGGER.info("EMC table built: {} items ({} base) in {} ms",
                values.size(), fixed.size(), System.currentTimeMillis() - start);
    }
}
