// Stand-in for Minecraft's SingleRecipeInput: one stack (furnace, stonecutter).
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public record SingleRecipeInput(ItemStack item) implements RecipeInput {
    @Override public ItemStack getItem(int index) { return index == 0 ? item : ItemStack.EMPTY; }

    @Override public int size() { return 1; }
}
