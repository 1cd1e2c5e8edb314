// Stand-in for Minecraft's SmeltingRecipe: a smelting furnace recipe.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStackTemplate;

public class SmeltingRecipe extends AbstractCookingRecipe {
    public SmeltingRecipe(Ingredient ingredient, ItemStackTemplate result, float experience, int cookingTime) { super(ingredient, result, experience, cookingTime); }

    @Override public RecipeSerializer<SmeltingRecipe> getSerializer() { return RecipeSerializer.SMELTING_RECIPE; }

    @Override public RecipeType<SmeltingRecipe> getType() { return RecipeType.SMELTING; }
}
