// Stand-in for Minecraft's SingleItemRecipe: one input item turned into a result.
package net.minecraft.world.item.crafting;

import java.util.function.BiFunction;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.level.Level;

public abstract class SingleItemRecipe implements Recipe<SingleRecipeInput> {
    private final Ingredient input;
    private final ItemStackTemplate result;

    public SingleItemRecipe(Ingredient input, ItemStackTemplate result) { this.input = input; this.result = result; }

    public Ingredient input() { return input; }

    public ItemStackTemplate result() { return result; }

    @Override public boolean matches(SingleRecipeInput in, Level level) { return input.test(in.item()); }

    @Override public ItemStack assemble(SingleRecipeInput in) { return result.create(); }

    @Override public PlacementInfo placementInfo() { return PlacementInfo.create(input); }

    @Override public abstract RecipeType<? extends SingleItemRecipe> getType();

    /**
     * This codec reads no group field, so group() stays empty; Minecraft's single-item recipes
     * read an optional group.
     */
    public static <T extends SingleItemRecipe> MapCodec<T> codec(BiFunction<Ingredient, ItemStackTemplate, T> factory) {
        return RecordCodecBuilder.mapCodec(i -> i.group(
                Ingredient.CODEC.fieldOf("ingredient").forGetter(SingleItemRecipe::input),
                ItemStackTemplate.CODEC.fieldOf("result").forGetter(SingleItemRecipe::result)
        ).apply(i, factory));
    }
}
