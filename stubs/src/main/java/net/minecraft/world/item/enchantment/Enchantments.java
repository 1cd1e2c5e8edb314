// Stand-in for Minecraft's Enchantments: the vanilla enchantment keys, registered with plain values.
package net.minecraft.world.item.enchantment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.equipment.Equippable;

public final class Enchantments {
    private Enchantments() {}

    private static final Predicate<Item> SWORD = i -> i.toolKind() == Item.BaseTool.SWORD;
    private static final Predicate<Item> SHARP = SWORD.or(i -> i.toolKind() == Item.BaseTool.AXE);
    private static final Predicate<Item> MINING = i -> i.components().has(DataComponents.TOOL) && i.toolKind() != Item.BaseTool.SWORD;
    private static final Predicate<Item> DURABLE = i -> i.components().has(DataComponents.MAX_DAMAGE);
    private static final Predicate<Item> ARMOR = i -> slot(i) == EquipmentSlot.HEAD || slot(i) == EquipmentSlot.CHEST || slot(i) == EquipmentSlot.LEGS || slot(i) == EquipmentSlot.FEET;
    private static final Predicate<Item> FEET = i -> slot(i) == EquipmentSlot.FEET;
    private static final Predicate<Item> HEAD = i -> slot(i) == EquipmentSlot.HEAD;
    private static final Predicate<Item> LEGS = i -> slot(i) == EquipmentSlot.LEGS;
    private static final Predicate<Item> BOW = i -> i == Items.BOW;
    private static final Predicate<Item> CROSSBOW = i -> i == Items.CROSSBOW;
    private static final Predicate<Item> TRIDENT = i -> i == Items.TRIDENT;
    private static final Predicate<Item> MACE = i -> i == Items.MACE;
    private static final Predicate<Item> FISHING = i -> i == Items.FISHING_ROD;

    public static final ResourceKey<Enchantment> PROTECTION = register("protection", ARMOR, 4, 1, "protection", "fire_protection", "blast_protection", "projectile_protection");
    public static final ResourceKey<Enchantment> FIRE_PROTECTION = register("fire_protection", ARMOR, 4, 2, "protection", "blast_protection", "projectile_protection");
    public static final ResourceKey<Enchantment> FEATHER_FALLING = register("feather_falling", FEET, 4, 2);
    public static final ResourceKey<Enchantment> BLAST_PROTECTION = register("blast_protection", ARMOR, 4, 4, "protection", "fire_protection", "projectile_protection");
    public static final ResourceKey<Enchantment> PROJECTILE_PROTECTION = register("projectile_protection", ARMOR, 4, 2, "protection", "fire_protection", "blast_protection");
    public static final ResourceKey<Enchantment> RESPIRATION = register("respiration", HEAD, 3, 4);
    public static final ResourceKey<Enchantment> AQUA_AFFINITY = register("aqua_affinity", HEAD, 1, 4);
    public static final ResourceKey<Enchantment> THORNS = register("thorns", ARMOR, 3, 8);
    public static final ResourceKey<Enchantment> DEPTH_STRIDER = register("depth_strider", FEET, 3, 4, "frost_walker");
    public static final ResourceKey<Enchantment> FROST_WALKER = register("frost_walker", FEET, 2, 4, "depth_strider");
    public static final ResourceKey<Enchantment> BINDING_CURSE = register("binding_curse", ARMOR, 1, 8);
    public static final ResourceKey<Enchantment> SOUL_SPEED = register("soul_speed", FEET, 3, 8);
    public static final ResourceKey<Enchantment> SWIFT_SNEAK = register("swift_sneak", LEGS, 3, 8);
    public static final ResourceKey<Enchantment> SHARPNESS = register("sharpness", SHARP, 5, 1, "smite", "bane_of_arthropods");
    public static final ResourceKey<Enchantment> SMITE = register("smite", SHARP, 5, 2, "sharpness", "bane_of_arthropods");
    /**
     * Minecraft lets Smite and Bane of Arthropods go on maces too, but SHARP here admits only
     * swords and axes.
     */
    public static final ResourceKey<Enchantment> BANE_OF_ARTHROPODS = register("bane_of_arthropods", SHARP, 5, 2, "sharpness", "smite");
    public static final ResourceKey<Enchantment> KNOCKBACK = register("knockback", SWORD, 2, 2);
    public static final ResourceKey<Enchantment> FIRE_ASPECT = register("fire_aspect", SWORD, 2, 4);
    public static final ResourceKey<Enchantment> LOOTING = register("looting", SWORD, 3, 4);
    public static final ResourceKey<Enchantment> SWEEPING_EDGE = register("sweeping_edge", SWORD, 3, 4);
    public static final ResourceKey<Enchantment> EFFICIENCY = register("efficiency", MINING, 5, 1);
    public static final ResourceKey<Enchantment> SILK_TOUCH = register("silk_touch", MINING, 1, 8, "fortune");
    public static final ResourceKey<Enchantment> UNBREAKING = register("unbreaking", DURABLE, 3, 2);
    public static final ResourceKey<Enchantment> FORTUNE = register("fortune", MINING, 3, 4, "silk_touch");
    public static final ResourceKey<Enchantment> POWER = register("power", BOW, 5, 1);
    public static final ResourceKey<Enchantment> PUNCH = register("punch", BOW, 2, 4);
    public static final ResourceKey<Enchantment> FLAME = register("flame", BOW, 1, 4);
    public static final ResourceKey<Enchantment> INFINITY = register("infinity", BOW, 1, 8, "mending");
    public static final ResourceKey<Enchantment> LUCK_OF_THE_SEA = register("luck_of_the_sea", FISHING, 3, 4);
    public static final ResourceKey<Enchantment> LURE = register("lure", FISHING, 3, 4);
    public static final ResourceKey<Enchantment> LOYALTY = register("loyalty", TRIDENT, 3, 2, "riptide");
    public static final ResourceKey<Enchantment> IMPALING = register("impaling", TRIDENT, 5, 4);
    public static final ResourceKey<Enchantment> RIPTIDE = register("riptide", TRIDENT, 3, 4, "loyalty", "channeling");
    public static final ResourceKey<Enchantment> CHANNELING = register("channeling", TRIDENT, 1, 8, "riptide");
    public static final ResourceKey<Enchantment> MULTISHOT = register("multishot", CROSSBOW, 1, 4, "piercing");
    public static final ResourceKey<Enchantment> QUICK_CHARGE = register("quick_charge", CROSSBOW, 3, 2);
    public static final ResourceKey<Enchantment> PIERCING = register("piercing", CROSSBOW, 4, 1, "multishot");
    /**
     * In Minecraft, Sharpness, Smite, Bane of Arthropods, Density and Breach share one exclusive
     * set; here each names only some of the others, so Density with Smite counts as compatible.
     */
    public static final ResourceKey<Enchantment> DENSITY = register("density", MACE, 5, 2, "breach");
    public static final ResourceKey<Enchantment> BREACH = register("breach", MACE, 4, 4, "density");
    public static final ResourceKey<Enchantment> WIND_BURST = register("wind_burst", MACE, 3, 4);
    public static final ResourceKey<Enchantment> MENDING = register("mending", DURABLE, 1, 4, "infinity");
    /**
     * Minecraft also allows Curse of Vanishing on items without durability, such as compasses,
     * carved pumpkins and heads; this stub limits it to items with a max damage.
     */
    public static final ResourceKey<Enchantment> VANISHING_CURSE = register("vanishing_curse", DURABLE, 1, 8);

    private static EquipmentSlot slot(Item i) {
        Equippable e = i.components().get(DataComponents.EQUIPPABLE);
        return e == null ? null : e.slot();
    }

    private static ResourceKey<Enchantment> key(String name) { return ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(name)); }

    /**
     * Each enchantment is put into the built-in registry when this class loads, with supported
     * items given by predicates; Minecraft's Enchantments holds only keys, and the values come
     * from data-driven registries using item tags.
     */
    private static ResourceKey<Enchantment> register(String name, Predicate<Item> items, int maxLevel, int anvilCost, String... exclusive) {
        ResourceKey<Enchantment> key = key(name);
        List<ResourceKey<Enchantment>> excl = new ArrayList<>();
        for (String e : exclusive) excl.add(key(e));
        Registry<Enchantment> registry = BuiltInRegistries.registry(Registries.ENCHANTMENT);
        Registry.register(registry, key, new Enchantment(Component.translatable("enchantment.minecraft." + name),
                new ItemsMatching(items), maxLevel, anvilCost, new ByKeys(excl)));
        return key;
    }

    /** The registered items that pass a test, read on each call. */
    private record ItemsMatching(Predicate<Item> test) implements HolderSet<Item> {
        @Override public List<Holder<Item>> contents() {
            List<Holder<Item>> out = new ArrayList<>();
            for (Item i : BuiltInRegistries.ITEM) if (test.test(i)) out.add(i.builtInRegistryHolder());
            return out;
        }

        @Override public boolean contains(Holder<Item> holder) { return holder.isBound() && test.test(holder.value()); }
    }

    /** Enchantments named by key, resolved when read (they may register later). */
    private record ByKeys(List<ResourceKey<Enchantment>> keys) implements HolderSet<Enchantment> {
        @Override public List<Holder<Enchantment>> contents() {
            Registry<Enchantment> registry = BuiltInRegistries.registry(Registries.ENCHANTMENT);
            List<Holder<Enchantment>> out = new ArrayList<>();
            for (ResourceKey<Enchantment> k : keys) registry.get(k).ifPresent(out::add);
            return out;
        }

        @Override public boolean contains(Holder<Enchantment> holder) { return holder.unwrapKey().map(keys::contains).orElse(false); }
    }
}
