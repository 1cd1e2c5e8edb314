// Stand-in for Minecraft's ShapelessRecipe: ingredients in any arrangement.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.mojang.serialization.MapCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.level.Level;

public class ShapelessRecipe implements CraftingRecipe {
    /**
     * Unlike the game's codec, which requires one to nine ingredients, this one accepts a list of
     * any length and reads no "group" or "category" field.
     */
    public static final MapCodec<ShapelessRecipe> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            ItemStackTemplate.CODEC.fieldOf("result").forGetter(r -> r.result),
            Ingredient.CODEC.listOf().fieldOf("ingredients").forGetter(r -> r.ingredients)
    ).apply(i, ShapelessRecipe::new));

    private final ItemStackTemplate result;
    private final List<Ingredient> ingredients;

    public ShapelessRecipe(ItemStackTemplate result, List<Ingredient> ingredients) { this.result = result; this.ingredients = ingredients; }

    /** Each filled slot is paired with a distinct ingredient (backtracking). */
    @Override public boolean matches(CraftingInput input, Level level) {
        if (input.ingredientCount() != ingredients.size()) return false;
        List<ItemStack> stacks = new ArrayList<>();
        for (ItemStack s : input.items()) if (!s.isEmpty()) stacks.add(s);
        return assign(stacks, 0, new boolean[ingredients.size()]);
    }

    private boolean assign(List<ItemStack> stacks, int i, boolean[] used) {
        if (i == stacks.size()) return true;
        for (int j = 0; j < ingredients.size(); j++) {
            if (used[j] || !ingredients.get(j).test(stacks.get(i))) continue;
            used[j] = true;
            if (assign(stacks, i + 1, used)) return true;
            used[j] = false;
        }
        return false;
    }

    @Override public ItemStack assemble(CraftingInput input) { return result.create(); }

    @Override public PlacementInfo placementInfo() { return PlacementInfo.create(ingredients); }

    @Override public RecipeSerializer<ShapelessRecipe> getSerializer() { return RecipeSerializer.SHAPELESS_RECIPE; }
}
