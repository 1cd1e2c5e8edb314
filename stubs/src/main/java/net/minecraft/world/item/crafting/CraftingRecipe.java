// Stand-in for Minecraft's CraftingRecipe: a crafting-grid recipe and what stays behind in the grid.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;

public interface CraftingRecipe extends Recipe<CraftingInput> {
    @Override default RecipeType<CraftingRecipe> getType() { return RecipeType.CRAFTING; }

    @Override RecipeSerializer<? extends CraftingRecipe> getSerializer();

    /** Each grid stack's crafting remainder (a bucket for a water bucket), else empty. */
    default NonNullList<ItemStack> getRemainingItems(CraftingInput input) {
        NonNullList<ItemStack> out = NonNullList.withSize(input.size(), ItemStack.EMPTY);
        for (int i = 0; i < input.size(); i++) {
            ItemStack s = input.getItem(i);
            ItemStackTemplate r = s.isEmpty() ? null : s.getItem().getCraftingRemainder(s);
            if (r != null) out.set(i, r.create());
        }
        return out;
    }
}
