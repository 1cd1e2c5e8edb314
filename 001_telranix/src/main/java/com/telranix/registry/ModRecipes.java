/*
 * Registers two recipe serializers under the telranix namespace; each supplier returns the
 * serializer already held in its recipe class's static SERIALIZER field, so the registry and the
 * recipe class share one object.
 */
package com.telranix.registry;

import com.telranix.item.CovalenceRepairRecipe;
import com.telranix.item.KleinStarUpgradeRecipe;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Custom recipe serializers. */
public final class ModRecipes {

    /**
     * Recipe data selects these by id, e.g. "telranix:covalence_repair".
     */
    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "telranix");

    /**
     * Recipe data names the register id, not the field name, so changing this string breaks
     * existing recipe files.
     */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<CovalenceRepairRecipe>> COVALENCE_REPAIR =
            SERIALIZERS.register("covalence_repair", () -> CovalenceRepairRecipe.SERIALIZER);

    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<KleinStarUpgradeRecipe>> KLEIN_STAR_UPGRADE =
            SERIALIZERS.register("klein_star_upgrade", () -> KleinStarUpgradeRecipe.SERIALIZER);

    private ModRecipes() {}
}
