// Stand-in for Minecraft's SmithingRecipe: a smithing-table recipe.
package net.minecraft.world.item.crafting;

public interface SmithingRecipe extends Recipe<SmithingRecipeInput> {
    @Override default RecipeType<SmithingRecipe> getType() { return RecipeType.SMITHING; }
}
