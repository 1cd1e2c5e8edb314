package com.telranix.item;

import com.telranix.TelraNix;
import com.telranix.emc.EmcValues;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;
import net.neoforged.fml.util.thread.EffectiveSide;

import org.jetbrains.annotations.Nullable;

/**
 * Covalence dust repair: covalence dust plus one damaged tool on the crafting grid repairs the tool
 * by as much durability as the dust's EMC buys at that tool's own EMC-per-durability rate.
 * <p>
 * The repair never exceeds the tool's missing durability; surplus dust EMC is not refunded.
 */
public class CovalenceRepairRecipe extends CustomRecipe {

    /** Items usable as repair fuel. */
    public static final TagKey<Item> COVALENCE_DUST =
            TagKey.create(Registries.ITEM, TelraNix.id("covalence_dust"));

    public static final CovalenceRepairRecipe INSTANCE = new CovalenceRepairRecipe();

    public static final MapCodec<CovalenceRepairRecipe> MAP_CODEC = MapCodec.unit(INSTANCE);
    public static final StreamCodec<RegistryFriendlyByteBuf, CovalenceRepairRecipe> STREAM_CODEC =
            StreamCodec.unit(INSTANCE);

    public static final RecipeSerializer<CovalenceRepairRecipe> SERIALIZER =
            new RecipeSerializer<>(MAP_CODEC, STREAM_CODEC);

    /**
     * Matched tool + summed dust EMC (shared by {@link #matches}/{@link #assemble}).
     */
    public record Match(ItemStack tool, double dustEmc, long emcPerDurability) {
        /**
         * How much durability the supplied EMC can actually buy right now.
         */
        public int repairAmount() {
            // The 1e-9 keeps a quotient that lands a hair under a whole number from losing a
            // point. Example: 1,000 dust EMC at 37 per point buys floor(27.03) = 27, and the
            // result is capped at the tool's current damage.
            return (int) Math.min(tool.getDamageValue(), (long) Math.floor(dustEmc / emcPerDurability + 1e-9));
        }
    }

    /**
     * Whether a given stack is a candidate repair target for this recipe.
     */
    public static boolean isRepairable(ItemStack stack) {
        return stack.isDamageableItem()
                && stack.isDamaged()
                && stack.getCount() == 1
                && !stack.has(DataComponents.UNBREAKABLE);
    }

    /**
     * EMC cost of one point of durability on {@code tool} (gross, enchant-unaware).
     */
    public static long emcPerDurability(ItemStack tool, EmcValues table) {
        double emc = table.exact(tool.getItem());
        // At least 1, so a tool reporting 0 max damage does not divide by zero.
        int maxDamage = Math.max(1, tool.getMaxDamage());
        // Rounds up with a floor of 1, so repairs never cost less than 1 EMC per point. The -1e-9
        // stops an exact quotient carrying float error from rounding up an extra step. Example:
        // 1,561 EMC over 250 durability = 6.244, so 7 per point.
        return Math.max(1L, (long) Math.ceil(emc / maxDamage - 1e-9));
    }

    /**
     * The full match predicate: any number of dust stacks sum together + exactly one damaged tool,
     * nothing else on the grid, and enough dust to repair at least one point.
     */
    @Nullable
    public static Match find(CraftingInput input, EmcValues table) {
        ItemStack tool = ItemStack.EMPTY;
        double dustEmc = 0.0;
        boolean sawDust = false;

        for (ItemStack stack : input.items()) {
            if (stack.isEmpty()) {
                continue;
            }
            if (stack.is(COVALENCE_DUST)) {
                // Adds one item's value per slot; the stack count is not multiplied in.
                dustEmc += table.exact(stack.getItem());
                sawDust = true;
            } else if (tool.isEmpty() && isRepairable(stack)) {
                tool = stack;
            } else {
                return null;
            }
        }

        if (tool.isEmpty() || !sawDust) {
            return null;
        }
        Match m = new Match(tool, dustEmc, emcPerDurability(tool, table));
        // Rejects grids whose dust cannot buy even one point, so no zero-repair result is offered.
        return m.repairAmount() <= 0 ? null : m;
    }

    private static EmcValues values() {
        // assemble receives no level, so the EMC table is chosen by the current logical side.
        return EmcValues.of(EffectiveSide.get().isClient());
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return find(input, EmcValues.of(level.isClientSide())) != null;
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        Match m = find(input, values());
        if (m == null) {
            return ItemStack.EMPTY;
        }
        ItemStack out = m.tool().copy();
        out.setDamageValue(Math.max(0, out.getDamageValue() - m.repairAmount()));
        return out;
    }

    @Override
    public RecipeSerializer<CovalenceRepairRecipe> getSerializer() {
        return SERIALIZER;
    }
}
