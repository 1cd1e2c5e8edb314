/*
 * Builds the mod's config spec in one static initializer. A single ModConfigSpec.Builder walks
 * through named sections (skills, abilities, emc, matter, repair, rings, creeperWard, smelting,
 * arcaneEnchanter, taming, sanguineTotem), opening each with push and closing it with pop. Each
 * define call returns a typed value handle that is stored in a public static final field. Several
 * defaults come from Edition.pick, so the Server and Single Player editions ship different
 * defaults, fixed once when Edition.CURRENT is computed. SPEC is built last, after all handles
 * exist, and loaded() lets callers check that the spec has been loaded before they read values.
 */
package com.telranix;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Static holder of config handles; the private constructor keeps it from being instantiated. The
 * fields are handles, not values, so the current setting is read through them when needed.
 */
public final class Config {

    /**
     * Shared by all the definitions below. Its push/pop stack decides which section each key lands
     * in, so a define placed between push("x") and the matching pop() ends up under x. Moving a
     * statement across a push or pop changes the key's path in the file.
     */
    private static final ModConfigSpec.Builder B = new ModConfigSpec.Builder();

    // ---- Skills ----
    public static final ModConfigSpec.DoubleValue XP_MULTIPLIER;
    public static final ModConfigSpec.IntValue LEVEL_CAP;
    public static final ModConfigSpec.IntValue XP_CURVE_BASE;
    public static final ModConfigSpec.IntValue XP_CURVE_PER_LEVEL;
    public static final ModConfigSpec.BooleanValue TRACK_PLACED_BLOCKS;
    public static final ModConfigSpec.DoubleValue SPAWNER_MOB_XP_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue PVP_XP_MULTIPLIER;
    public static final ModConfigSpec.BooleanValue PVP_DISARM;
    public static final ModConfigSpec.BooleanValue XP_ACTION_BAR;

    // ---- Abilities ----
    public static final ModConfigSpec.IntValue ABILITY_COOLDOWN_SECONDS;
    public static final ModConfigSpec.IntValue ABILITY_BASE_SECONDS;
    public static final ModConfigSpec.DoubleValue ABILITY_SECONDS_PER_1000_LEVELS;
    public static final ModConfigSpec.IntValue ABILITY_DURATION_CAP_SECONDS;
    public static final ModConfigSpec.IntValue READY_WINDOW_TICKS;
    public static final ModConfigSpec.IntValue TREE_FELLER_MAX_BLOCKS;

    // ---- EMC & matter ----
    public static final ModConfigSpec.BooleanValue TRANSMUTATION_GATE;
    public static final ModConfigSpec.LongValue GATE_BASE_VALUE;
    public static final ModConfigSpec.IntValue GATE_LEVELS_PER_DOUBLING;
    public static final ModConfigSpec.IntValue COLLECTOR_MK1_RATE;
    public static final ModConfigSpec.IntValue COLLECTOR_MK2_RATE;
    public static final ModConfigSpec.IntValue COLLECTOR_MK3_RATE;
    public static final ModConfigSpec.BooleanValue LOCK_MACHINES_TO_OWNER;
    public static final ModConfigSpec.BooleanValue COLLECTOR_WITHDRAW;
    public static final ModConfigSpec.LongValue MAX_PLAYER_EMC;
    public static final ModConfigSpec.IntValue MATTER_TIER1_LEVEL;
    public static final ModConfigSpec.IntValue MATTER_TIER2_LEVEL;
    public static final ModConfigSpec.IntValue PHIL_STONE_MAX_CHARGE;

    // ---- Repair ----
    public static final ModConfigSpec.ConfigValue<String> REPAIR_ANVIL_BLOCK;
    public static final ModConfigSpec.BooleanValue REPAIR_CONFIRM_ENCHANTED;
    public static final ModConfigSpec.DoubleValue REPAIR_XP_BASE;
    public static final ModConfigSpec.DoubleValue REPAIR_MASTERY_MAX_BONUS;
    public static final ModConfigSpec.IntValue REPAIR_MASTERY_MAX_LEVEL;
    public static final ModConfigSpec.IntValue SUPER_REPAIR_UNLOCK_LEVEL;
    public static final ModConfigSpec.IntValue SUPER_REPAIR_MAX_LEVEL;
    public static final ModConfigSpec.DoubleValue SUPER_REPAIR_MAX_CHANCE;
    public static final ModConfigSpec.BooleanValue ARCANE_FORGING_MAY_LOSE_ENCHANTS;
    public static final ModConfigSpec.BooleanValue ARCANE_FORGING_DOWNGRADES;
    public static final ModConfigSpec.DoubleValue COVALENCE_REPAIR_XP_MULTIPLIER;
    // ---- Salvage ----
    public static final ModConfigSpec.ConfigValue<String> SALVAGE_ANVIL_BLOCK;
    public static final ModConfigSpec.BooleanValue SALVAGE_CONFIRM_ENCHANTED;

    // ---- Rings ----
    public static final ModConfigSpec.DoubleValue RING_FLIGHT_COST;
    public static final ModConfigSpec.DoubleValue RING_SHIELD_COST;
    public static final ModConfigSpec.DoubleValue RING_SHIELD_RADIUS;

    // ---- Creeper Ward ----
    public static final ModConfigSpec.IntValue WARD_RADIUS_CHUNKS;
    public static final ModConfigSpec.BooleanValue WARD_TERRAIN_ONLY;

    // ---- Smelting ----
    public static final ModConfigSpec.DoubleValue SMELT_SECOND_CHANCE;
    public static final ModConfigSpec.BooleanValue SMELT_FUEL_EFFICIENCY;

    // ---- Arcane Enchanter ----
    public static final ModConfigSpec.BooleanValue ENCH_ALLOW_TREASURE;
    public static final ModConfigSpec.ConfigValue<String> ENCH_BONUS_SKILL;
    public static final ModConfigSpec.IntValue ENCH_FULL_CAP_SKILL;
    public static final ModConfigSpec.IntValue ENCH_MAX_BONUS;
    /**
     * The wildcard list type matches what defineList returns for a list of strings.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> ENCH_LEVEL_CAPS;
    public static final ModConfigSpec.DoubleValue ENCH_XP_MULT;
    public static final ModConfigSpec.DoubleValue ENCH_ABOVE_MAX_MULT;
    public static final ModConfigSpec.DoubleValue ENCH_TREASURE_MULT;
    public static final ModConfigSpec.LongValue ENCH_EMC_PER_LEVEL;
    public static final ModConfigSpec.DoubleValue HOLY_EDGE_PER_LEVEL;
    public static final ModConfigSpec.BooleanValue HOLY_EDGE_UNDEAD_ONLY;

    // ---- Taming ----
    public static final ModConfigSpec.IntValue COTW_ITEM_COST;
    public static final ModConfigSpec.IntValue COTW_SECONDS;
    public static final ModConfigSpec.IntValue COTW_WOLF_LIMIT;
    public static final ModConfigSpec.IntValue COTW_LEVELS_PER_EXTRA_WOLF;
    public static final ModConfigSpec.IntValue COTW_MAX_WOLVES;
    public static final ModConfigSpec.IntValue COTW_CAT_LIMIT;
    public static final ModConfigSpec.IntValue COTW_HORSE_LIMIT;

    // ---- Sanguine Totem ----
    public static final ModConfigSpec.IntValue TOTEM_MAGNET_RADIUS;
    public static final ModConfigSpec.BooleanValue TOTEM_MAGNET_SNEAK_PAUSE;
    public static final ModConfigSpec.IntValue TOTEM_RECHARGE_SECONDS;
    public static final ModConfigSpec.BooleanValue TOTEM_CONSUMED;
    public static final ModConfigSpec.IntValue TOTEM_REPEL_RADIUS;
    public static final ModConfigSpec.IntValue TOTEM_FEED_SECONDS;
    public static final ModConfigSpec.IntValue TOTEM_HEAL_SECONDS;
    public static final ModConfigSpec.DoubleValue TOTEM_HEAL_AMOUNT;

    /**
     * Assigned only after every define in the static block, because build captures what the
     * builder holds at that moment.
     */
    public static final ModConfigSpec SPEC;

    static {
        // The pending comment attaches to the push that follows, so this header is written on the
        // skills section. Evaluating Edition.CURRENT here triggers edition detection if it has not
        // run yet, and the text then names either "Server" or "Single Player".
        B.comment("Equivalent Mastery server config.",
                "Defaults were generated by the " + Edition.CURRENT.displayName() + " edition.")
                .push("skills");

        // The default is 1.0 on the Server edition and 2.0 on Single Player; the accepted range is
        // 0 to 100.
        XP_MULTIPLIER = B.comment("Multiplier applied to every XP gain.")
                .defineInRange("xpMultiplier", Edition.pick(1.0, 2.0), 0.0, 100.0);
        LEVEL_CAP = B.comment("Maximum level for every skill. Most perks reach their maximum at level 1000;",
                        "levels above that keep adding ability duration (see bonusSecondsPer1000Levels).")
                .defineInRange("maxLevel", 50000, 10, 100000);
        // Per the stated curve, level 0 to 1 costs 1020 XP, and level 10 to 11 costs 1020 + 20 ×
        // 10 = 1220 XP.
        XP_CURVE_BASE = B.comment("XP needed to go from level 0 to 1 (mcMMO linear curve: base + perLevel * level).")
                .defineInRange("xpCurveBase", 1020, 1, 1000000);
        // No comment of its own, so this key is written without a description. A value of 0 turns
        // the curve flat at xpCurveBase.
        XP_CURVE_PER_LEVEL = B.defineInRange("xpCurvePerLevel", 20, 0, 1000000);
        TRACK_PLACED_BLOCKS = B.comment("Remember player-placed blocks so they give no XP or bonus drops (anti place-and-break farming).")
                .define("trackPlacedBlocks", true);
        // On the Server edition the default of 0.0 means spawner mobs give no XP by default; on
        // Single Player they give half.
        SPAWNER_MOB_XP_MULTIPLIER = B.comment("XP multiplier for mobs that came from a monster spawner (anti mob-farm).")
                .defineInRange("spawnerMobXpMultiplier", Edition.pick(0.0, 0.5), 0.0, 10.0);
        // Both branches of pick are 1.0, so this default is the same for both editions.
        PVP_XP_MULTIPLIER = B.comment("XP multiplier for damaging other players.")
                .defineInRange("pvpXpMultiplier", Edition.pick(1.0, 1.0), 0.0, 10.0);
        // Disarming other players defaults to off on the Server edition and on for Single Player.
        PVP_DISARM = B.comment("Whether Unarmed can knock items out of other players' hands.")
                .define("pvpDisarm", Edition.pick(false, true));
        XP_ACTION_BAR = B.comment("Show XP gains in the action bar.").define("xpActionBar", true);
        B.pop();

        B.push("abilities");
        // The default is 240 seconds on the Server edition and 120 on Single Player, with a range
        // of 0 to 3600.
        ABILITY_COOLDOWN_SECONDS = B.comment("Cooldown after an active ability ends.")
                .defineInRange("cooldownSeconds", Edition.pick(240, 120), 0, 3600);
        // The duration keys read together: with the defaults, a level 500 player gets 2 + 20 × 0.5
        // = 12 seconds. durationCapSeconds stays 0, meaning no cap.
        ABILITY_BASE_SECONDS = B.comment("Ability duration at level 0.")
                .defineInRange("baseDurationSeconds", 2, 1, 600);
        ABILITY_SECONDS_PER_1000_LEVELS = B.comment("Ability duration grows smoothly by this many seconds per 1000 skill levels.")
                .defineInRange("bonusSecondsPer1000Levels", 20.0, 0.0, 10000.0);
        ABILITY_DURATION_CAP_SECONDS = B.comment("Optional hard cap for ability duration in seconds (0 = no cap).")
                .defineInRange("durationCapSeconds", 0, 0, 3600);
        // The default of 80 ticks is 4 seconds at 20 ticks per second.
        READY_WINDOW_TICKS = B.comment("Ticks a readied tool stays ready (20 ticks = 1 second).")
                .defineInRange("readyWindowTicks", 80, 10, 1200);
        // Defaults to 250 logs on the Server edition and 1000 on Single Player.
        TREE_FELLER_MAX_BLOCKS = B.comment("Maximum logs Tree Feller cuts at once.")
                .defineInRange("treeFellerMaxBlocks", Edition.pick(250, 1000), 1, 10000);
        B.pop();

        B.push("emc");
        TRANSMUTATION_GATE = B.comment("Limit the most valuable item you can transmute by your Transmutation level.")
                .define("transmutationGate", true);
        // Per the gate comments, on the Server edition (50 levels per doubling) a level 100 player
        // may transmute up to 2048 × 2 × 2 = 8192 EMC. On Single Player (25 levels per doubling)
        // the same level reaches 2048 × 2^4 = 32768.
        GATE_BASE_VALUE = B.comment("Highest EMC value you can transmute at Transmutation level 0.")
                .defineInRange("gateBaseValue", 2048L, 1L, Long.MAX_VALUE);
        GATE_LEVELS_PER_DOUBLING = B.comment("Every this many Transmutation levels doubles the gate value.")
                .defineInRange("gateLevelsPerDoubling", Edition.pick(50, 25), 1, 10000);
        COLLECTOR_MK1_RATE = B.comment("EMC per second in full light.")
                .defineInRange("collectorMk1Rate", 4, 0, 1000000);
        // The Mk2 and Mk3 rates carry no comment; the "full light" description is attached only to
        // collectorMk1Rate.
        COLLECTOR_MK2_RATE = B.defineInRange("collectorMk2Rate", 12, 0, 1000000);
        COLLECTOR_MK3_RATE = B.defineInRange("collectorMk3Rate", 40, 0, 1000000);
        // Locking defaults to on for the Server edition and off for Single Player.
        LOCK_MACHINES_TO_OWNER = B.comment("Only the player who placed a Collector, Relay or Condenser (or an operator) can use it.")
                .define("lockMachinesToOwner", Edition.pick(true, false));
        COLLECTOR_WITHDRAW = B.comment("Sneak + right-click a Collector or Anti-Matter Relay to move its EMC into your personal EMC.")
                .define("collectorWithdraw", true);
        // The default is one trillion EMC, and the configurable maximum is capped at a quarter of
        // the long range.
        MAX_PLAYER_EMC = B.comment("Maximum personal EMC per player.")
                .defineInRange("maxPlayerEmc", 1_000_000_000_000L, 1L, Long.MAX_VALUE / 4);
        B.pop();

        B.push("matter");
        // The defaults are 100/500 on the Server edition and 50/250 on Single Player. Each tier
        // key is checked only against its own 0 to 100000 range, not against the other tier.
        MATTER_TIER1_LEVEL = B.comment("Skill level needed for charge 1 (3x3) on Dark/Red Matter tools.")
                .defineInRange("tier1SkillLevel", Edition.pick(100, 50), 0, 100000);
        MATTER_TIER2_LEVEL = B.comment("Skill level needed for charge 2 (5x5) on Red Matter tools.")
                .defineInRange("tier2SkillLevel", Edition.pick(500, 250), 0, 100000);
        PHIL_STONE_MAX_CHARGE = B.comment("Maximum Philosopher's Stone charge (area radius) before Transmutation bonuses.")
                .defineInRange("philStoneMaxCharge", 4, 0, 16);
        B.pop();

        B.push("repair");
        // Stored as a plain block id string with no validator, so any text is accepted when the
        // config loads.
        REPAIR_ANVIL_BLOCK = B.comment("Block used as the Repair anvil (mcMMO uses an iron block). Right-click it holding a damaged item.")
                .define("anvilBlock", "minecraft:iron_block");
        REPAIR_CONFIRM_ENCHANTED = B.comment("Ask for a second right-click before repairing an enchanted item (Arcane Forging may weaken its enchantments).")
                .define("confirmEnchanted", true);
        REPAIR_XP_BASE = B.comment("XP for repairing 100% of an item's durability, before material and item-type multipliers.")
                .defineInRange("xpBase", 1000.0, 0.0, 1_000_000.0);
        // With the defaults, a max-level repair restores the base amount plus 200% of it, three
        // times the base in all, reached at repairMasteryMaxLevel 1000.
        REPAIR_MASTERY_MAX_BONUS = B.comment("Repair Mastery: extra durability restored at max level, in percent of the base repair amount.")
                .defineInRange("repairMasteryMaxBonusPercent", 200.0, 0.0, 10000.0);
        REPAIR_MASTERY_MAX_LEVEL = B.comment("Level at which Repair Mastery reaches its maximum bonus.")
                .defineInRange("repairMasteryMaxLevel", 1000, 1, 100000);
        // Super Repair defaults: it unlocks at level 400 and reaches its full 100% chance at level
        // 1000.
        SUPER_REPAIR_UNLOCK_LEVEL = B.comment("Level at which Super Repair (chance to double the repair amount) unlocks.")
                .defineInRange("superRepairUnlockLevel", 400, 0, 100000);
        SUPER_REPAIR_MAX_LEVEL = B.comment("Level at which Super Repair reaches its maximum chance.")
                .defineInRange("superRepairMaxLevel", 1000, 1, 100000);
        SUPER_REPAIR_MAX_CHANCE = B.comment("Maximum Super Repair chance in percent.")
                .defineInRange("superRepairMaxChancePercent", 100.0, 0.0, 100.0);
        ARCANE_FORGING_MAY_LOSE_ENCHANTS = B.comment("Arcane Forging: enchantments can be lost when repairing on the anvil.")
                .define("arcaneForgingMayLoseEnchants", true);
        ARCANE_FORGING_DOWNGRADES = B.comment("Arcane Forging: kept enchantments can drop one level.")
                .define("arcaneForgingDowngrades", true);
        // The default of 0.5 gives half the XP of an equal anvil repair.
        COVALENCE_REPAIR_XP_MULTIPLIER = B.comment("Repair XP multiplier for repairing with Covalence Dust in a crafting grid (relative to anvil repairs).")
                .defineInRange("covalenceRepairXpMultiplier", 0.5, 0.0, 10.0);
        // Still inside the repair section, because push("repair") has not been popped yet. The
        // salvage keys therefore sit under repair, despite the separate Salvage heading on the
        // fields.
        SALVAGE_ANVIL_BLOCK = B.comment("Block used as the Salvage anvil (mcMMO uses a gold block). Salvage uses your Repair level.")
                .define("salvageAnvilBlock", "minecraft:gold_block");
        SALVAGE_CONFIRM_ENCHANTED = B.comment("Ask for a second right-click before salvaging an enchanted item.")
                .define("salvageConfirmEnchanted", true);
        B.pop();

        B.push("rings");
        // The default of 6.4 per second equals 0.32 per tick × 20 ticks.
        RING_FLIGHT_COST = B.comment("Swiftwolf's Rending Gale: EMC per second while flying (ProjectE: 0.32 per tick).")
                .defineInRange("flightEmcPerSecond", 6.4, 0.0, 1_000_000.0);
        RING_SHIELD_COST = B.comment("Swiftwolf's Rending Gale: EMC per second while the wind shield is on.")
                .defineInRange("shieldEmcPerSecond", 6.4, 0.0, 1_000_000.0);
        RING_SHIELD_RADIUS = B.comment("Radius in blocks the wind shield pushes hostile mobs and projectiles away.")
                .defineInRange("shieldRadius", 5.0, 1.0, 16.0);
        B.pop();

        B.push("creeperWard");
        // The default of 4 chunks is 64 blocks horizontally, at 16 blocks per chunk.
        WARD_RADIUS_CHUNKS = B.comment("Creeper Ward radius in chunks (horizontal distance from the player carrying it, any height).")
                .defineInRange("radiusChunks", 4, 1, 16);
        WARD_TERRAIN_ONLY = B.comment("false: creepers in range can't explode at all. true: they still explode and hurt, but break no blocks.")
                .define("terrainOnly", false);
        B.pop();

        B.push("smelting");
        // The percent is the value at Smelting level 1000, so the default 50 means an extra item
        // on about half of ore smelts at that level.
        SMELT_SECOND_CHANCE = B.comment("Second Smelt: chance (%) of an extra item per ore smelted at Smelting level 1000 (scales from 0 at level 0).")
                .defineInRange("secondSmeltMaxChance", 50.0, 0.0, 100.0);
        SMELT_FUEL_EFFICIENCY = B.comment("Fuel Efficiency: fuel in your furnaces burns 2x/3x/4x as long at Smelting 100/500/750.")
                .define("fuelEfficiency", true);
        B.pop();

        B.push("arcaneEnchanter");
        ENCH_ALLOW_TREASURE = B.comment("Treasure enchantments (Mending, Frost Walker, Soul Speed...) can be chosen. Curses never can.")
                .define("allowTreasure", true);
        // A free string with no validator, so a misspelled skill name is accepted when the config
        // loads.
        ENCH_BONUS_SKILL = B.comment("Skill whose level unlocks enchantment levels above the vanilla maximum (any skill name, e.g. transmutation, repair).")
                .define("bonusSkill", "transmutation");
        // For example, Unbreaking's default cap of 255 above a vanilla max of 3 gives 252 extra
        // levels. A bonus-skill level of 500 unlocks about half of them, roughly 126.
        ENCH_FULL_CAP_SKILL = B.comment("Bonus-skill level at which every enchantment reaches its full cap. Below it, the extra levels",
                        "above the vanilla max unlock gradually (half the skill level = half the extra levels). 0 = caps available right away.")
                .defineInRange("fullCapSkillLevel", 1000, 0, 1000000);
        ENCH_MAX_BONUS = B.comment("Extra levels above the vanilla max for enchantments not listed in levelCaps (only if their vanilla max is above 1).")
                .defineInRange("maxBonusLevels", 5, 0, 250);
        // The default list is followed by a supplier for new elements and a validator. The
        // validator only checks that each element is a String containing '=', so the id and the 1
        // to 255 cap range are not checked here.
        ENCH_LEVEL_CAPS = B.comment("Per-enchantment level caps, as \"enchantment_id=cap\" (1-255). These replace vanilla max + maxBonusLevels.",
                        "Lure and Quick Charge are capped because higher levels break fishing rods and crossbows.")
                .defineList("levelCaps", List.of(
                                "minecraft:unbreaking=255",
                                "minecraft:efficiency=255",
                                "minecraft:respiration=255",
                                "minecraft:fortune=50",
                                "minecraft:looting=50",
                                "minecraft:lure=5",
                                "minecraft:quick_charge=4"),
                        () -> "minecraft:unbreaking=255",
                        o -> o instanceof String s && s.contains("="));
        ENCH_XP_MULT = B.comment("Multiplier on the XP-level cost. Base cost per added level L = the enchantment's anvil cost x L.")
                .defineInRange("xpCostMultiplier", 1.0, 0.0, 100.0);
        // For an enchantment with anvil cost 2 and vanilla max 5, each level above 5 costs 2 × 5 ×
        // 2 = 20 levels. This cost multiplier and the treasure multiplier both have a minimum of
        // 1.0, so neither can lower a cost.
        ENCH_ABOVE_MAX_MULT = B.comment("Each level above the vanilla max costs anvil cost x vanilla max x this (a flat price per level).")
                .defineInRange("aboveMaxCostMultiplier", 2.0, 1.0, 100.0);
        ENCH_TREASURE_MULT = B.comment("Extra cost multiplier for treasure enchantments.")
                .defineInRange("treasureCostMultiplier", 2.0, 1.0, 100.0);
        // With the default, a 20-level enchant paid in EMC costs 20 × 2048 = 40960 EMC. A value of
        // 0 makes EMC payment free.
        ENCH_EMC_PER_LEVEL = B.comment("When paying with EMC: EMC per XP level of cost (no lapis needed).")
                .defineInRange("emcPerLevel", 2048L, 0L, 1_000_000_000L);
        // With Sharpness V and Smite III the lower level is 3, so damage is ×(1 + 0.05 × 3) =
        // ×1.15.
        HOLY_EDGE_PER_LEVEL = B.comment("Holy Edge: a weapon with both Sharpness and Smite deals x(1 + this x the lower of the two levels) damage.",
                        "0.05 means Sharpness V + Smite V = x1.25. 0 turns the bonus off (they still stack normally).")
                .defineInRange("holyEdgeMultiplierPerLevel", 0.05, 0.0, 10.0);
        HOLY_EDGE_UNDEAD_ONLY = B.comment("Holy Edge only applies against undead (mobs Smite works on).")
                .define("holyEdgeUndeadOnly", true);
        B.pop();

        B.push("taming");
        // One summon uses ten of the listed item by default; the range 1 to 64 keeps the cost
        // within a single stack.
        COTW_ITEM_COST = B.comment("Call of the Wild: items used per summon (bones = wolf, raw cod = cat, apples = horse).")
                .defineInRange("callOfTheWildItemCost", 10, 1, 64);
        COTW_SECONDS = B.comment("How long summoned animals stay before vanishing.")
                .defineInRange("callOfTheWildSeconds", 240, 10, 3600);
        // With the defaults, the wolf limit is 2 at level 0 and 2 + 1000 / 250 = 6 at level 1000.
        // At level 2000 the same sum gives 10, but maxWolves holds it at 6.
        COTW_WOLF_LIMIT = B.comment("Summoned wolves a player can have at once at Taming level 0.")
                .defineInRange("wolfLimit", 2, 0, 32);
        COTW_LEVELS_PER_EXTRA_WOLF = B.comment("Every this many Taming levels allows one more summoned wolf (0 = never).")
                .defineInRange("levelsPerExtraWolf", 250, 0, 100000);
        COTW_MAX_WOLVES = B.comment("Most summoned wolves a player can ever have at once, however high their level.")
                .defineInRange("maxWolves", 6, 0, 64);
        // The cat and horse limits have no level-based key here, and they carry no comment in the
        // file.
        COTW_CAT_LIMIT = B.defineInRange("catLimit", 1, 0, 32);
        COTW_HORSE_LIMIT = B.defineInRange("horseLimit", 1, 0, 32);
        B.pop();

        B.push("sanguineTotem");
        TOTEM_MAGNET_RADIUS = B.comment("Radius in blocks from which a held Sanguine Totem pulls dropped items.")
                .defineInRange("magnetRadius", 12, 1, 32);
        TOTEM_MAGNET_SNEAK_PAUSE = B.comment("Sneaking pauses the item pull (handy for dropping things).")
                .define("pauseWhileSneaking", true);
        // Recharge defaults to 300 seconds on the Server edition and 120 on Single Player; 0
        // allows the totem to save the player again with no wait.
        TOTEM_RECHARGE_SECONDS = B.comment("After saving you from death, the totem needs this long before it can do it again.")
                .defineInRange("rechargeSeconds", Edition.pick(300, 120), 0, 86400);
        TOTEM_CONSUMED = B.comment("If true, the totem breaks when it saves you, like a vanilla Totem of Undying.")
                .define("consumedOnUse", false);
        TOTEM_REPEL_RADIUS = B.comment("While held, the totem pushes hostile mobs within this many blocks away. 0 turns it off.")
                .defineInRange("repelRadius", 6, 0, 16);
        // With the defaults, a held totem restores half a drumstick every 2 seconds and heals 1.0
        // every 3 seconds. That adds up to 20 half-hearts, or 10 hearts, per minute.
        TOTEM_FEED_SECONDS = B.comment("While held, restores half a hunger drumstick (and a little saturation) every this many seconds. 0 turns it off.")
                .defineInRange("feedIntervalSeconds", 2, 0, 600);
        TOTEM_HEAL_SECONDS = B.comment("While held, heals you every this many seconds. 0 turns it off.")
                .defineInRange("healIntervalSeconds", 3, 0, 600);
        TOTEM_HEAL_AMOUNT = B.comment("Health restored each time, in half-hearts (1.0 = half a heart).")
                .defineInRange("healAmount", 1.0, 0.0, 40.0);
        B.pop();

        SPEC = B.build();
    }

    /**
     * Private so the class stays a static holder with no instances.
     */
    private Config() {}

    /** True once the spec has been loaded; config values should only be read after that. */
    public static boolean loaded() {
        // Delegates to SPEC, which only exists once the static block has finished. Code that reads
        // values early, such as during setup, can check this first instead of reading a handle
        // before the config file has been loaded.
        return SPEC.isLoaded();
    }
}
