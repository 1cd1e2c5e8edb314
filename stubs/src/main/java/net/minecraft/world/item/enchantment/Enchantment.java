// Stand-in for Minecraft's Enchantment: name, max level, costs, the items it fits and what it excludes.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record Enchantment(Component description, HolderSet<Item> supportedItems, int maxLevel, int anvilCost, HolderSet<Enchantment> exclusiveSet) {
    public int getMaxLevel() { return maxLevel; }

    public int getAnvilCost() { return anvilCost; }

    public boolean isSupportedItem(ItemStack stack) { return supportedItems.contains(stack.getItem().builtInRegistryHolder()); }

    public static boolean areCompatible(Holder<Enchantment> a, Holder<Enchantment> b) {
        return !a.equals(b) && !a.is(b) && !a.value().exclusiveSet().contains(b) && !b.value().exclusiveSet().contains(a);
    }

    /**
     * Unlike Minecraft, which colours curse names red and other names gray, this stub returns the
     * name with no style.
     */
    public static Component getFullname(Holder<Enchantment> h, int level) {
        Component name = h.value().description();
        return level == 1 && h.value().getMaxLevel() == 1 ? name
                : Component.empty().append(name).append(" ").append(Component.translatable("enchantment.level." + level));
    }
}
