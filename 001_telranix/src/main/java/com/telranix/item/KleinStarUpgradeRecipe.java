/*
 * Turns exactly four Klein Stars of one tier, in any slots, into a single star of the next tier
 * that carries their summed stored EMC. Both matches and assemble validate through tierOf, so the
 * two always agree on what counts as a valid grid. The recipe holds no data, so one shared
 * INSTANCE backs both codecs and the serializer.
 */
package com.telranix.item;

import com.telranix.registry.ModItems;
import com.mojang.serialization.MapCodec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * Crafting 4 same-tier Klein Stars tegen een higher-tier Klein Star op; de opgeladen EMC totaal
 * gaat over. Shapeless-equivalent, dus 2x2 is genoeg.
 */
public class KleinStarUpgradeRecipe extends CustomRecipe {

    public static final KleinStarUpgradeRecipe INSTANCE = new KleinStarUpgradeRecipe();
    /**
     * A unit codec always decodes to the same INSTANCE, so a recipe entry needs no fields.
     */
    public static final MapCodec<KleinStarUpgradeRecipe> MAP_CODEC = MapCodec.unit(INSTANCE);
    public static final StreamCodec<RegistryFriendlyByteBuf, KleinStarUpgradeRecipe> STREAM_CODEC =
            StreamCodec.unit(INSTANCE);
    public static final RecipeSerializer<KleinStarUpgradeRecipe> SERIALIZER =
            new RecipeSerializer<>(MAP_CODEC, STREAM_CODEC);

    /** Null als de inhoud geen geldige upgrade-combo vormt. */
    private static KleinStarItem.Tier tierOf(CraftingInput input) {
        KleinStarItem.Tier tier = null;
        int count = 0;
        for (ItemStack s : input.items()) {
            if (s.isEmpty()) continue;
            // A single non-star item in the grid voids the whole match, even when four stars are
            // present.
            if (!(s.getItem() instanceof KleinStarItem k)) return null;
            if (tier != null && k.tier() != tier) return null;
            tier = k.tier();
            count++;
        }
        // Four stars of a tier whose next() is non-null return that tier. Three or five stars
        // return null, as do four stars of the top tier, whose next() is null.
        return count == 4 && tier != null && tier.next() != null ? tier : null;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return tierOf(input) != null;
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        KleinStarItem.Tier tier = tierOf(input);
        if (tier == null) return ItemStack.EMPTY; // defensief; kan niet voorkomen na matches()

        // Totale opgeladen EMC optellen.
        long sum = 0;
        for (ItemStack s : input.items()) {
            // Empty slots are skipped, so the sum only counts the four stars. For example, stars
            // holding 100, 0, 50 and 0 give 150.
            if (!s.isEmpty()) sum += KleinStarItem.stored(s);
        }
        ItemStack out = new ItemStack(ModItems.kleinStar(tier.next()));
        // With a sum of zero, nothing is set, and the result is a plain fresh star.
        if (sum > 0) KleinStarItem.setStored(out, sum);
        return out;
    }

    @Override
    public RecipeSerializer<KleinStarUpgradeRecipe> getSerializer() {
        return SERIALIZER;
    }
}
