// Stand-in for Minecraft's EnchantmentHelper: reads and writes a stack's enchantments.
package net.minecraft.world.item.enchantment;

import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class EnchantmentHelper {
    private EnchantmentHelper() {}

    private static DataComponentType<ItemEnchantments> componentType(ItemStack stack) {
        return stack.is(Items.ENCHANTED_BOOK) ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS;
    }

    public static ItemEnchantments getEnchantmentsForCrafting(ItemStack stack) {
        return stack.getOrDefault(componentType(stack), ItemEnchantments.EMPTY);
    }

    public static void setEnchantments(ItemStack stack, ItemEnchantments enchantments) { stack.set(componentType(stack), enchantments); }

    public static ItemEnchantments updateEnchantments(ItemStack stack, Consumer<ItemEnchantments.Mutable> edit) {
        DataComponentType<ItemEnchantments> type = componentType(stack);
        ItemEnchantments.Mutable m = new ItemEnchantments.Mutable(stack.getOrDefault(type, ItemEnchantments.EMPTY));
        edit.accept(m);
        ItemEnchantments out = m.toImmutable();
        stack.set(type, out);
        return out;
    }

    public static int getItemEnchantmentLevel(Holder<Enchantment> enchantment, ItemStack stack) { return stack.getEnchantments().getLevel(enchantment); }

    public static int getItemEnchantmentLevel(ResourceKey<Enchantment> key, ItemStack stack) {
        return BuiltInRegistries.registry(Registries.ENCHANTMENT).get(key).map(h -> getItemEnchantmentLevel(h, stack)).orElse(0);
    }

    /**
     * Returns only the Luck of the Sea level and ignores the level and fisher, while Minecraft
     * sums the fishing-luck effects of every enchantment on the rod.
     */
    public static int getFishingLuckBonus(ServerLevel level, ItemStack rod, Entity fisher) { return getItemEnchantmentLevel(Enchantments.LUCK_OF_THE_SEA, rod); }

}
