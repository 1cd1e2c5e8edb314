// Stand-in for Minecraft's SmokingRecipe: a smoking furnace recipe.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStackTemplate;

public class SmokingRecipe extends AbstractCookingRecipe {
    public SmokingRecipe(Ingredient ingredient, ItemStackTemplate result, float experience, int cookingTime) { super(ingredient, result, experience, cookingTime); }

    @Override public RecipeSerializer<SmokingRecipe> getSerializer() { return RecipeSerializer.SMOKING_RECIPE; }

    @Override public RecipeType<SmokingRecipe> getType() { return RecipeType.SMOKING; }
}
