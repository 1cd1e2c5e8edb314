// Stand-in for Minecraft's SmithingRecipeInput: template, base and addition stacks.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public record SmithingRecipeInput(ItemStack template, ItemStack base, ItemStack addition) implements RecipeInput {
    @Override public ItemStack getItem(int index) { return index == 0 ? template : index == 1 ? base : index == 2 ? addition : ItemStack.EMPTY; }

    @Override public int size() { return 3; }
}
