// Stand-in for Minecraft's StonecutterRecipe: a stonecutter recipe.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStackTemplate;

public class StonecutterRecipe extends SingleItemRecipe {
    public StonecutterRecipe(Ingredient input, ItemStackTemplate result) { super(input, result); }

    @Override public RecipeSerializer<StonecutterRecipe> getSerializer() { return RecipeSerializer.STONECUTTER; }

    @Override public RecipeType<StonecutterRecipe> getType() { return RecipeType.STONECUTTING; }
}
