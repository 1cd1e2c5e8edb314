// Stand-in for Minecraft's BlastingRecipe: a blasting furnace recipe.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStackTemplate;

public class BlastingRecipe extends AbstractCookingRecipe {
    public BlastingRecipe(Ingredient ingredient, ItemStackTemplate result, float experience, int cookingTime) { super(ingredient, result, experience, cookingTime); }

    @Override public RecipeSerializer<BlastingRecipe> getSerializer() { return RecipeSerializer.BLASTING_RECIPE; }

    @Override public RecipeType<BlastingRecipe> getType() { return RecipeType.BLASTING; }
}
