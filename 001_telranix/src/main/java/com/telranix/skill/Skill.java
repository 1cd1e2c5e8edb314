/*
 * Lists the skills in display order, each with an icon supplier, a lowercase id used in
 * translation keys and lookups, and the Ability it owns. Icons come from suppliers, so each icon()
 * call builds a fresh stack, and the registered item for TRANSMUTATION is only read when its icon
 * is requested.
 */
package com.telranix.skill;

import com.telranix.registry.ModItems;

import java.util.Locale;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The skills, in display order. Names live in the lang file
 * ({@code skill.telranix.<id>}).
 */
public enum Skill {

    MINING(() -> new ItemStack(Items.IRON_PICKAXE)),
    WOODCUTTING(() -> new ItemStack(Items.IRON_AXE)),
    EXCAVATION(() -> new ItemStack(Items.IRON_SHOVEL)),
    HERBALISM(() -> new ItemStack(Items.WHEAT)),
    FISHING(() -> new ItemStack(Items.FISHING_ROD)),
    SWORDS(() -> new ItemStack(Items.IRON_SWORD)),
    AXES(() -> new ItemStack(Items.GOLDEN_AXE)),
    ARCHERY(() -> new ItemStack(Items.BOW)),
    UNARMED(() -> new ItemStack(Items.LEATHER)),
    TAMING(() -> new ItemStack(Items.BONE)),
    ACROBATICS(() -> new ItemStack(Items.FEATHER)),
    REPAIR(() -> new ItemStack(Items.ANVIL)),
    SMELTING(() -> new ItemStack(Items.FURNACE)),
    ALCHEMY(() -> new ItemStack(Items.BREWING_STAND)),
    TRANSMUTATION(() -> new ItemStack(ModItems.PHILOSOPHERS_STONE.get())),
    ;

    /**
     * values() returns a new array on every call, so VALUES is cached once. COUNT is its length,
     * 15 as declared.
     */
    public static final Skill[] VALUES = values();
    public static final int COUNT = VALUES.length;

    private final Supplier<ItemStack> icon;

    Skill(Supplier<ItemStack> icon) {
        this.icon = icon;
    }

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    public Component displayName() {
        return Component.translatable("skill.telranix." + id());
    }

    public ItemStack icon() {
        return icon.get();
    }

    /** The ability this skill owns, if any. */
    public Ability ability() {
        for (Ability a : Ability.VALUES) {
            // Returns the first Ability in Ability.VALUES whose skill is this one, or null when no
            // ability belongs to it.
            if (a.skill() == this) return a;
        }
        return null;
    }

    public static Skill byId(String id) {
        for (Skill s : VALUES) {
            // Matching ignores case, so "Mining" finds MINING. An unknown id returns null, so
            // callers must handle it.
            if (s.id().equalsIgnoreCase(id)) return s;
        }
        return null;
    }
}
