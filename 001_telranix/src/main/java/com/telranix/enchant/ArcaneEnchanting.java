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
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * Pure rules for Arcane Enchanting — no menu or screen code, so both the client
 * and the server can call it.
 */
public final class ArcaneEnchanting {

    private ArcaneEnchanting() {}

    /** XP levels, lapis and EMC needed for one application. */
    public record Cost(int xp, int lapis, long emc) {
        /** True when nothing needs to be paid. */
        public boolean isFree() { return xp <= 0 && lapis <= 0 && emc <= 0; }
    }

    /**
     * Throws if the registry access has no enchantment registry.
     */
    public static HolderLookup.RegistryLookup<Enchantment> lookup(RegistryAccess access) {
        return access.lookupOrThrow(Registries.ENCHANTMENT);
    }

    /** The registry id (not a translated name) of a holder — used as the limit-config key. */
    public static Identifier id(Holder<Enchantment> h) {
        // A holder without a registry key yields null, which caps() lookups treat as having no
        // override.
        return h.unwrapKey().map(k -> k.identifier()).orElse(null);
    }

    public static boolean isBook(ItemStack stack) {
        return stack.is(Items.BOOK) || stack.is(Items.ENCHANTED_BOOK);
    }

    /**
     * Every enchantment this stack could carry (any enchantment for books), sorted
     * alphabetically by name. Curses are always excluded; treasures only when the
     * config disallows them.
     */
    public static List<Holder<Enchantment>> candidates(ItemStack stack, RegistryAccess access) {
        List<Holder<Enchantment>> out = new ArrayList<>();
        if (stack.isEmpty()) return out;
        boolean book = isBook(stack);
        // Before the config is loaded, treasure enchantments are offered.
        boolean treasure = !Config.loaded() || Config.ENCH_ALLOW_TREASURE.get();
        lookup(access).listElements().forEach(h -> {
            if (h.is(EnchantmentTags.CURSE)) return;
            if (!treasure && h.is(EnchantmentTags.TREASURE)) return;
            if (book || stack.supportsEnchantment(h)) out.add(h);
        });
        // The sort key is the displayed name, not the id.
        out.sort(Comparator.<Holder<Enchantment>, String>comparing(
                h -> h.value().description().getString().toLowerCase(Locale.ROOT)));
        return out;
    }

    /** Books always qualify; anything else must be unstackable and accept at least one enchantment. */
    public static boolean canTarget(ItemStack stack, RegistryAccess access) {
        if (stack.isEmpty()) return false;
        if (isBook(stack)) return true;
        // Stackable items are rejected even if they could take an enchantment.
        if (stack.getMaxStackSize() > 1) return false;
        return !candidates(stack, access).isEmpty();
    }

    /** The skill whose current level unlocks above-vanilla levels. */
    public static Skill bonusSkill() {
        if (!Config.loaded()) return Skill.TRANSMUTATION;
        try {
            // Matching ignores case and surrounding whitespace. An unknown name falls back to
            // TRANSMUTATION.
            return Skill.valueOf(Config.ENCH_BONUS_SKILL.get().trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return Skill.TRANSMUTATION;
        }
    }

    /** Share of above-vanilla levels unlocked: skill level over the configured full-cap level, clamped to 0..1. */
    public static double unlockFraction(int skillLevel) {
        if (!Config.loaded()) return 0;
        int full = Config.ENCH_FULL_CAP_SKILL.get();
        if (full <= 0) return 1;
        // Example: skill 15 with a full-cap level of 30 unlocks 0.5.
        return Math.max(0, Math.min(1, (double) skillLevel / full));
    }

    private static List<? extends String> cachedCapList;
    private static Map<Identifier, Integer> cachedCaps = Map.of();

    /** {@code namespace:path=maxlevel} overrides; rebuilt whenever the config list changes. */
    private static Map<Identifier, Integer> caps() {
        if (!Config.loaded()) return Map.of();
        List<? extends String> list = Config.ENCH_LEVEL_CAPS.get();
        // Compared by identity. The map is rebuilt only when the config hands back a different
        // list instance.
        if (list != cachedCapList) {
            Map<Identifier, Integer> map = new HashMap<>();
            for (String entry : list) {
                int eq = entry.indexOf('=');
                // Entries with no '=' or an empty key are skipped. Caps are clamped to 1..255.
                if (eq <= 0) continue;
                try {
                    Identifier id = Identifier.parse(entry.substring(0, eq).trim());
                    int cap = Integer.parseInt(entry.substring(eq + 1).trim());
                    map.put(id, Math.max(1, Math.min(255, cap)));
                } catch (RuntimeException ignored) {
                    // A malformed entry is simply skipped, not fatal.
                }
            }
            cachedCaps = map;
            cachedCapList = list;
        }
        return cachedCaps;
    }

    /** Highest level the table can ever force on for this enchantment. */
    public static int fullCap(Holder<Enchantment> h) {
        int vanilla = h.value().getMaxLevel();
        Identifier id = id(h);
        Integer override = id == null ? null : caps().get(id);
        // An override wins even when it is below the vanilla maximum, and even for single-level
        // enchantments.
        if (override != null) return override;
        int bonus = Config.loaded() ? Config.ENCH_MAX_BONUS.get() : 0;
        // Single-level enchantments never get the bonus. Example: vanilla 5 with bonus 3 gives 8.
        return vanilla > 1 ? Math.min(255, vanilla + bonus) : vanilla;
    }

    /** Highest level available at this skill level; a cap at or below vanilla applies in full. */
    public static int maxLevel(Holder<Enchantment> h, int skillLevel) {
        int vanilla = h.value().getMaxLevel();
        int cap = fullCap(h);
        if (cap <= vanilla) return cap;
        // Example: vanilla 5, cap 10 and fraction 0.5 give 5 + floor(2.5) = 7.
        return vanilla + (int) Math.floor((cap - vanilla) * unlockFraction(skillLevel));
    }

    /**
     * Anvil-based XP for raising an enchantment from {@code from} to {@code to}.
     * Each level up to vanilla max costs {@code anvilCost * level}; each level past it
     * costs {@code anvilCost * vanillaMax} times the above-max multiplier. Treasures
     * are multiplied again on top.
     */
    public static double stepCost(Holder<Enchantment> h, int from, int to) {
        if (to <= from) return 0;
        int vanilla = h.value().getMaxLevel();
        double anvil = Math.max(1, h.value().getAnvilCost());
        double above = Config.loaded() ? Config.ENCH_ABOVE_MAX_MULT.get() : 2.0;
        double treasure = h.is(EnchantmentTags.TREASURE)
                ? (Config.loaded() ? Config.ENCH_TREASURE_MULT.get() : 2.0) : 1.0;
        double total = 0;
        for (int l = from + 1; l <= to; l++) {
            // Example: vanilla 3, anvil cost 2, multiplier 2, raising from 2 to 5 costs 6 + 12 +
            // 12 = 30 before the treasure multiplier.
            total += l > vanilla ? anvil * vanilla * above : anvil * l;
        }
        return total * treasure;
    }

    /** Current enchantments as the editor's level map. */
    public static Map<Holder<Enchantment>, Integer> current(ItemStack stack) {
        Map<Holder<Enchantment>, Integer> map = new HashMap<>();
        ItemEnchantments ench = EnchantmentHelper.getEnchantmentsForCrafting(stack);
        for (Object2IntMap.Entry<Holder<Enchantment>> e : ench.entrySet()) {
            map.put(e.getKey(), e.getIntValue());
        }
        return map;
    }

    /**
     * What applying {@code chosen} would cost on top of what's enchanted now; levels
     * already on the item are not charged again.
     */
    public static Cost cost(ItemStack stack, Map<Holder<Enchantment>, Integer> chosen) {
        Map<Holder<Enchantment>, Integer> now = current(stack);
        double xp = 0;
        int lapis = 0;
        for (Map.Entry<Holder<Enchantment>, Integer> e : chosen.entrySet()) {
            // Lowering or keeping a level charges nothing.
            int from = now.getOrDefault(e.getKey(), 0);
            int to = e.getValue();
            if (to > from) {
                xp += stepCost(e.getKey(), from, to);
                lapis += to - from;
            }
        }
        double mult = Config.loaded() ? Config.ENCH_XP_MULT.get() : 1.0;
        // Any added level costs at least one XP level, rounded up and clamped to the int range.
        // Nothing added means zero levels.
        int levels = lapis == 0 ? 0 : Math.max(1, (int) Math.min(Integer.MAX_VALUE, Math.ceil(xp * mult)));
        // One lapis is charged per added level, capped at a single stack.
        lapis = Math.min(lapis, 64);
        long perLevel = Config.loaded() ? Config.ENCH_EMC_PER_LEVEL.get() : 2048;
        // EMC scales with the XP levels charged, not with the enchantment levels added.
        return new Cost(levels, lapis, levels * perLevel);
    }

    /** Mutual compatibility of the final enchantment set — mirrors the anvil's rule. */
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
     * The enchantment set that {@linkplain #apply applying} would leave on the item:
     * what `stack` already carries, minus every candidate, with {@code chosen}'s
     * positive entries layered on top. Compatibility is checked against this whole
     * set, so enchantments outside the candidate list are still taken into account.
     */
    public static Map<Holder<Enchantment>, Integer> result(ItemStack stack, List<Holder<Enchantment>> candidates,
            Map<Holder<Enchantment>, Integer> chosen) {
        Map<Holder<Enchantment>, Integer> out = current(stack);
        for (Holder<Enchantment> c : candidates) {
            // Every candidate is stripped first, so a candidate that is missing from chosen, or
            // chosen at 0, ends up removed.
            out.remove(c);
        }
        chosen.forEach((h, l) -> {
            if (l > 0) out.put(h, l);
        });
        return out;
    }

    /**
     * Translation key of why this selection can't be enchanted right now, or null
     * when it can (an empty selection passes).
     */
    public static String validate(ItemStack stack, RegistryAccess access,
                                  Map<Holder<Enchantment>, Integer> chosen, int skillLevel) {
        if (stack.isEmpty() || !canTarget(stack, access)) return "message.telranix.enchanter.no_item";
        List<Holder<Enchantment>> candidates = candidates(stack, access);
        Map<Holder<Enchantment>, Integer> now = current(stack);
        for (Map.Entry<Holder<Enchantment>, Integer> e : chosen.entrySet()) {
            if (!candidates.contains(e.getKey())) return "message.telranix.enchanter.invalid";
            // Allowed up to whichever is higher: the unlocked cap or the level the item already carries.
            int cap = Math.max(maxLevel(e.getKey(), skillLevel), now.getOrDefault(e.getKey(), 0));
            if (e.getValue() < 0 || e.getValue() > cap) return "message.telranix.enchanter.too_high";
        }
        // Final-set compatibility, not just the selection's — see `result`.
        if (!compatible(result(stack, candidates, chosen).keySet())) return "message.telranix.enchanter.conflict";
        return null;
    }

    /**
     * Writes the final levels onto a copy of the stack: a plain book becomes an
     * enchanted book when something is applied, and an enchanted book becomes a
     * plain book when nothing is left.
     */
    public static ItemStack apply(ItemStack stack, Map<Holder<Enchantment>, Integer> finalLevels) {
        ItemStack out = stack.copy();
        boolean any = finalLevels.values().stream().anyMatch(l -> l > 0);
        if (out.is(Items.BOOK) && any) {
            // transmuteCopy always produces a single item.
            out = out.transmuteCopy(Items.ENCHANTED_BOOK, 1);
        } else if (out.is(Items.ENCHANTED_BOOK) && !any) {
            out = out.transmuteCopy(Items.BOOK, 1);
            // A plain book keeps no stored enchantments; the write below goes to the regular ones.
            out.remove(DataComponents.STORED_ENCHANTMENTS);
        }
        // Starts from empty, so any enchantment not in finalLevels is removed from the copy.
        ItemEnchantments.Mutable m = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        finalLevels.forEach((h, l) -> {
            if (l > 0) m.set(h, l);
        });
        EnchantmentHelper.setEnchantments(out, m.toImmutable());
        return out;
    }
}
