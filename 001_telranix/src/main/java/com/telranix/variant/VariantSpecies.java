/*
 * A fixed table of the mobs that may become variants, each paired with the item used to breed and
 * feed it and a boss flag. Variants.species turns the table into a lookup keyed by entity type the
 * first time it is asked. Each mob name is resolved in the default namespace, and names the entity
 * registry does not know are dropped without error. Variants.breedItem resolves the item string
 * the same lazy way and falls back to AIR when the item is unknown. The comment lines inside the
 * list only group entries; they change nothing at runtime.
 */
package com.telranix.variant;

import java.util.List;

/**
 * Mobs that can become variants, each with its breeding item; bosses are flagged.
 */
public final class VariantSpecies {
    /**
     * The mob field is a bare path that gets the default namespace added when looked up, while
     * breedItem is a full namespaced id that is parsed as written. Because Variants builds a
     * HashMap keyed by resolved entity type, two entries that resolve to the same type would leave
     * only the later one in the lookup.
     */
    public record Species(String mob, String breedItem, boolean boss) {}

    /**
     * The list is immutable and read once, on the first call to Variants.species; to add a
     * species, add an entry here. The four entries in the last group are the only ones with the
     * boss flag set to true. Several species share the same breed item, which is allowed because
     * items are looked up per species and never used as keys. An entry whose item string does not
     * resolve still counts as a species, but its breed item becomes AIR.
     */
    public static final List<Species> ALL = List.of(
            // Neutral livestock & tamables
            new Species("chicken", "minecraft:wheat_seeds", false),
            new Species("cow", "minecraft:wheat", false),
            new Species("pig", "minecraft:carrot", false),
            new Species("sheep", "minecraft:wheat", false),
            new Species("mooshroom", "minecraft:wheat", false),
            new Species("rabbit", "minecraft:carrot", false),
            new Species("horse", "minecraft:golden_carrot", false),
            new Species("donkey", "minecraft:golden_carrot", false),
            new Species("mule", "minecraft:golden_carrot", false),
            new Species("camel", "minecraft:cactus", false),
            new Species("llama", "minecraft:hay_block", false),
            new Species("trader_llama", "minecraft:hay_block", false),
            new Species("cat", "minecraft:cod", false),
            new Species("ocelot", "minecraft:cod", false),
            new Species("wolf", "minecraft:bone", false),
            new Species("parrot", "minecraft:wheat_seeds", false),
            new Species("fox", "minecraft:sweet_berries", false),
            new Species("goat", "minecraft:wheat", false),
            new Species("panda", "minecraft:bamboo", false),
            new Species("polar_bear", "minecraft:salmon", false),
            new Species("armadillo", "minecraft:spider_eye", false),
            // Other neutral non-hostiles
            new Species("bee", "minecraft:poppy", false),
            new Species("bat", "minecraft:sweet_berries", false),
            new Species("frog", "minecraft:slime_ball", false),
            new Species("tadpole", "minecraft:slime_ball", false),
            new Species("turtle", "minecraft:seagrass", false),
            new Species("sniffer", "minecraft:torchflower_seeds", false),
            new Species("strider", "minecraft:warped_fungus", false),
            new Species("allay", "minecraft:amethyst_shard", false),
            new Species("happy_ghast", "minecraft:snowball", false),
            // Aquatic
            new Species("cod", "minecraft:kelp", false),
            new Species("salmon", "minecraft:kelp", false),
            new Species("pufferfish", "minecraft:kelp", false),
            new Species("tropical_fish", "minecraft:kelp", false),
            new Species("squid", "minecraft:ink_sac", false),
            new Species("glow_squid", "minecraft:glow_ink_sac", false),
            new Species("axolotl", "minecraft:tropical_fish", false),
            new Species("dolphin", "minecraft:cod", false),
            new Species("nautilus", "minecraft:cod", false),
            new Species("guardian", "minecraft:prismarine_shard", false),
            // Constructs
            new Species("iron_golem", "minecraft:iron_block", false),
            new Species("snow_golem", "minecraft:snow_block", false),
            new Species("copper_golem", "minecraft:copper_ingot", false),
            // Village
            new Species("villager", "minecraft:bread", false),
            new Species("wandering_trader", "minecraft:bread", false),
            // Undead / zombified
            new Species("zombie", "minecraft:rotten_flesh", false),
            new Species("husk", "minecraft:rotten_flesh", false),
            new Species("drowned", "minecraft:rotten_flesh", false),
            new Species("zombie_villager", "minecraft:rotten_flesh", false),
            new Species("zombie_horse", "minecraft:rotten_flesh", false),
            new Species("zombie_nautilus", "minecraft:rotten_flesh", false),
            new Species("camel_husk", "minecraft:rotten_flesh", false),
            new Species("zombified_piglin", "minecraft:gold_nugget", false),
            new Species("zoglin", "minecraft:rotten_flesh", false),
            // Skeletons & phantom
            new Species("skeleton", "minecraft:bone", false),
            new Species("stray", "minecraft:bone", false),
            new Species("bogged", "minecraft:bone", false),
            new Species("parched", "minecraft:bone", false),
            new Species("skeleton_horse", "minecraft:bone", false),
            new Species("wither_skeleton", "minecraft:coal", false),
            new Species("phantom", "minecraft:phantom_membrane", false),
            // Other monsters
            new Species("creeper", "minecraft:gunpowder", false),
            new Species("spider", "minecraft:spider_eye", false),
            new Species("cave_spider", "minecraft:spider_eye", false),
            new Species("silverfish", "minecraft:cobblestone", false),
            new Species("endermite", "minecraft:end_stone", false),
            new Species("enderman", "minecraft:ender_pearl", false),
            new Species("shulker", "minecraft:shulker_shell", false),
            new Species("slime", "minecraft:slime_ball", false),
            new Species("magma_cube", "minecraft:magma_cream", false),
            new Species("sulfur_cube", "minecraft:sulfur", false),
            new Species("witch", "minecraft:glowstone_dust", false),
            new Species("blaze", "minecraft:blaze_rod", false),
            new Species("ghast", "minecraft:ghast_tear", false),
            new Species("breeze", "minecraft:breeze_rod", false),
            new Species("creaking", "minecraft:resin_clump", false),
            new Species("hoglin", "minecraft:crimson_fungus", false),
            new Species("piglin", "minecraft:gold_ingot", false),
            new Species("piglin_brute", "minecraft:gold_ingot", false),
            // Raiders
            new Species("pillager", "minecraft:arrow", false),
            new Species("vindicator", "minecraft:iron_ingot", false),
            new Species("evoker", "minecraft:totem_of_undying", false),
            new Species("vex", "minecraft:feather", false),
            new Species("ravager", "minecraft:hay_block", false),
            // Bosses
            new Species("wither", "minecraft:nether_star", true),
            new Species("ender_dragon", "minecraft:end_crystal", true),
            new Species("warden", "minecraft:echo_shard", true),
            new Species("elder_guardian", "minecraft:wet_sponge", true));

    /**
     * Private so the class serves only as a holder for the constant table.
     */
    private VariantSpecies() {}
}
