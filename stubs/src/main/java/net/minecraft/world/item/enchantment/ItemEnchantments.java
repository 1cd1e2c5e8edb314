// Stand-in for Minecraft's ItemEnchantments component: enchantments and their levels on a stack.
package net.minecraft.world.item.enchantment;

import java.util.Set;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;
import net.minecraft.core.Holder;

public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(new Object2IntLinkedOpenHashMap<>());
    final Object2IntLinkedOpenHashMap<Holder<Enchantment>> enchantments;

    ItemEnchantments(Object2IntLinkedOpenHashMap<Holder<Enchantment>> enchantments) { this.enchantments = enchantments; }

    public int getLevel(Holder<Enchantment> enchantment) { return enchantments.getInt(enchantment); }

    public Set<Holder<Enchantment>> keySet() { return java.util.Collections.unmodifiableSet(enchantments.keySet()); }

    public Set<Object2IntMap.Entry<Holder<Enchantment>>> entrySet() { return java.util.Collections.unmodifiableSet(enchantments.object2IntEntrySet()); }

    public int size() { return enchantments.size(); }

    public boolean isEmpty() { return enchantments.isEmpty(); }

    @Override public boolean equals(Object o) { return o instanceof ItemEnchantments e && e.enchantments.equals(enchantments); }

    @Override public int hashCode() { return enchantments.hashCode(); }

    @Override public String toString() { return "ItemEnchantments" + enchantments; }

    /** The editable form: set to 0 or below removes. */
    public static class Mutable {
        private final Object2IntLinkedOpenHashMap<Holder<Enchantment>> enchantments;

        public Mutable(ItemEnchantments from) { this.enchantments = new Object2IntLinkedOpenHashMap<>(from.enchantments); }

        public void set(Holder<Enchantment> enchantment, int level) {
            if (level <= 0) enchantments.removeInt(enchantment);
            else enchantments.put(enchantment, Math.min(level, 255));
        }

        public void upgrade(Holder<Enchantment> enchantment, int level) {
            if (level > 0) enchantments.merge(enchantment, Math.min(level, 255), Integer::max);
        }

        public void removeIf(java.util.function.Predicate<Holder<Enchantment>> test) { enchantments.keySet().removeIf(test); }

        public int getLevel(Holder<Enchantment> enchantment) { return enchantments.getInt(enchantment); }

        public Set<Holder<Enchantment>> keySet() { return enchantments.keySet(); }

        public ItemEnchantments toImmutable() { return new ItemEnchantments(new Object2IntLinkedOpenHashMap<>(enchantments)); }
    }
}
