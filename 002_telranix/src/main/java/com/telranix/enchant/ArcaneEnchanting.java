package com.telranix.enchant;

import com.telranix.Config;
import com.telranix.skill.Skill;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * Enchanter logic: candidate enchantments, the skill-scaled per-enchantment level cap,
 * XP/lapis/EMC pricing, compatibility checks and writing the chosen levels onto the item.
 * Levels are the direct enchantment levels stored on the item.
 */
public final class ArcaneEnchanting {
    private ArcaneEnchanting() {}

    /** The price to set the offered (chosen vs current) levels. */
    public record Cost(int xp, int lapis, long emc) {
        public boolean isFree() {
            return xp <= 0 && lapis <= 0 && emc <= 0;
        }
    }

    // ---------- registry & items ----------

    public static HolderLookup.RegistryLookup<Enchantment> lookup(RegistryAccess access) {
        return access.lookupOrThrow(Registries.ENCHANTMENT);
    }

    public static Identifier id(Holder<Enchantment> h) {
        return h.unwrapKey().map(ResourceKey::identifier).orElse(null);
    }

    /** Plain and enchanted books. */
    public static boolean isBook(ItemStack stack) {
        return stack.is(Items.BOOK) || stack.is(Items.ENCHANTED_BOOK);
    }

    /**
     * Enchantments offered for the stack (all of them for books), curses excluded and treasure
     * excluded unless allowed by config, sorted by name.
     */
    public static List<Holder<Enchantment>> candidates(ItemStack stack, RegistryAccess access) {
        List<Holder<Enchantment>> out = new ArrayList<>();
        // An empty stack gets an empty list rather than every registry entry.
        if (stack.isEmpty()) return out;
        boolean book = isBook(stack);
        // When config is not loaded treasure enchantments are offered; only an explicit false from
        // config hides them.
        boolean treasure = !Config.loaded() || Config.ENCH_ALLOW_TREASURE.get();
        lookup(access).listElements().forEach(h -> {
            if (h.is(EnchantmentTags.CURSE)) return;
            if (!treasure && h.is(EnchantmentTags.TREASURE)) return;
            if (book || stack.supportsEnchantment(h)) out.add(h);
        });
        // Sorting uses the lower-cased display text, so the order depends on the current language.
        out.sort(Comparator.comparing(
                (Holder<Enchantment> h) -> h.value().description().getString().toLowerCase(Locale.ROOT)));
        return out;
    }

    /** Books always; other items only if unstackable and with at least one candidate. */
    public static boolean canTarget(ItemStack stack, RegistryAccess access) {
        if (stack.isEmpty()) return false;
        if (isBook(stack)) return true;
        if (stack.getMaxStackSize() > 1) return false; // no minting offers out of stacks
        return !candidates(stack, access).isEmpty();
    }

    // ---------- levels & costs ----------

    public static Skill bonusSkill() {
        // A blank or unrecognised skill name in config falls back to TRANSMUTATION instead of
        // throwing.
        if (!Config.loaded()) return Skill.TRANSMUTATION;
        try {
            return Skill.valueOf(Config.ENCH_BONUS_SKILL.get().trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return Skill.TRANSMUTATION;
        }
    }

    /** Fraction of the range above vanilla max unlocked by a skill level. */
    public static double unlockFraction(int skillLevel) {
        // Before config loads nothing above vanilla max is unlocked.
        if (!Config.loaded()) return 0;
        int full = Config.ENCH_FULL_CAP_SKILL.get();
        // A non-positive full-cap skill unlocks the whole range at any skill level.
        if (full <= 0) return 1;
        // The result is clamped to 0..1, e.g. skill 15 with full cap 30 gives 0.5 and skill 45
        // gives 1.
        return Math.max(0, Math.min(1, (double) skillLevel / full));
    }

    /**
     * This starts null, so the first call always parses the list.
     */
    private static List<? extends String> cachedCapList;
    private static Map<Identifier, Integer> cachedCaps = Map.of();

    private static Map<Identifier, Integer> caps() {
        if (!Config.loaded()) return Map.of();
        List<? extends String> list = Config.ENCH_LEVEL_CAPS.get();
        if (list != cachedCapList) { // config reload installs a new list — re-parse lazily
            Map<Identifier, Integer> m = new HashMap<>();
            for (String s : list) {
                int eq = s.indexOf('=');
                // Entries with no '=' or with nothing before it are skipped.
                if (eq <= 0) continue;
                try {
                    Identifier ident = Identifier.parse(s.substring(0, eq).trim());
                    int cap = Integer.parseInt(s.substring(eq + 1).trim());
                    // Overrides are clamped to 1..255, so "x=0" becomes 1 and "x=999" becomes 255.
                    m.put(ident, Math.max(1, Math.min(255, cap)));
                } catch (RuntimeException ignored) {
                    // malformed override — skip it
                }
            }
            cachedCaps = m;
            cachedCapList = list;
        }
        return cachedCaps;
    }

    /**
     * The most this engine will ever offer for an enchantment, regardless of skill: a configured
     * override if present, otherwise vanilla max plus the configured bonus for multi-level
     * enchantments. Single-level enchantments (vanilla max 1) stay single.
     */
    public static int fullCap(Holder<Enchantment> h) {
        int vanilla = h.value().getMaxLevel();
        Identifier id = id(h);
        Integer override = id == null ? null : caps().get(id);
        // An override replaces the bonus rule entirely and can also raise single-level
        // enchantments.
        if (override != null) return override;
        int bonus = Config.loaded() ? Config.ENCH_MAX_BONUS.get() : 0;
        // With vanilla max 5 and bonus 3 the cap is 8, while vanilla max 1 stays 1 whatever the
        // bonus.
        return vanilla > 1 ? Math.min(255, vanilla + bonus) : vanilla;
    }

    /** The per-enchantment level cap at a given skill level — the skill-scaled offer cap. */
    public static int maxLevel(Holder<Enchantment> h, int skillLevel) {
        int vanilla = h.value().getMaxLevel();
        int cap = fullCap(h);
        // A cap at or below vanilla max, such as a low override, applies at any skill and is not
        // scaled.
        if (cap <= vanilla) return cap;
        // With vanilla max 5, cap 10 and fraction 0.5 this gives 5 + floor(2.5) = 7.
        return vanilla + (int) Math.floor((cap - vanilla) * unlockFraction(skillLevel));
    }

    /**
     * XP cost of raising an enchantment from {@code from} to {@code to}: each level up to vanilla
     * max costs anvil_cost x level, each level above it costs anvil_cost x vanilla-max x
     * {@code ench.above_max_multiplier}; the total is scaled by the treasure multiplier for
     * treasure enchantments.
     */
    public static double stepCost(Holder<Enchantment> h, int from, int to) {
        if (to <= from) return 0;
        int vanilla = h.value().getMaxLevel();
        // An anvil cost of 0 is treated as 1 so every level still costs something.
        double anvil = Math.max(1, h.value().getAnvilCost());
        double above = Config.loaded() ? Config.ENCH_ABOVE_MAX_MULT.get() : 2.0;
        double treasure = h.is(EnchantmentTags.TREASURE) ? (Config.loaded() ? Config.ENCH_TREASURE_MULT.get() : 2.0) : 1.0;
        double total = 0;
        for (int l = from + 1; l <= to; l++) {
            // With anvil cost 1, vanilla max 5 and multiplier 2, going from 4 to 7 costs 5 + 10 +
            // 10 = 25.
            total += l > vanilla ? anvil * vanilla * above : anvil * l;
        }
        return total * treasure;
    }

    /** Existing enchantments on the stack, as enchanter levels. */
    public static Map<Holder<Enchantment>, Integer> current(ItemStack stack) {
        Map<Holder<Enchantment>, Integer> map = new HashMap<>();
        // This reads stored book enchantments as well as item enchantments, so books price and
        // validate the same way.
        ItemEnchantments ench = EnchantmentHelper.getEnchantmentsForCrafting(stack);
        for (Object2IntMap.Entry<Holder<Enchantment>> e : ench.entrySet()) {
            map.put(e.getKey(), e.getIntValue());
        }
        return map;
    }

    /**
     * The price to raise the stack from its current levels to {@code chosen}. Only increases
     * cost; lowering a level is free. Lapis is one item per level raised beyond current, capped
     * at a stack.
     */
    public static Cost cost(ItemStack stack, Map<Holder<Enchantment>, Integer> chosen) {
        Map<Holder<Enchantment>, Integer> now = current(stack);
        double xp = 0;
        int lapis = 0;
        for (Map.Entry<Holder<Enchantment>, Integer> e : chosen.entrySet()) {
            int from = now.getOrDefault(e.getKey(), 0);
            int to = e.getValue();
            if (to <= from) continue;
            xp += stepCost(e.getKey(), from, to);
            lapis += to - from;
        }
        // Multiplier first, then charge at least one level whenever anything is raised.
        double mult = Config.loaded() ? Config.ENCH_XP_MULT.get() : 1.0;
        // Lapis counts raised levels, so 0 means nothing was raised and the raise is free.
        // Otherwise the XP is rounded up and clamped to int range, e.g. 2.3 becomes 3.
        int levels = lapis == 0 ? 0 : Math.max(1, (int) Math.min(Integer.MAX_VALUE, Math.ceil(xp * mult)));
        // The stack cap comes after the raised-anything check above, which needs the uncapped
        // count.
        lapis = Math.min(lapis, 64);
        long perLevel = Config.loaded() ? Config.ENCH_EMC_PER_LEVEL.get() : 2048;
        // EMC uses the charged levels, including the minimum of one, and multiplies as long to
        // avoid int overflow.
        return new Cost(levels, lapis, levels * perLevel);
    }

    /** True when every pair in the selection is mutually compatible. */
    public static boolean compatible(Iterable<Holder<Enchantment>> set) {
        List<Holder<Enchantment>> list = new ArrayList<>();
        set.forEach(list::add);
        for (int i = 0; i < list.size(); i++) {
            for (int j = i + 1; j < list.size(); j++) {
                if (!Enchantment.areCompatible(list.get(i), list.get(j))) return false;
            }
        }
        return true;
    }

    /**
     * The resulting enchantment map: non-candidates untouched, candidates set to the chosen
     * levels (absent-or-zero = removed).
     */
    public static Map<Holder<Enchantment>, Integer> result(ItemStack stack,
                                                           List<Holder<Enchantment>> candidates,
                                                           Map<Holder<Enchantment>, Integer> chosen) {
        Map<Holder<Enchantment>, Integer> out = current(stack);
        // Every candidate is cleared first, so one left out of chosen is removed while
        // non-candidates such as curses are kept.
        for (Holder<Enchantment> c : candidates) out.remove(c);
        chosen.forEach((h, l) -> {
            // Levels of zero or below are not written back, which removes them.
            if (l > 0) out.put(h, l);
        });
        return out;
    }

    /**
     * Server-side precheck: every chosen enchantment must be a candidate, every level must be
     * within its skill cap (levels already on the stack are grandfathered), and the resulting
     * set must be mutually compatible. Returns a translation key on failure, null when valid.
     */
    public static String validate(ItemStack stack, RegistryAccess access,
                                  Map<Holder<Enchantment>, Integer> chosen, int skillLevel) {
        if (stack.isEmpty() || !canTarget(stack, access)) return "message.telranix.enchanter.no_item";
        List<Holder<Enchantment>> candidates = candidates(stack, access);
        Map<Holder<Enchantment>, Integer> now = current(stack);
        for (Map.Entry<Holder<Enchantment>, Integer> e : chosen.entrySet()) {
            if (!candidates.contains(e.getKey())) return "message.telranix.enchanter.invalid";
            // A level already present on the stack is grandfathered even above the current cap.
            int cap = Math.max(maxLevel(e.getKey(), skillLevel), now.getOrDefault(e.getKey(), 0));
            // Negative levels are rejected as too high.
            if (e.getValue() < 0 || e.getValue() > cap) return "message.telranix.enchanter.too_high";
        }
        // Compatibility is checked on the full result, so kept non-candidates count against the
        // chosen ones.
        if (!compatible(result(stack, candidates, chosen).keySet())) return "message.telranix.enchanter.conflict";
        return null;
    }

    /** Applies the final levels: books become the right item, levels set via one immutable write. */
    public static ItemStack apply(ItemStack stack, Map<Holder<Enchantment>, Integer> finalLevels) {
        // The result is a copy and the input stack is left unchanged.
        ItemStack out = stack.copy();
        boolean any = finalLevels.values().stream().anyMatch(l -> l > 0);
        // Books switch between plain and enchanted depending on whether any level stays positive,
        // keeping a count of one.
        if (out.is(Items.BOOK) && any) {
            out = out.transmuteCopy(Items.ENCHANTED_BOOK, 1);
        } else if (out.is(Items.ENCHANTED_BOOK) && !any) {
            out = out.transmuteCopy(Items.BOOK, 1);
            // A plain book keeps no stored enchantments; the write below goes to the regular ones.
            out.remove(DataComponents.STORED_ENCHANTMENTS);
        }
        // Starting from empty means the written set replaces whatever the stack had.
        ItemEnchantments.Mutable m = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        finalLevels.forEach((h, l) -> {
            if (l > 0) m.set(h, l);
        });
        EnchantmentHelper.setEnchantments(out, m.toImmutable());
        return out;
    }
}
