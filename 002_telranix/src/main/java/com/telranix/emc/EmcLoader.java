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
 * Builds the EMC table.
 *
 * Base values come from the datapack files {@code data/<namespace>/telranix_emc/...json}
 * ({@link #baseValues}, collected across all namespaces at reload). Everything not listed
 * is derived: inputs of every known recipe get their values summed, and the resulting score
 * divided by the output count is the item's EMC. Iterated until it converges (max. 32
 * rounds) — recipe cycles converge over their cheapest input paths; recipes whose inputs
 * sum to 0 assign no value.
 *
 * Extra recipes from the JSON files are counted as virtual recipes: crafting remainders
 * are not subtracted from their inputs.
 */
@EventBusSubscriber(modid = "telranix")
public final class EmcLoader extends SimpleJsonResourceReloadListener<EmcLoader.EmcFile> {

/**
 * One ".json" file.
 *
 * @param replace       true = discard everything from previously loaded files first
 * @param values        "item_id" / "#tag" → value; tags only work for base values
 * @param recipes       "output" → ["input1", "input2", ...] (extra recipes if the game doesn't have them)
 */
public record EmcFile(
boolean replace,
Map<String, Double> values,
Map<String, List<String>> recipes
) {
	/**
	 * Every field is optional, so an empty object adds nothing. Only "replace": true on such a
	 * file clears what earlier files set.
	 */
	public static final Codec<EmcFile> CODEC = RecordCodecBuilder.create(i -> i.group(
		Codec.BOOL.optionalFieldOf("replace", false).forGetter(EmcFile::replace),
		Codec.unboundedMap(Codec.STRING, Codec.DOUBLE).optionalFieldOf("values", Map.of()).forGetter(EmcFile::values),
		Codec.unboundedMap(Codec.STRING, Codec.STRING.listOf()).optionalFieldOf("recipes", Map.of()).forGetter(EmcFile::recipes)
	).apply(i, EmcFile::new));
}

/**
 * Collected base values from all files. Files are applied in sorted order; later entries
 * override earlier ones, "replace": true works as a reset.
 */
private static volatile Map<String, Double> baseValues = Map.of();
private static volatile Map<String, List<String>> extraRecipes = Map.of();

private EmcLoader() {
	super(EmcFile.CODEC, FileToIdConverter.json("telranix_emc"));
}

@Override
protected void apply(Map<Identifier, EmcFile> files, ResourceManager manager, ProfilerFiller profiler) {
	Map<String, Double> merged = new LinkedHashMap<>();
	Map<String, List<String>> mergedRecipes = new LinkedHashMap<>();
	// TreeMap orders files by identifier, so which file wins a shared key does not depend on load
	// order. A file with "replace" clears the values and recipes of every file sorted before it,
	// across namespaces.
	for (EmcFile file : new TreeMap<>(files).values()) {
		if (file.replace()) {
			merged.clear();
			mergedRecipes.clear();
		}
		merged.putAll(file.values());
		// A recipe key in a later file replaces the whole input list; lists are never merged.
		mergedRecipes.putAll(file.recipes());
	}
	// Each map is published as an immutable copy in a single volatile write, so readers see the
	// old map or the new one, never a partly filled one.
	baseValues = Map.copyOf(merged);
	extraRecipes = Map.copyOf(mergedRecipes);
	TelraNix.LOGGER.info("Loaded {} base EMC entries and {} extra EMC recipes", merged.size(), mergedRecipes.size());
}

@SubscribeEvent
public static void onAddReloadListeners(AddServerReloadListenersEvent event) {
	event.addListener(TelraNix.id("emc_values"), new EmcLoader());
}

/** Builds the table once the server has started. */
@SubscribeEvent
public static void onServerStarted(ServerStartedEvent event) {
	compute(event.getServer());
}

/**
 * Datapack sync without a specific player (e.g. /reload): rebuild the table and send it
 * to everyone. With a player (join): only sync that player.
 */
@SubscribeEvent
public static void onDatapackSync(OnDatapackSyncEvent event) {
	// A null player means a full resync. The table is rebuilt first so every player receives the
	// new values.
	if (event.getPlayer() == null) {
		compute(event.getPlayerList().getServer());
		event.getPlayerList().getPlayers().forEach(Network::syncEmcValues);
	} else {
		Network.syncEmcValues(event.getPlayer());
	}
}

/** Builds the table from the base values and the current recipes (server-side). */
@SuppressWarnings("unchecked")
public static void compute(MinecraftServer server) {
	long start = System.currentTimeMillis();
	Map<Item, Double> values = new HashMap<>();
	// Items with a positive base value; propagation never overwrites them.
	Set<Item> fixed = new HashSet<>();
	// "value 0" = explicitly excluded —
	// must neither be computed nor win as a cheap "input".
	Set<Item> banned = new HashSet<>();

	// Item registry lookup for resolving tags.
	HolderLookup.RegistryLookup<Item> itemLookup = server.registryAccess().lookupOrThrow(Registries.ITEM);

	// First all tag values, so that individual item entries below override them.
	for (Map.Entry<String, Double> e : baseValues.entrySet()) {
		if (!e.getKey().startsWith("#")) continue;
		Identifier tagId = Identifier.tryParse(e.getKey().substring(1));
		if (tagId == null) continue;
		TagKey<Item> tag = TagKey.create(Registries.ITEM, tagId);
		itemLookup.get(tag).ifPresent(holders -> holders.forEach(holder -> {
			Item item = holder.value();
			// A tag value of 0 or below bans every member item instead of valuing it.
			if (e.getValue() <= 0) {
				banned.add(item);
				values.remove(item);
				fixed.remove(item);
			} else {
				values.put(item, e.getValue());
				fixed.add(item);
				banned.remove(item);
			}
		}));
	}
	// Then individual items — anything named explicitly overrides its tags.
	for (Map.Entry<String, Double> e : baseValues.entrySet()) {
		if (e.getKey().startsWith("#")) continue;
		Identifier id = Identifier.tryParse(e.getKey());
		if (id == null) continue;
		BuiltInRegistries.ITEM.getOptional(id).ifPresent(item -> {
			// An item's own entry beats any tag it belongs to. Banning drops a tag-given value,
			// and a positive value lifts a tag ban.
			if (e.getValue() <= 0) {
				banned.add(item);
				values.remove(item);
				fixed.remove(item);
			} else {
				values.put(item, e.getValue());
				fixed.add(item);
				banned.remove(item);
			}
		});
	}

	// virtual marks datapack recipes, which skip the crafting remainder deduction below.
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
				// Out assembles without input, template/addition as additional inputs.
				inputs = new ArrayList<>();
				smithing.templateIngredient().ifPresent(inputs::add);
				inputs.add(smithing.baseIngredient());
				smithing.additionIngredient().ifPresent(inputs::add);
				// Only the result item and count are used here. The result is made from the base,
				// so it is assembled on the base ingredient's first item.
				ItemStack base = smithing.baseIngredient().items().findFirst().map(h -> new ItemStack(h.value())).orElse(ItemStack.EMPTY);
				out = smithing.assemble(new SmithingRecipeInput(ItemStack.EMPTY, base, ItemStack.EMPTY));
			} else if (r instanceof CraftingRecipe crafting) {
				// Inputs via common placement info (shapeless + shaped).
				inputs = r.placementInfo().ingredients();
				out = crafting.assemble(CraftingInput.EMPTY);
				// Some recipes only react to real input contents —
				// then synthesize a stack from each ingredient's first entry.
				if (out.isEmpty() && !inputs.isEmpty()) {
					List<ItemStack> grid = new ArrayList<>();
					for (Ingredient ing : inputs) {
						// An ingredient with no entries leaves an empty slot. The grid is a single
						// row, so a recipe that still yields nothing is dropped by the check
						// below.
						grid.add(ing.items().findFirst()
							.map(h -> new ItemStack(h.value()))
							.orElse(ItemStack.EMPTY));
					}
					out = crafting.assemble(CraftingInput.of(grid.size(), 1, grid));
				}
			} else if (r instanceof SingleItemRecipe single) {
				// Smelting/stone cutting: one ingredient.
				inputs = r.placementInfo().ingredients();
				out = single.assemble(new SingleRecipeInput(ItemStack.EMPTY));
			} else continue;
			if (out.isEmpty() || out.getCount() <= 0 || inputs.isEmpty()) continue;
			recipes.add(new SimpleRecipe(inputs, out.getItem(), out.getCount(), false));
		} catch (Exception ignored) {
			// Recipes that can't be evaluated without real inputs are skipped.
		}
	}

	// Extra recipes from datapack files (conversions the game has none for).
	for (Map.Entry<String, List<String>> e : extraRecipes.entrySet()) {
		Identifier outId = Identifier.tryParse(e.getKey());
		Item out = outId == null ? null : BuiltInRegistries.ITEM.getOptional(outId).orElse(null);
		if (out == null) continue;
		List<Ingredient> inputs = new ArrayList<>();
		// An empty input list or one unknown input id drops the whole extra recipe. Each extra
		// recipe yields exactly one item.
		boolean ok = !e.getValue().isEmpty();
		for (String in : e.getValue()) {
			Identifier inId = Identifier.tryParse(in);
			Item item = inId == null ? null : BuiltInRegistries.ITEM.getOptional(inId).orElse(null);
			if (item == null) { ok = false; break; }
			inputs.add(Ingredient.of(item));
		}
		if (ok) recipes.add(new SimpleRecipe(inputs, out, 1, true));
	}

	// Propagate until no value changes anymore.
	for (int pass = 0; pass < 32; pass++) {
		boolean changed = false;
		for (SimpleRecipe r : recipes) {
			// Banned outputs never get a value from a recipe.
			if (fixed.contains(r.output()) || banned.contains(r.output())) continue;
			double sum = 0;
			boolean ok = true;
			for (Ingredient ing : r.inputs()) {
				if (ing.isEmpty()) continue;
				double best = Double.POSITIVE_INFINITY;
				for (Holder<Item> option : ing.items().toList()) {
					Item item = option.value();
					Double v = values.get(item);
					// Items without a value yet are not options. If no option of an ingredient has
					// one, the recipe waits for a later pass.
					if (v == null || v <= 0) continue;
					double cost = v;
					// If a crafting remainder (e.g. a bucket) stays behind,
					// its value is subtracted from the input's cost.
					ItemStackTemplate remainder = item.getCraftingRemainder(new ItemStack(item));
					if (remainder != null && !r.virtual()) {
						// Example: an input worth 1000 that leaves a remainder worth 768 costs
						// 232. The result is clamped at 0, so an input can become free, and a sum
						// of 0 is skipped below.
						cost = Math.max(0, cost - values.getOrDefault(remainder.item().value(), 0.0) * remainder.count());
					}
					best = Math.min(best, cost);
				}
				if (best == Double.POSITIVE_INFINITY) { ok = false; break; }
				sum += best;
			}
			if (!ok || sum <= 0) continue;
			// Example: inputs summing to 8 with an output count of 2 give 4 per item.
			double candidate = sum / r.count();
			Double current = values.get(r.output());
			// The 1e-9 margin ignores rounding noise, so equal paths don't count as a change and
			// the loop can stop.
			if (current == null || candidate < current - 1e-9) {
				values.put(r.output(), candidate);
				changed = true;
			}
		}
		if (!changed) break;
	}

	// Each Klein star tier is valued at 4× the previous tier unless it has a fixed value or is
	// banned.
	{
		Item previous = null;
		for (KleinStarItem.Tier tier : KleinStarItem.Tier.values()) {
			Item star = ModItems.kleinStar(tier);
			// Tiers follow enum declaration order, and each star is written before the next tier
			// reads it, so values chain upwards: 1000, 4000, 16000. This runs after propagation,
			// so it overrides recipe-derived star values and is not fed back into recipes that use
			// stars.
			if (previous != null && values.containsKey(previous) && !fixed.contains(star) && !banned.contains(star)) {
				values.put(star, values.get(previous) * 4);
			}
			previous = star;
		}
	}

	EmcValues.SERVER.set(values);
	TelraNix.LOGGER.info("EMC table built: {} items ({} base) in {} ms",
		values.size(), fixed.size(), System.currentTimeMillis() - start);
}
}
