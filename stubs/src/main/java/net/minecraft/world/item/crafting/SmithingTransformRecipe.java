// Stand-in for Minecraft's SmithingTransformRecipe: upgrades a base item into the result, keeping its components.
package net.minecraft.world.item.crafting;

import java.util.Optional;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.level.Level;

public class SmithingTransformRecipe implements SmithingRecipe {
    public static final MapCodec<SmithingTransformRecipe> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Ingredient.CODEC.optionalFieldOf("template").forGetter(SmithingTransformRecipe::templateIngredient),
            Ingredient.CODEC.fieldOf("base").forGetter(SmithingTransformRecipe::baseIngredient),
            Ingredient.CODEC.optionalFieldOf("addition").forGetter(SmithingTransformRecipe::additionIngredient),
            ItemStackTemplate.CODEC.fieldOf("result").forGetter(r -> r.result)
    ).apply(i, SmithingTransformRecipe::new));

    private final Optional<Ingredient> template;
    private final Ingredient base;
    private final Optional<Ingredient> addition;
    private final ItemStackTemplate result;

    public SmithingTransformRecipe(Optional<Ingredient> template, Ingredient base, Optional<Ingredient> addition, ItemStackTemplate result) {
        this.template = template;
        this.base = base;
        this.addition = addition;
        this.result = result;
    }

    public Optional<Ingredient> templateIngredient() { return template; }

    public Ingredient baseIngredient() { return base; }

    public Optional<Ingredient> additionIngredient() { return addition; }

    @Override public boolean matches(SmithingRecipeInput in, Level level) {
        return template.map(t -> t.test(in.template())).orElse(in.template().isEmpty()) && base.test(in.base())
                && addition.map(a -> a.test(in.addition())).orElse(in.addition().isEmpty());
    }

    @Override public ItemStack assemble(SmithingRecipeInput in) {
        // The result is the base turned into the result item, so an empty base makes nothing.
        ItemStack out = in.base().transmuteCopy(result.item().value(), result.count());
        out.applyComponents(result.components());
        return out;
    }

    /**
     * Absent template or addition ingredients are left out, so later ones shift down; Minecraft
     * builds this from the optionals so each input keeps its position.
     */
    @Override public PlacementInfo placementInfo() {
        java.util.List<Ingredient> list = new java.util.ArrayList<>();
        template.ifPresent(list::add);
        list.add(base);
        addition.ifPresent(list::add);
        return PlacementInfo.create(list);
    }

    @Override public RecipeSerializer<SmithingTransformRecipe> getSerializer() { return RecipeSerializer.SMITHING_TRANSFORM; }
}
