// Stand-in for Minecraft's AbstractCookingRecipe: one ingredient cooked into a result, with XP and time.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.world.item.ItemStackTemplate;

public abstract class AbstractCookingRecipe extends SingleItemRecipe {
    private final float experience;
    private final int cookingTime;

    public AbstractCookingRecipe(Ingredient ingredient, ItemStackTemplate result, float experience, int cookingTime) {
        super(ingredient, result);
        this.experience = experience;
        this.cookingTime = cookingTime;
    }

    public float experience() { return experience; }

    public int cookingTime() { return cookingTime; }

    /** Makes a cooking recipe of one kind. */
    @FunctionalInterface
    public interface Factory<T extends AbstractCookingRecipe> {
        T create(Ingredient ingredient, ItemStackTemplate result, float experience, int cookingTime);
    }

    public static <T extends AbstractCookingRecipe> MapCodec<T> codec(Factory<T> factory, int defaultTime) {
        // Unlike the game's cooking codec, this one has no "group" or "category" field, so such
        // keys in a recipe file are ignored.
        return RecordCodecBuilder.mapCodec(i -> i.group(
                Ingredient.CODEC.fieldOf("ingredient").forGetter(SingleItemRecipe::input),
                ItemStackTemplate.CODEC.fieldOf("result").forGetter(SingleItemRecipe::result),
                Codec.FLOAT.optionalFieldOf("experience", 0.0F).forGetter(AbstractCookingRecipe::experience),
                Codec.INT.optionalFieldOf("cookingtime", defaultTime).forGetter(AbstractCookingRecipe::cookingTime)
        ).apply(i, factory::create));
    }
}
