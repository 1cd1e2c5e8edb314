// Stand-in for Minecraft's CustomRecipe: a code-defined crafting recipe with no fixed ingredients.
package net.minecraft.world.item.crafting;

public abstract class CustomRecipe implements CraftingRecipe {
    @Override public PlacementInfo placementInfo() { return PlacementInfo.NOT_PLACEABLE; }

    @Override public boolean isSpecial() { return true; }

    @Override public abstract RecipeSerializer<? extends CustomRecipe> getSerializer();
}
