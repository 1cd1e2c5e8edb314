// Stand-in for Minecraft's RecipeSerializer: the codecs that read a recipe type from data and the network.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

public record RecipeSerializer<T extends Recipe<?>>(MapCodec<T> codec, StreamCodec<RegistryFriendlyByteBuf, T> streamCodec) {
    public static final RecipeSerializer<ShapedRecipe> SHAPED_RECIPE = register("crafting_shaped", ShapedRecipe.MAP_CODEC);
    public static final RecipeSerializer<ShapelessRecipe> SHAPELESS_RECIPE = register("crafting_shapeless", ShapelessRecipe.MAP_CODEC);
    public static final RecipeSerializer<SmeltingRecipe> SMELTING_RECIPE = register("smelting", AbstractCookingRecipe.codec(SmeltingRecipe::new, 200));
    public static final RecipeSerializer<BlastingRecipe> BLASTING_RECIPE = register("blasting", AbstractCookingRecipe.codec(BlastingRecipe::new, 100));
    public static final RecipeSerializer<SmokingRecipe> SMOKING_RECIPE = register("smoking", AbstractCookingRecipe.codec(SmokingRecipe::new, 100));
    public static final RecipeSerializer<StonecutterRecipe> STONECUTTER = register("stonecutting", SingleItemRecipe.codec(StonecutterRecipe::new));
    public static final RecipeSerializer<SmithingTransformRecipe> SMITHING_TRANSFORM = register("smithing_transform", SmithingTransformRecipe.MAP_CODEC);

    /** Vanilla serializers send recipes through their data codec. */
    private static <T extends Recipe<?>> RecipeSerializer<T> register(String name, MapCodec<T> codec) {
        // In the game, each vanilla serializer defines its own stream codec instead of reusing the
        // data codec.
        StreamCodec<RegistryFriendlyByteBuf, T> net = ByteBufCodecs.<T>fromCodec(codec.codec()).cast();
        return Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, Identifier.withDefaultNamespace(name), new RecipeSerializer<>(codec, net));
    }
}
