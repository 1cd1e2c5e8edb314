/*
 * Builds the mod's NeoForge server config spec. A static initializer walks one
 * ModConfigSpec.Builder through named sections, and each setting is defined with its default, an
 * allowed range or validator, and the comment text written into the file. SPEC is built at the
 * end. Each public static field keeps the handle its define call returned, and other code reads
 * current values through those handles once SPEC is loaded, which loaded() reports. Several
 * defaults come from Edition.pick, so they depend on what that call returns rather than being
 * fixed in this class.
 */
package com.telranix;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Carries no state beyond its static handles and cannot be subclassed.
 */
public final class Config {
    /**
     * Every define call in the static block writes into this one builder. It is ready before the
     * block runs because static initializers execute in textual order and it is declared first.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * Each handle below is assigned exactly once in the static block. Calling get() on it yields
     * the value from the loaded file rather than the default given at definition.
     */
    public static final ModConfigSpec.DoubleValue XP_MULTIPLIER;
    public static final ModConfigSpec.IntValue LEVEL_CAP;
    public static final ModConfigSpec.IntValue XP_CURVE_BASE;
    public static final ModConfigSpec.IntValue XP_CURVE_PER_LEVEL;
    public static final ModConfigSpec.BooleanValue TRACK_PLACED_BLOCKS;
    public static final ModConfigSpec.DoubleValue SPAWNER_MOB_XP_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue PVP_XP_MULTIPLIER;
    public static final ModConfigSpec.BooleanValue PVP_DISARM;
    public static final ModConfigSpec.BooleanValue XP_ACTION_BAR;
    public static final ModConfigSpec.IntValue ABILITY_COOLDOWN_SECONDS;
    public static final ModConfigSpec.IntValue ABILITY_BASE_SECONDS;
    public static final ModConfigSpec.DoubleValue ABILITY_SECONDS_PER_1000_LEVELS;
    public static final ModConfigSpec.IntValue ABILITY_DURATION_CAP_SECONDS;
    public static final ModConfigSpec.IntValue READY_WINDOW_TICKS;
    public static final ModConfigSpec.IntValue TREE_FELLER_MAX_BLOCKS;
    public static final ModConfigSpec.BooleanValue TRANSMUTATION_GATE;
    /**
     * Long-typed so the gate value can keep doubling past int range. Its upper bound is
     * Long.MAX_VALUE.
     */
    public static final ModConfigSpec.LongValue GATE_BASE_VALUE;
    public static final ModConfigSpec.IntValue GATE_LEVELS_PER_DOUBLING;
    public static final ModConfigSpec.IntValue COLLECTOR_MK1_RATE;
    public static final ModConfigSpec.IntValue COLLECTOR_MK2_RATE;
    public static final ModConfigSpec.IntValue COLLECTOR_MK3_RATE;
    public static final ModConfigSpec.IntValue COLLECTOR_DIVINE_RATE;
    public static final ModConfigSpec.BooleanValue LOCK_MACHINES_TO_OWNER;
    public static final ModConfigSpec.BooleanValue COLLECTOR_WITHDRAW;
    public static final ModConfigSpec.LongValue MAX_PLAYER_EMC;
    public static final ModConfigSpec.IntValue MATTER_TIER1_LEVEL;
    public static final ModConfigSpec.IntValue MATTER_TIER2_LEVEL;
    public static final ModConfigSpec.IntValue PHIL_STONE_MAX_CHARGE;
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
    public static final ModConfigSpec.ConfigValue<String> SALVAGE_ANVIL_BLOCK;
    public static final ModConfigSpec.BooleanValue SALVAGE_CONFIRM_ENCHANTED;

    public static final ModConfigSpec.DoubleValue RING_FLIGHT_COST;
    public static final ModConfigSpec.DoubleValue RING_SHIELD_COST;
    public static final ModConfigSpec.DoubleValue RING_SHIELD_RADIUS;
    public static final ModConfigSpec.DoubleValue RING_HARVEST_COST;
    public static final ModConfigSpec.DoubleValue RING_IGNITION_COST;
    public static final ModConfigSpec.LongValue STONE_EMC_COST;
    public static final ModConfigSpec.IntValue WARD_RADIUS_CHUNKS;
    public static final ModConfigSpec.BooleanValue WARD_TERRAIN_ONLY;
    public static final ModConfigSpec.IntValue HOME_COOLDOWN_SECONDS;
    public static final ModConfigSpec.BooleanValue HOME_DIMENSIONAL_TRAVEL;
    public static final ModConfigSpec.IntValue MAX_HOMES;
    public static final ModConfigSpec.BooleanValue GEM_OFFENSIVE;
    public static final ModConfigSpec.LongValue WATCH_EMC_PER_SECOND;
    public static final ModConfigSpec.IntValue INSTANT_ROD_XP_PERCENT;
    public static final ModConfigSpec.IntValue LAMP_RADIUS;
    public static final ModConfigSpec.IntValue LAMP_SPACING;
    public static final ModConfigSpec.IntValue PEDESTAL_RANGE;
    public static final ModConfigSpec.DoubleValue SMELT_SECOND_CHANCE;
    public static final ModConfigSpec.BooleanValue SMELT_FUEL_EFFICIENCY;
    public static final ModConfigSpec.DoubleValue ALCHEMY_MAX_SPEED;
    public static final ModConfigSpec.BooleanValue ENCH_ALLOW_TREASURE;
    public static final ModConfigSpec.ConfigValue<String> ENCH_BONUS_SKILL;
    public static final ModConfigSpec.IntValue ENCH_FULL_CAP_SKILL;
    public static final ModConfigSpec.IntValue ENCH_MAX_BONUS;
    /**
     * Held as raw strings. Each entry still has to be split at "=" into an enchantment id and a
     * number by the code that uses it.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> ENCH_LEVEL_CAPS;
    public static final ModConfigSpec.DoubleValue ENCH_XP_MULT;
    public static final ModConfigSpec.DoubleValue ENCH_ABOVE_MAX_MULT;
    public static final ModConfigSpec.DoubleValue ENCH_TREASURE_MULT;
    public static final ModConfigSpec.LongValue ENCH_EMC_PER_LEVEL;
    public static final ModConfigSpec.DoubleValue HOLY_EDGE_PER_LEVEL;
    public static final ModConfigSpec.BooleanValue HOLY_EDGE_UNDEAD_ONLY;

    public static final ModConfigSpec.IntValue COTW_ITEM_COST;
    public static final ModConfigSpec.IntValue COTW_SECONDS;
    public static final ModConfigSpec.IntValue COTW_WOLF_LIMIT;
    public static final ModConfigSpec.IntValue COTW_LEVELS_PER_EXTRA_WOLF;
    public static final ModConfigSpec.IntValue COTW_MAX_WOLVES;
    public static final ModConfigSpec.IntValue COTW_CAT_LIMIT;
    public static final ModConfigSpec.IntValue COTW_HORSE_LIMIT;

    public static final ModConfigSpec.IntValue TOTEM_MAGNET_RADIUS;
    public static final ModConfigSpec.BooleanValue TOTEM_MAGNET_SNEAK_PAUSE;
    public static final ModConfigSpec.IntValue TOTEM_RECHARGE_SECONDS;
    public static final ModConfigSpec.BooleanValue TOTEM_CONSUMED;
    public static final ModConfigSpec.IntValue TOTEM_REPEL_RADIUS;
    public static final ModConfigSpec.IntValue AZURE_DEFLECT_RADIUS;
    public static final ModConfigSpec.IntValue TOTEM_FEED_SECONDS;
    public static final ModConfigSpec.IntValue TOTEM_HEAL_SECONDS;
    public static final ModConfigSpec.DoubleValue TOTEM_HEAL_AMOUNT;

    /**
     * The finished spec covering every key defined in the static block. It is assigned only after
     * the last section is closed.
     */
    public static final ModConfigSpec SPEC;

    static {
        // The header text is concatenated when the class initializes, so the edition name in it is
        // whatever Edition.CURRENT.displayName() returns then. Every push in this block is matched
        // by a pop before the next push, so each key lands under exactly one section, such as
        // skills.xpMultiplier.
        BUILDER.comment("Equivalent Mastery server config.",
                "Defaults were generated by the " + Edition.CURRENT.displayName() + " edition.")
                .push("skills");
        // The default is whatever Edition.pick returns from 1.0 and 2.0. The same pattern sets the
        // other edition-dependent defaults below, and the range applies whichever value is picked.
        XP_MULTIPLIER = BUILDER.comment("Multiplier applied to every XP gain.")
                .defineInRange("xpMultiplier", Edition.pick(1.0, 2.0), 0.0, 100.0);
        // Example: at the default bonusSecondsPer1000Levels of 20, the described extra duration at
        // the default cap of 50000 levels is 50 × 20 = 1000 seconds on top of the base duration.
        LEVEL_CAP = BUILDER.comment("Maximum level for every skill. Most perks reach their maximum at level 1000;", "levels above that keep adding ability duration (see bonusSecondsPer1000Levels).")
                .defineInRange("maxLevel", 50000, 10, 100000);
        // Worked example with the described linear curve and default values: going from level 10
        // to 11 costs 1020 + 20 × 10 = 1220 XP. The last step below the default cap, from 49999 to
        // 50000, costs 1020 + 20 × 49999 = 1,001,000 XP.
        XP_CURVE_BASE = BUILDER.comment("XP needed to go from level 0 to 1 (mcMMO linear curve: base + perLevel * level).")
                .defineInRange("xpCurveBase", 1020, 1, 1000000);
        // Defined without comment text, so the file explains it only through the xpCurveBase text.
        // Under that formula a value of 0 makes every level cost the base amount.
        XP_CURVE_PER_LEVEL = BUILDER.defineInRange("xpCurvePerLevel", 20, 0, 1000000);
        TRACK_PLACED_BLOCKS = BUILDER.comment("Remember player-placed blocks so they give no XP or bonus drops (anti place-and-break farming).")
                .define("trackPlacedBlocks", true);
        // If Edition.pick yields 0.0, spawner mobs give no XP at all. The range allows up to ten
        // times normal XP.
        SPAWNER_MOB_XP_MULTIPLIER = BUILDER.comment("XP multiplier for mobs that came from a monster spawner (anti mob-farm).")
                .defineInRange("spawnerMobXpMultiplier", Edition.pick(0.0, 0.5), 0.0, 10.0);
        PVP_XP_MULTIPLIER = BUILDER.comment("XP multiplier for damaging other players.")
                .defineInRange("pvpXpMultiplier", Edition.pick(1.0, 1.0), 0.0, 10.0);
        // A define with a plain boolean default produces a true/false key with no range.
        PVP_DISARM = BUILDER.comment("Whether Unarmed can knock items out of other players' hands.")
                .define("pvpDisarm", Edition.pick(false, true));
        XP_ACTION_BAR = BUILDER.comment("Show XP gains in the action bar.").define("xpActionBar", true);
        BUILDER.pop();

        // This section reuses the key name cooldownSeconds that also appears under homes. The two
        // stay separate only because they sit in different sections, so moving either out would
        // put two definitions at one path.
        BUILDER.push("abilities");
        ABILITY_COOLDOWN_SECONDS = BUILDER.comment("Cooldown after an active ability ends.")
                .defineInRange("cooldownSeconds", Edition.pick(240, 120), 0, 3600);
        ABILITY_BASE_SECONDS = BUILDER.comment("Ability duration at level 0.")
                .defineInRange("baseDurationSeconds", 2, 1, 600);
        // As a double, the growth is fractional per level. Read linearly with the defaults, level
        // 500 gives 2 + 20 × 500 / 1000 = 12 seconds.
        ABILITY_SECONDS_PER_1000_LEVELS = BUILDER.comment("Ability duration grows smoothly by this many seconds per 1000 skill levels.")
                .defineInRange("bonusSecondsPer1000Levels", 20.0, 0.0, 10000.0);
        // Because 0 means no cap, the smallest real cap that can be set is 1 second.
        ABILITY_DURATION_CAP_SECONDS = BUILDER.comment("Optional hard cap for ability duration in seconds (0 = no cap).")
                .defineInRange("durationCapSeconds", 0, 0, 3600);
        // The default of 80 ticks is 4 seconds, and the allowed range spans 0.5 to 60 seconds.
        READY_WINDOW_TICKS = BUILDER.comment("Ticks a readied tool stays ready (20 ticks = 1 second).")
                .defineInRange("readyWindowTicks", 80, 10, 1200);
        TREE_FELLER_MAX_BLOCKS = BUILDER.comment("Maximum logs Tree Feller cuts at once.")
                .defineInRange("treeFellerMaxBlocks", Edition.pick(250, 1000), 1, 10000);
        BUILDER.pop();

        BUILDER.push("emc");
        TRANSMUTATION_GATE = BUILDER.comment("Limit the most valuable item you can transmute by your Transmutation level.")
                .define("transmutationGate", true);
        // Worked example of the described doubling: with 50 levels per doubling, level 100 gives
        // 2048 × 4 = 8192 and level 500 gives 2048 × 1024 = 2,097,152. With 25 levels per
        // doubling, each value is reached at half the level.
        GATE_BASE_VALUE = BUILDER.comment("Highest EMC value you can transmute at Transmutation level 0.")
                .defineInRange("gateBaseValue", 2048L, 1L, Long.MAX_VALUE);
        // The minimum of 1 keeps this levels-per-doubling divisor above zero.
        GATE_LEVELS_PER_DOUBLING = BUILDER.comment("Every this many Transmutation levels doubles the gate value.")
                .defineInRange("gateLevelsPerDoubling", Edition.pick(50, 25), 1, 10000);
        // The comment attached here covers only collectorMk1Rate. Mk2, Mk3 and Divine have no text
        // but share the same 0 to 1000000 range, with defaults rising 4, 12, 40, 160.
        COLLECTOR_MK1_RATE = BUILDER.comment("EMC per second in full light.").defineInRange("collectorMk1Rate", 4, 0, 1000000);
        COLLECTOR_MK2_RATE = BUILDER.defineInRange("collectorMk2Rate", 12, 0, 1000000);
        COLLECTOR_MK3_RATE = BUILDER.defineInRange("collectorMk3Rate", 40, 0, 1000000);
        COLLECTOR_DIVINE_RATE = BUILDER.defineInRange("collectorDivineRate", 160, 0, 1000000);
        LOCK_MACHINES_TO_OWNER = BUILDER.comment("Only the player who placed a Collector, Relay or Condenser (or an operator) can use it.")
                .define("lockMachinesToOwner", Edition.pick(true, false));
        COLLECTOR_WITHDRAW = BUILDER.comment("Sneak + right-click a Collector or Anti-Matter Relay to move its EMC into your personal EMC.")
                .define("collectorWithdraw", true);
        // Long-typed with a minimum of 1, so the cap can never be set to zero. The default is
        // 10^12.
        MAX_PLAYER_EMC = BUILDER.comment("Maximum personal EMC per player.")
                .defineInRange("maxPlayerEmc", 1_000_000_000_000L, 1L, 2305843009213693951L);
        BUILDER.pop();

        BUILDER.push("matter");
        // Nothing here ties the two tier levels together, so tier2SkillLevel can be configured
        // below tier1SkillLevel.
        MATTER_TIER1_LEVEL = BUILDER.comment("Skill level needed for charge 1 (3x3) on Dark/Red Matter tools.")
                .defineInRange("tier1SkillLevel", Edition.pick(100, 50), 0, 100000);
        MATTER_TIER2_LEVEL = BUILDER.comment("Skill level needed for charge 2 (5x5) on Red Matter tools.")
                .defineInRange("tier2SkillLevel", Edition.pick(500, 250), 0, 100000);
        PHIL_STONE_MAX_CHARGE = BUILDER.comment("Maximum Philosopher's Stone charge (area radius) before Transmutation bonuses.")
                .defineInRange("philStoneMaxCharge", 4, 0, 16);
        BUILDER.pop();

        BUILDER.push("repair");
        // Stored as a plain string with no validator, so any text loads. It is not checked here
        // against existing blocks.
        REPAIR_ANVIL_BLOCK = BUILDER.comment("Block used as the Repair anvil (mcMMO uses an iron block). Right-click it holding a damaged item.")
                .define("anvilBlock", "minecraft:iron_block");
        REPAIR_CONFIRM_ENCHANTED = BUILDER.comment("Ask for a second right-click before repairing an enchanted item (Arcane Forging may weaken its enchantments).")
                .define("confirmEnchanted", true);
        REPAIR_XP_BASE = BUILDER.comment("XP for repairing 100% of an item's durability, before material and item-type multipliers.")
                .defineInRange("xpBase", 1000.0, 0.0, 1_000_000.0);
        // In percent of the base repair amount: the default 200.0 means up to three times the base
        // in total (base plus 200%) at repairMasteryMaxLevel.
        REPAIR_MASTERY_MAX_BONUS = BUILDER.comment("Repair Mastery: extra durability restored at max level, in percent of the base repair amount.")
                .defineInRange("repairMasteryMaxBonusPercent", 200.0, 0.0, 10000.0);
        REPAIR_MASTERY_MAX_LEVEL = BUILDER.comment("Level at which Repair Mastery reaches its maximum bonus.")
                .defineInRange("repairMasteryMaxLevel", 1000, 1, 100000);
        // The ranges don't force superRepairMaxLevel above this level. With the defaults, the
        // chance has 600 levels (400 to 1000) in which to reach superRepairMaxChancePercent.
        SUPER_REPAIR_UNLOCK_LEVEL = BUILDER.comment("Level at which Super Repair (chance to double the repair amount) unlocks.")
                .defineInRange("superRepairUnlockLevel", 400, 0, 100000);
        SUPER_REPAIR_MAX_LEVEL = BUILDER.comment("Level at which Super Repair reaches its maximum chance.")
                .defineInRange("superRepairMaxLevel", 1000, 1, 100000);
        SUPER_REPAIR_MAX_CHANCE = BUILDER.comment("Maximum Super Repair chance in percent.")
                .defineInRange("superRepairMaxChancePercent", 100.0, 0.0, 100.0);
        // This switch and arcaneForgingDowngrades are independent: this one covers outright loss,
        // the other a one-level drop of kept enchantments.
        ARCANE_FORGING_MAY_LOSE_ENCHANTS = BUILDER.comment("Arcane Forging: enchantments can be lost when repairing on the anvil.")
                .define("arcaneForgingMayLoseEnchants", true);
        ARCANE_FORGING_DOWNGRADES = BUILDER.comment("Arcane Forging: kept enchantments can drop one level.")
                .define("arcaneForgingDowngrades", true);
        // At the default 0.5, a grid repair earns half the XP an anvil repair of the same item
        // would.
        COVALENCE_REPAIR_XP_MULTIPLIER = BUILDER.comment("Repair XP multiplier for repairing with Covalence Dust in a crafting grid (relative to anvil repairs).")
                .defineInRange("covalenceRepairXpMultiplier", 0.5, 0.0, 10.0);
        // A separate string from anvilBlock, so the two blocks can differ. No check here stops
        // both from naming the same block.
        SALVAGE_ANVIL_BLOCK = BUILDER.comment("Block used as the Salvage anvil (mcMMO uses a gold block). Salvage uses your Repair level.")
                .define("salvageAnvilBlock", "minecraft:gold_block");
        SALVAGE_CONFIRM_ENCHANTED = BUILDER.comment("Ask for a second right-click before salvaging an enchanted item.")
                .define("salvageConfirmEnchanted", true);
        BUILDER.pop();

        BUILDER.push("rings");
        // Costs are doubles so fractional per-second rates can be expressed.
        RING_FLIGHT_COST = BUILDER.comment("Swiftwolf's Rending Gale: EMC per second while flying (ProjectE: 0.32 per tick).")
                .defineInRange("flightEmcPerSecond", 6.4, 0.0, 1e6);
        RING_SHIELD_COST = BUILDER.comment("Swiftwolf's Rending Gale: EMC per second while the wind shield is on.")
                .defineInRange("shieldEmcPerSecond", 6.4, 0.0, 1e6);
        // The minimum of 1.0 keeps the shield from having zero reach.
        RING_SHIELD_RADIUS = BUILDER.comment("Radius in blocks the wind shield pushes hostile mobs and projectiles away.")
                .defineInRange("shieldRadius", 5.0, 1.0, 16.0);
        RING_HARVEST_COST = BUILDER.comment("Harvest Goddess Band: EMC per second while switched on.")
                .defineInRange("harvestEmcPerSecond", 6.4, 0.0, 1e6);
        RING_IGNITION_COST = BUILDER.comment("Ignition Ring: EMC per second while switched on.")
                .defineInRange("ignitionEmcPerSecond", 6.4, 0.0, 1e6);
        // Long-typed with 0 allowed, in which case each feeding and heal costs no EMC.
        STONE_EMC_COST = BUILDER.comment("Body / Soul / Life Stone: EMC per feeding (2 hunger) or heal (1 heart).")
                .defineInRange("stoneEmcCost", 64L, 0L, 1000000L);
        BUILDER.pop();

        BUILDER.push("creeperWard");
        // A chunk is 16 blocks wide, so the default of 4 chunks reaches 64 blocks horizontally and
        // the maximum of 16 reaches 256.
        WARD_RADIUS_CHUNKS = BUILDER.comment("Creeper Ward radius in chunks (horizontal distance from the player carrying it, any height).")
                .defineInRange("radiusChunks", 4, 1, 16);
        WARD_TERRAIN_ONLY = BUILDER.comment("false: creepers in range can't explode at all. true: they still explode and hurt, but break no blocks.")
                .define("terrainOnly", false);
        BUILDER.pop();

        BUILDER.push("homes");
        // The upper bound of 86400 seconds is one day.
        HOME_COOLDOWN_SECONDS = BUILDER.comment("Seconds a player must wait between /home teleports (ops and creative players are exempt). 0 = no cooldown.")
                .defineInRange("cooldownSeconds", 0, 0, 86400);
        HOME_DIMENSIONAL_TRAVEL = BUILDER.comment("Allow /home to teleport you to a home in a different dimension.")
                .define("dimensionalTravel", true);
        // The minimum of 1 means every player can always keep at least one home.
        MAX_HOMES = BUILDER.comment("How many named homes each player may have (ops are exempt).")
                .defineInRange("maxHomes", 4, 1, 64);
        BUILDER.pop();

        BUILDER.push("projecteExtras");
        GEM_OFFENSIVE = BUILDER.comment("Allow the Gem Helmet's lightning (Zap) and the Gem Chestplate's Nova blast keys.")
                .define("gemOffensiveAbilities", true);
        // At the default 64 and strength 3, the watch costs 192 EMC per second while on.
        WATCH_EMC_PER_SECOND = BUILDER.comment("Watch of Flowing Time: EMC per second while on, times its strength (1-3).")
                .defineInRange("watchEmcPerSecond", 64L, 0L, 1000000L);
        // The default 25 percent of a 250 XP catch is 62.5 XP per instant catch. Rounding is not
        // set by this definition.
        INSTANT_ROD_XP_PERCENT = BUILDER.comment("Instant fishing rods: Fishing XP per catch, as a percentage of a normal catch (250 XP).")
                .defineInRange("instantRodXpPercent", 25, 0, 100);
        BUILDER.pop();
        // This section opens right after the previous one closes. The pop just before it keeps
        // blocks from nesting inside the preceding section.
        BUILDER.push("blocks");
        LAMP_RADIUS = BUILDER.comment("Radiant Lamp: how far (blocks, horizontally) its light reaches.")
                .defineInRange("radiantLampRadius", 32, 4, 64);
        // The minimum spacing of 3 and maximum radius of 64 together bound how many light sources
        // one lamp can place.
        LAMP_SPACING = BUILDER.comment("Radiant Lamp: distance between the invisible light sources it places. Lower is brighter but places more blocks.")
                .defineInRange("radiantLampSpacing", 6, 3, 12);
        PEDESTAL_RANGE = BUILDER.comment("Dark Matter Pedestal: how far (blocks) the effect of the item on it reaches.")
                .defineInRange("pedestalRange", 4, 1, 16);
        BUILDER.pop();
        BUILDER.push("smelting");
        // In percent, so 50.0 means a one-in-two chance per ore at level 1000.
        SMELT_SECOND_CHANCE = BUILDER.comment("Second Smelt: chance (%) of an extra item per ore smelted at Smelting level 1000 (scales from 0 at level 0).")
                .defineInRange("secondSmeltMaxChance", 50.0, 0.0, 100.0);
        SMELT_FUEL_EFFICIENCY = BUILDER.comment("Fuel Efficiency: fuel in your furnaces burns 2x/3x/4x as long at Smelting 100/500/750.")
                .define("fuelEfficiency", true);
        BUILDER.pop();

        BUILDER.push("alchemy");
        // The minimum of 1.0 means Catalysis can never make brewing slower than normal.
        ALCHEMY_MAX_SPEED = BUILDER.comment("Catalysis: brewing speed at Alchemy level 1000 (scales up from 1x at level 0).")
                .defineInRange("catalysisMaxSpeed", 4.0, 1.0, 20.0);
        BUILDER.pop();

        BUILDER.push("arcaneEnchanter");
        ENCH_ALLOW_TREASURE = BUILDER.comment("Treasure enchantments (Mending, Frost Walker, Soul Speed...) can be chosen. Curses never can.")
                .define("allowTreasure", true);
        // A free string with no validator, so a misspelled skill name is still accepted when the
        // file loads.
        ENCH_BONUS_SKILL = BUILDER.comment("Skill whose level unlocks enchantment levels above the vanilla maximum (any skill name, e.g. transmutation, repair).")
                .define("bonusSkill", "transmutation");
        // Worked example of the described gradual unlock: an enchantment with vanilla max 4 and
        // cap 14 has 10 extra levels, so at bonus-skill level 500 with the default 1000, 5 of them
        // are available.
        ENCH_FULL_CAP_SKILL = BUILDER.comment("Bonus-skill level at which every enchantment reaches its full cap. Below it, the extra levels",
                        "above the vanilla max unlock gradually (half the skill level = half the extra levels). 0 = caps available right away.")
                .defineInRange("fullCapSkillLevel", 1000, 0, 1000000);
        // Example: at the defaults, an unlisted enchantment with vanilla max 5 can reach 5 + 5 =
        // 10, while one with vanilla max 1 gets no extra levels.
        ENCH_MAX_BONUS = BUILDER.comment("Extra levels above the vanilla max for enchantments not listed in levelCaps (only if their vanilla max is above 1).")
                .defineInRange("maxBonusLevels", 5, 0, 250);
        // The lambda supplies the value for a newly added list entry. The predicate only checks
        // that an entry is a String containing "=", so the id and number inside it are not parsed
        // by this definition.
        ENCH_LEVEL_CAPS = BUILDER.comment("Per-enchantment level caps, as \"enchantment_id=cap\" (1-255). These replace vanilla max + maxBonusLevels.",
                        "Lure and Quick Charge are capped because higher levels break fishing rods and crossbows.")
                .defineList("levelCaps",
                        List.of("minecraft:unbreaking=255", "minecraft:efficiency=255", "minecraft:respiration=255",
                                "minecraft:fortune=50", "minecraft:looting=50", "minecraft:lure=5",
                                "minecraft:quick_charge=4"),
                        () -> "minecraft:unbreaking=255", o -> o instanceof String s && s.contains("="));
        // Example at the default 1.0: adding 3 levels of an enchantment with anvil cost 2 costs 2
        // × 3 = 6 XP levels.
        ENCH_XP_MULT = BUILDER.comment("Multiplier on the XP-level cost. Base cost per added level L = the enchantment's anvil cost x L.")
                .defineInRange("xpCostMultiplier", 1.0, 0.0, 100.0);
        // Example: an enchantment with anvil cost 2 and vanilla max 3 costs 2 × 3 × 2.0 = 12 XP
        // levels for each level above 3. The minimum of 1.0 keeps the multiplier from lowering
        // that price.
        ENCH_ABOVE_MAX_MULT = BUILDER.comment("Each level above the vanilla max costs anvil cost x vanilla max x this (a flat price per level).")
                .defineInRange("aboveMaxCostMultiplier", 2.0, 1.0, 100.0);
        // The minimum of 1.0 keeps treasure enchantments at least as expensive as ordinary ones.
        ENCH_TREASURE_MULT = BUILDER.comment("Extra cost multiplier for treasure enchantments.")
                .defineInRange("treasureCostMultiplier", 2.0, 1.0, 100.0);
        // Example: a 12-level cost paid with EMC at the default 2048 comes to 24576 EMC. A value
        // of 0 makes paying with EMC free.
        ENCH_EMC_PER_LEVEL = BUILDER.comment("When paying with EMC: EMC per XP level of cost (no lapis needed).")
                .defineInRange("emcPerLevel", 2048L, 0L, 1_000_000_000L);
        // Example: Sharpness III with Smite V uses the lower level, 3, so damage is multiplied by
        // 1 + 0.05 × 3 = 1.15.
        HOLY_EDGE_PER_LEVEL = BUILDER.comment("Holy Edge: a weapon with both Sharpness and Smite deals x(1 + this x the lower of the two levels) damage.",
                        "0.05 means Sharpness V + Smite V = x1.25. 0 turns the bonus off (they still stack normally).")
                .defineInRange("holyEdgeMultiplierPerLevel", 0.05, 0.0, 10.0);
        HOLY_EDGE_UNDEAD_ONLY = BUILDER.comment("Holy Edge only applies against undead (mobs Smite works on).")
                .define("holyEdgeUndeadOnly", true);
        BUILDER.pop();

        BUILDER.push("taming");
        COTW_ITEM_COST = BUILDER.comment("Call of the Wild: items used per summon (bones = wolf, raw cod = cat, apples = horse).")
                .defineInRange("callOfTheWildItemCost", 10, 1, 64);
        COTW_SECONDS = BUILDER.comment("How long summoned animals stay before vanishing.")
                .defineInRange("callOfTheWildSeconds", 240, 10, 3600);
        // Example of the described growth at the defaults: level 500 allows 2 + 500 / 250 = 4
        // wolves. Level 1000 gives 6, which already equals maxWolves, so higher levels add no
        // more.
        COTW_WOLF_LIMIT = BUILDER.comment("Summoned wolves a player can have at once at Taming level 0.")
                .defineInRange("wolfLimit", 2, 0, 32);
        COTW_LEVELS_PER_EXTRA_WOLF = BUILDER.comment("Every this many Taming levels allows one more summoned wolf (0 = never).")
                .defineInRange("levelsPerExtraWolf", 250, 0, 100000);
        // Nothing ties wolfLimit to this value, so the ranges allow a wolfLimit above maxWolves.
        COTW_MAX_WOLVES = BUILDER.comment("Most summoned wolves a player can ever have at once, however high their level.")
                .defineInRange("maxWolves", 6, 0, 64);
        // The cat and horse limits have no comment text and no level-scaling setting of their own.
        COTW_CAT_LIMIT = BUILDER.defineInRange("catLimit", 1, 0, 32);
        COTW_HORSE_LIMIT = BUILDER.defineInRange("horseLimit", 1, 0, 32);
        BUILDER.pop();

        BUILDER.push("sanguineTotem");
        TOTEM_MAGNET_RADIUS = BUILDER.comment("Radius in blocks from which a held Sanguine Totem pulls dropped items.")
                .defineInRange("magnetRadius", 12, 1, 32);
        TOTEM_MAGNET_SNEAK_PAUSE = BUILDER.comment("Sneaking pauses the item pull (handy for dropping things).")
                .define("pauseWhileSneaking", true);
        // The default is whatever Edition.pick returns from 300 or 120 seconds, that is five or
        // two minutes.
        TOTEM_RECHARGE_SECONDS = BUILDER.comment("After saving you from death, the totem needs this long before it can do it again.")
                .defineInRange("rechargeSeconds", Edition.pick(300, 120), 0, 86400);
        TOTEM_CONSUMED = BUILDER.comment("If true, the totem breaks when it saves you, like a vanilla Totem of Undying.")
                .define("consumedOnUse", false);
        TOTEM_REPEL_RADIUS = BUILDER.comment("While held, the totem pushes hostile mobs within this many blocks away. 0 turns it off.")
                .defineInRange("repelRadius", 6, 0, 16);
        AZURE_DEFLECT_RADIUS = BUILDER.comment("Azure Totem: while on, arrows and other projectiles flying at you are turned back within this many blocks (they also bounce off if they reach you). 0 = only the bounce.")
                .defineInRange("azureDeflectRadius", 4, 0, 16);
        // 2 seconds is 40 ticks, and the maximum of 600 is ten minutes.
        TOTEM_FEED_SECONDS = BUILDER.comment("While held, restores half a hunger drumstick (and a little saturation) every this many seconds. 0 turns it off.")
                .defineInRange("feedIntervalSeconds", 2, 0, 600);
        TOTEM_HEAL_SECONDS = BUILDER.comment("While held, heals you every this many seconds. 0 turns it off.")
                .defineInRange("healIntervalSeconds", 3, 0, 600);
        // At the default 1.0 every 3 seconds, healing works out to one full heart every 6 seconds.
        TOTEM_HEAL_AMOUNT = BUILDER.comment("Health restored each time, in half-hearts (1.0 = half a heart).")
                .defineInRange("healAmount", 1.0, 0.0, 40.0);
        BUILDER.pop();

        // Must run after the last pop so that every section is closed and every key defined above
        // is part of the result.
        SPEC = BUILDER.build();
    }

    /**
     * Private, so the class is never instantiated and all access goes through its static members.
     */
    private Config() {
    }

    /**
     * Reports whether the config file has been loaded into SPEC. Code that may run before loading
     * can check this before reading any handle.
     */
    public static boolean loaded() {
        return SPEC.isLoaded();
    }
}
