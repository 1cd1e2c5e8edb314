// Stand-in for Minecraft's Items: the vanilla items the mod and its tests use, registered by id (block items for registered blocks).
package net.minecraft.world.item;

import java.util.function.Function;
import java.util.function.UnaryOperator;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Unit;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.CookingFuel;
import net.minecraft.world.item.component.DeathProtection;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.equipment.ArmorMaterials;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAssets;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.block.Block;

public final class Items {
    private Items() {}

    public static final Item AIR = item("air", p -> p);
    /**
     * No food or consumable component is set on this or the other foods here, such as bread, cod
     * and beef, so they cannot be eaten as in the game.
     */
    public static final Item APPLE = item("apple", p -> p);
    /**
     * A plain Item in this stub, as are bone meal, ender pearl, egg and name tag, which the game
     * gives their own Item subclasses, so using them does nothing here.
     */
    public static final Item ARROW = item("arrow", p -> p);
    public static final Item BONE = item("bone", p -> p);
    public static final Item BONE_MEAL = item("bone_meal", p -> p);
    public static final Item BOOK = item("book", p -> p.enchantable(1));
    public static final Item COAL = item("coal", p -> p.component(DataComponents.COOKING_FUEL, CookingFuel.of(1600)));
    public static final Item CHARCOAL = item("charcoal", p -> p.component(DataComponents.COOKING_FUEL, CookingFuel.of(1600)));
    public static final Item CLAY_BALL = item("clay_ball", p -> p);
    public static final Item COD = item("cod", p -> p);
    public static final Item SALMON = item("salmon", p -> p);
    public static final Item COPPER_INGOT = item("copper_ingot", p -> p);
    public static final Item DIAMOND = item("diamond", p -> p);
    public static final Item EMERALD = item("emerald", p -> p);
    public static final Item EXPERIENCE_BOTTLE = item("experience_bottle", p -> p);
    public static final Item FEATHER = item("feather", p -> p);
    public static final Item FLINT = item("flint", p -> p);
    public static final Item GLOWSTONE_DUST = item("glowstone_dust", p -> p);
    public static final Item GOLD_INGOT = item("gold_ingot", p -> p);
    public static final Item GOLD_NUGGET = item("gold_nugget", p -> p);
    public static final Item GUNPOWDER = item("gunpowder", p -> p);
    public static final Item HEART_OF_THE_SEA = item("heart_of_the_sea", p -> p.rarity(Rarity.UNCOMMON));
    public static final Item IRON_INGOT = item("iron_ingot", p -> p);
    public static final Item IRON_NUGGET = item("iron_nugget", p -> p);
    public static final Item LAPIS_LAZULI = item("lapis_lazuli", p -> p);
    public static final Item LEATHER = item("leather", p -> p);
    public static final Item NAME_TAG = item("name_tag", p -> p);
    public static final Item NAUTILUS_SHELL = item("nautilus_shell", p -> p);
    public static final Item NETHERITE_INGOT = item("netherite_ingot", p -> p);
    public static final Item NETHERITE_SCRAP = item("netherite_scrap", p -> p);
    public static final Item PRISMARINE_CRYSTALS = item("prismarine_crystals", p -> p);
    public static final Item QUARTZ = item("quartz", p -> p);
    public static final Item REDSTONE = item("redstone", p -> p);
    public static final Item SLIME_BALL = item("slime_ball", p -> p);
    public static final Item STRING = item("string", p -> p);
    public static final Item WHEAT = item("wheat", p -> p);
    public static final Item STICK = item("stick", p -> p.component(DataComponents.COOKING_FUEL, CookingFuel.of(100)));
    public static final Item RAW_IRON = item("raw_iron", p -> p);
    public static final Item RAW_GOLD = item("raw_gold", p -> p);
    public static final Item RAW_COPPER = item("raw_copper", p -> p);
    public static final Item BLAZE_ROD = item("blaze_rod", p -> p.component(DataComponents.COOKING_FUEL, CookingFuel.of(2400)));
    public static final Item BLAZE_POWDER = item("blaze_powder", p -> p);
    public static final Item ENDER_PEARL = item("ender_pearl", p -> p.stacksTo(16));
    public static final Item GLASS_BOTTLE = item("glass_bottle", p -> p);
    public static final Item PAPER = item("paper", p -> p);
    public static final Item SUGAR = item("sugar", p -> p);
    public static final Item EGG = item("egg", p -> p.stacksTo(16));
    public static final Item PORKCHOP = item("porkchop", p -> p);
    public static final Item BEEF = item("beef", p -> p);
    public static final Item CHICKEN = item("chicken", p -> p);
    public static final Item MUTTON = item("mutton", p -> p);
    public static final Item ROTTEN_FLESH = item("rotten_flesh", p -> p);
    public static final Item SPIDER_EYE = item("spider_eye", p -> p);
    public static final Item BREAD = item("bread", p -> p);
    public static final Item PHANTOM_MEMBRANE = item("phantom_membrane", p -> p);
    public static final Item NETHER_STAR = item("nether_star", p -> p.rarity(Rarity.UNCOMMON));
    public static final Item INK_SAC = item("ink_sac", p -> p);
    public static final Item TROPICAL_FISH = item("tropical_fish", p -> p);
    public static final Item PUFFERFISH = item("pufferfish", p -> p);
    public static final Item BOWL = item("bowl", p -> p);
    public static final Item SADDLE = item("saddle", p -> p.stacksTo(1));
    /**
     * A plain item here, so the static loop skips any sniffer_egg block because its id already has
     * an item, while in the game it is that block's item.
     */
    public static final Item SNIFFER_EGG = item("sniffer_egg", p -> p.rarity(Rarity.UNCOMMON));
    public static final Item MUSIC_DISC_13 = item("music_disc_13", p -> p.stacksTo(1));
    public static final Item COOKED_COD = item("cooked_cod", p -> p);
    public static final Item COOKED_BEEF = item("cooked_beef", p -> p);
    public static final Item NETHERITE_UPGRADE_SMITHING_TEMPLATE = item("netherite_upgrade_smithing_template", p -> p.rarity(Rarity.UNCOMMON));
    public static final Item STONE = block("stone", p -> p);
    public static final Item COBBLESTONE = block("cobblestone", p -> p);
    public static final Item DIRT = block("dirt", p -> p);
    public static final Item GRASS_BLOCK = block("grass_block", p -> p);
    public static final Item DIRT_PATH = block("dirt_path", p -> p);
    public static final Item FARMLAND = block("farmland", p -> p);
    public static final Item SAND = block("sand", p -> p);
    public static final Item GRAVEL = block("gravel", p -> p);
    public static final Item GLASS = block("glass", p -> p);
    public static final Item OBSIDIAN = block("obsidian", p -> p);
    public static final Item DEEPSLATE = block("deepslate", p -> p);
    public static final Item COBBLED_DEEPSLATE = block("cobbled_deepslate", p -> p);
    public static final Item SMOOTH_STONE = block("smooth_stone", p -> p);
    public static final Item STONE_BRICKS = block("stone_bricks", p -> p);
    public static final Item NETHERRACK = block("netherrack", p -> p);
    public static final Item OAK_LOG = block("oak_log", p -> p.component(DataComponents.COOKING_FUEL, CookingFuel.of(300)));
    public static final Item SPRUCE_LOG = block("spruce_log", p -> p.component(DataComponents.COOKING_FUEL, CookingFuel.of(300)));
    public static final Item BIRCH_LOG = block("birch_log", p -> p.component(DataComponents.COOKING_FUEL, CookingFuel.of(300)));
    public static final Item JUNGLE_LOG = block("jungle_log", p -> p.component(DataComponents.COOKING_FUEL, CookingFuel.of(300)));
    public static final Item ACACIA_LOG = block("acacia_log", p -> p.component(DataComponents.COOKING_FUEL, CookingFuel.of(300)));
    public static final Item DARK_OAK_LOG = block("dark_oak_log", p -> p.component(DataComponents.COOKING_FUEL, CookingFuel.of(300)));
    public static final Item OAK_PLANKS = block("oak_planks", p -> p.component(DataComponents.COOKING_FUEL, CookingFuel.of(300)));
    public static final Item SPRUCE_PLANKS = block("spruce_planks", p -> p.component(DataComponents.COOKING_FUEL, CookingFuel.of(300)));
    public static final Item BIRCH_PLANKS = block("birch_planks", p -> p.component(DataComponents.COOKING_FUEL, CookingFuel.of(300)));
    public static final Item JUNGLE_PLANKS = block("jungle_planks", p -> p.component(DataComponents.COOKING_FUEL, CookingFuel.of(300)));
    public static final Item ACACIA_PLANKS = block("acacia_planks", p -> p.component(DataComponents.COOKING_FUEL, CookingFuel.of(300)));
    public static final Item DARK_OAK_PLANKS = block("dark_oak_planks", p -> p.component(DataComponents.COOKING_FUEL, CookingFuel.of(300)));
    public static final Item MANGROVE_PLANKS = block("mangrove_planks", p -> p.component(DataComponents.COOKING_FUEL, CookingFuel.of(300)));
    public static final Item CHERRY_PLANKS = block("cherry_planks", p -> p.component(DataComponents.COOKING_FUEL, CookingFuel.of(300)));
    public static final Item OAK_LEAVES = block("oak_leaves", p -> p);
    public static final Item IRON_ORE = block("iron_ore", p -> p);
    public static final Item DEEPSLATE_IRON_ORE = block("deepslate_iron_ore", p -> p);
    public static final Item GOLD_ORE = block("gold_ore", p -> p);
    public static final Item COAL_ORE = block("coal_ore", p -> p);
    public static final Item DIAMOND_ORE = block("diamond_ore", p -> p);
    public static final Item DEEPSLATE_DIAMOND_ORE = block("deepslate_diamond_ore", p -> p);
    public static final Item COPPER_ORE = block("copper_ore", p -> p);
    public static final Item LAPIS_ORE = block("lapis_ore", p -> p);
    public static final Item REDSTONE_ORE = block("redstone_ore", p -> p);
    public static final Item EMERALD_ORE = block("emerald_ore", p -> p);
    public static final Item ANCIENT_DEBRIS = block("ancient_debris", p -> p);
    public static final Item IRON_BLOCK = block("iron_block", p -> p);
    public static final Item GOLD_BLOCK = block("gold_block", p -> p);
    public static final Item DIAMOND_BLOCK = block("diamond_block", p -> p);
    public static final Item COAL_BLOCK = block("coal_block", p -> p.component(DataComponents.COOKING_FUEL, CookingFuel.of(16000)));
    public static final Item NETHERITE_BLOCK = block("netherite_block", p -> p);
    public static final Item WHITE_WOOL = block("white_wool", p -> p);
    public static final Item ORANGE_WOOL = block("orange_wool", p -> p);
    public static final Item MAGENTA_WOOL = block("magenta_wool", p -> p);
    public static final Item LIGHT_BLUE_WOOL = block("light_blue_wool", p -> p);
    public static final Item YELLOW_WOOL = block("yellow_wool", p -> p);
    public static final Item LIME_WOOL = block("lime_wool", p -> p);
    public static final Item PINK_WOOL = block("pink_wool", p -> p);
    public static final Item GRAY_WOOL = block("gray_wool", p -> p);
    public static final Item LIGHT_GRAY_WOOL = block("light_gray_wool", p -> p);
    public static final Item CYAN_WOOL = block("cyan_wool", p -> p);
    public static final Item PURPLE_WOOL = block("purple_wool", p -> p);
    public static final Item BLUE_WOOL = block("blue_wool", p -> p);
    public static final Item BROWN_WOOL = block("brown_wool", p -> p);
    public static final Item GREEN_WOOL = block("green_wool", p -> p);
    public static final Item RED_WOOL = block("red_wool", p -> p);
    public static final Item BLACK_WOOL = block("black_wool", p -> p);
    public static final Item CHEST = block("chest", p -> p.component(DataComponents.COOKING_FUEL, CookingFuel.of(300)));
    public static final Item FURNACE = block("furnace", p -> p);
    public static final Item BLAST_FURNACE = block("blast_furnace", p -> p);
    public static final Item SMOKER = block("smoker", p -> p);
    public static final Item BREWING_STAND = block("brewing_stand", p -> p);
    public static final Item ANVIL = block("anvil", p -> p);
    public static final Item CRAFTING_TABLE = block("crafting_table", p -> p.component(DataComponents.COOKING_FUEL, CookingFuel.of(300)));
    public static final Item HOPPER = block("hopper", p -> p);
    public static final Item TNT = block("tnt", p -> p);
    public static final Item COBWEB = block("cobweb", p -> p);
    public static final Item TORCH = block("torch", p -> p);
    public static final Item SPAWNER = block("spawner", p -> p);
    public static final Item STONECUTTER = block("stonecutter", p -> p);
    public static final Item SMITHING_TABLE = block("smithing_table", p -> p);
    public static final Item ENCHANTING_TABLE = block("enchanting_table", p -> p);
    public static final Item DANDELION = block("dandelion", p -> p);
    public static final Item POPPY = block("poppy", p -> p);
    public static final Item SHORT_GRASS = block("short_grass", p -> p);
    public static final Item PUMPKIN = block("pumpkin", p -> p);
    public static final Item MELON = block("melon", p -> p);
    public static final Item CACTUS = block("cactus", p -> p);
    public static final Item WHEAT_SEEDS = planted("wheat_seeds", "wheat");
    public static final Item CARROT = planted("carrot", "carrots");
    public static final Item POTATO = planted("potato", "potatoes");
    public static final Item COCOA_BEANS = planted("cocoa_beans", "cocoa");
    public static final Item SUGAR_CANE = block("sugar_cane", p -> p);
    public static final Item LILY_PAD = block("lily_pad", p -> p);
    public static final Item OAK_SAPLING = block("oak_sapling", p -> p);
    public static final Item SHULKER_BOX = block("shulker_box", p -> p.stacksTo(1).component(DataComponents.CONTAINER, ItemContainerContents.EMPTY));
    public static final Item WOODEN_SWORD = item("wooden_sword", p -> p.sword(ToolMaterial.WOOD, 3.0F, -2.4F));
    public static final Item WOODEN_SHOVEL = item("wooden_shovel", p -> p.shovel(ToolMaterial.WOOD, 1.5F, -3.0F));
    public static final Item WOODEN_PICKAXE = item("wooden_pickaxe", p -> p.pickaxe(ToolMaterial.WOOD, 1.0F, -2.8F));
    public static final Item WOODEN_AXE = item("wooden_axe", p -> p.axe(ToolMaterial.WOOD, 6.0F, -3.2F));
    public static final Item WOODEN_HOE = item("wooden_hoe", p -> p.hoe(ToolMaterial.WOOD, 0.0F, -3.0F));
    public static final Item STONE_SWORD = item("stone_sword", p -> p.sword(ToolMaterial.STONE, 3.0F, -2.4F));
    public static final Item STONE_SHOVEL = item("stone_shovel", p -> p.shovel(ToolMaterial.STONE, 1.5F, -3.0F));
    public static final Item STONE_PICKAXE = item("stone_pickaxe", p -> p.pickaxe(ToolMaterial.STONE, 1.0F, -2.8F));
    public static final Item STONE_AXE = item("stone_axe", p -> p.axe(ToolMaterial.STONE, 7.0F, -3.2F));
    public static final Item STONE_HOE = item("stone_hoe", p -> p.hoe(ToolMaterial.STONE, -1.0F, -2.0F));
    public static final Item IRON_SWORD = item("iron_sword", p -> p.sword(ToolMaterial.IRON, 3.0F, -2.4F));
    public static final Item IRON_SHOVEL = item("iron_shovel", p -> p.shovel(ToolMaterial.IRON, 1.5F, -3.0F));
    public static final Item IRON_PICKAXE = item("iron_pickaxe", p -> p.pickaxe(ToolMaterial.IRON, 1.0F, -2.8F));
    public static final Item IRON_AXE = item("iron_axe", p -> p.axe(ToolMaterial.IRON, 6.0F, -3.1F));
    public static final Item IRON_HOE = item("iron_hoe", p -> p.hoe(ToolMaterial.IRON, -2.0F, -1.0F));
    public static final Item GOLDEN_SWORD = item("golden_sword", p -> p.sword(ToolMaterial.GOLD, 3.0F, -2.4F));
    public static final Item GOLDEN_SHOVEL = item("golden_shovel", p -> p.shovel(ToolMaterial.GOLD, 1.5F, -3.0F));
    public static final Item GOLDEN_PICKAXE = item("golden_pickaxe", p -> p.pickaxe(ToolMaterial.GOLD, 1.0F, -2.8F));
    public static final Item GOLDEN_AXE = item("golden_axe", p -> p.axe(ToolMaterial.GOLD, 6.0F, -3.0F));
    public static final Item GOLDEN_HOE = item("golden_hoe", p -> p.hoe(ToolMaterial.GOLD, 0.0F, -3.0F));
    public static final Item DIAMOND_SWORD = item("diamond_sword", p -> p.sword(ToolMaterial.DIAMOND, 3.0F, -2.4F));
    public static final Item DIAMOND_SHOVEL = item("diamond_shovel", p -> p.shovel(ToolMaterial.DIAMOND, 1.5F, -3.0F));
    public static final Item DIAMOND_PICKAXE = item("diamond_pickaxe", p -> p.pickaxe(ToolMaterial.DIAMOND, 1.0F, -2.8F));
    public static final Item DIAMOND_AXE = item("diamond_axe", p -> p.axe(ToolMaterial.DIAMOND, 5.0F, -3.0F));
    public static final Item DIAMOND_HOE = item("diamond_hoe", p -> p.hoe(ToolMaterial.DIAMOND, -3.0F, 0.0F));
    public static final Item NETHERITE_SWORD = item("netherite_sword", p -> p.sword(ToolMaterial.NETHERITE, 3.0F, -2.4F).fireResistant());
    public static final Item NETHERITE_SHOVEL = item("netherite_shovel", p -> p.shovel(ToolMaterial.NETHERITE, 1.5F, -3.0F).fireResistant());
    public static final Item NETHERITE_PICKAXE = item("netherite_pickaxe", p -> p.pickaxe(ToolMaterial.NETHERITE, 1.0F, -2.8F).fireResistant());
    public static final Item NETHERITE_AXE = item("netherite_axe", p -> p.axe(ToolMaterial.NETHERITE, 5.0F, -3.0F).fireResistant());
    public static final Item NETHERITE_HOE = item("netherite_hoe", p -> p.hoe(ToolMaterial.NETHERITE, -4.0F, 0.0F).fireResistant());
    public static final Item IRON_HELMET = item("iron_helmet", p -> p.humanoidArmor(ArmorMaterials.IRON, ArmorType.HELMET));
    public static final Item IRON_CHESTPLATE = item("iron_chestplate", p -> p.humanoidArmor(ArmorMaterials.IRON, ArmorType.CHESTPLATE));
    public static final Item IRON_LEGGINGS = item("iron_leggings", p -> p.humanoidArmor(ArmorMaterials.IRON, ArmorType.LEGGINGS));
    public static final Item IRON_BOOTS = item("iron_boots", p -> p.humanoidArmor(ArmorMaterials.IRON, ArmorType.BOOTS));
    public static final Item DIAMOND_HELMET = item("diamond_helmet", p -> p.humanoidArmor(ArmorMaterials.DIAMOND, ArmorType.HELMET));
    public static final Item DIAMOND_CHESTPLATE = item("diamond_chestplate", p -> p.humanoidArmor(ArmorMaterials.DIAMOND, ArmorType.CHESTPLATE));
    public static final Item DIAMOND_LEGGINGS = item("diamond_leggings", p -> p.humanoidArmor(ArmorMaterials.DIAMOND, ArmorType.LEGGINGS));
    public static final Item DIAMOND_BOOTS = item("diamond_boots", p -> p.humanoidArmor(ArmorMaterials.DIAMOND, ArmorType.BOOTS));
    public static final Item NETHERITE_HELMET = item("netherite_helmet", p -> p.humanoidArmor(ArmorMaterials.NETHERITE, ArmorType.HELMET).fireResistant());
    public static final Item NETHERITE_CHESTPLATE = item("netherite_chestplate", p -> p.humanoidArmor(ArmorMaterials.NETHERITE, ArmorType.CHESTPLATE).fireResistant());
    public static final Item NETHERITE_LEGGINGS = item("netherite_leggings", p -> p.humanoidArmor(ArmorMaterials.NETHERITE, ArmorType.LEGGINGS).fireResistant());
    public static final Item NETHERITE_BOOTS = item("netherite_boots", p -> p.humanoidArmor(ArmorMaterials.NETHERITE, ArmorType.BOOTS).fireResistant());
    public static final Item ELYTRA = item("elytra", p -> p.durability(432).rarity(Rarity.EPIC).component(DataComponents.GLIDER, Unit.INSTANCE)
            .component(DataComponents.EQUIPPABLE, new Equippable(EquipmentSlot.CHEST, EquipmentAssets.ELYTRA, true)));
    public static final Item TOTEM_OF_UNDYING = item("totem_of_undying", p -> p.stacksTo(1).rarity(Rarity.UNCOMMON).component(DataComponents.DEATH_PROTECTION, DeathProtection.TOTEM_OF_UNDYING));
    public static final Item BUNDLE = item("bundle", p -> p.stacksTo(1).component(DataComponents.BUNDLE_CONTENTS, BundleContents.EMPTY));
    public static final Item POTION = item("potion", p -> p.stacksTo(1).component(DataComponents.POTION_CONTENTS, PotionContents.EMPTY));
    public static final Item SPLASH_POTION = item("splash_potion", p -> p.stacksTo(1).component(DataComponents.POTION_CONTENTS, PotionContents.EMPTY));
    public static final Item LINGERING_POTION = item("lingering_potion", p -> p.stacksTo(1).component(DataComponents.POTION_CONTENTS, PotionContents.EMPTY));
    public static final Item ENCHANTED_BOOK = item("enchanted_book", p -> p.stacksTo(1).rarity(Rarity.UNCOMMON).component(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY));
    /**
     * Plain items with only durability and enchantability here, while the game's fishing rod, bow,
     * crossbow, trident, mace and shield each have their own Item subclass, so casting, drawing,
     * throwing and blocking do nothing in this stub.
     */
    public static final Item FISHING_ROD = item("fishing_rod", p -> p.durability(64).enchantable(1));
    public static final Item BOW = item("bow", p -> p.durability(384).enchantable(1));
    public static final Item CROSSBOW = item("crossbow", p -> p.durability(465).enchantable(1));
    public static final Item TRIDENT = item("trident", p -> p.durability(250).enchantable(1).rarity(Rarity.RARE));
    public static final Item MACE = item("mace", p -> p.durability(500).enchantable(15).rarity(Rarity.EPIC));
    public static final Item SHIELD = item("shield", p -> p.durability(336));
    public static final Item SHEARS = item("shears", ShearsItem::new, p -> p.durability(238).component(DataComponents.TOOL, ShearsItem.createToolProperties()));
    /**
     * A plain item in this stub, so it cannot pick up water or lava, while the game's empty bucket
     * is a BucketItem.
     */
    public static final Item BUCKET = item("bucket", p -> p.stacksTo(16));
    public static final Item WATER_BUCKET = item("water_bucket", p -> new BucketItem(blockOf("water"), p), p -> p.stacksTo(1).craftRemainder(BUCKET));
    public static final Item LAVA_BUCKET = item("lava_bucket", p -> new BucketItem(blockOf("lava"), p),
            p -> p.stacksTo(1).craftRemainder(BUCKET).component(DataComponents.COOKING_FUEL, CookingFuel.of(20000)));

    /** Blocks that have no item of their own in the game. */
    private static final java.util.Set<String> ITEMLESS = java.util.Set.of("air", "cave_air", "void_air", "water", "lava", "fire", "soul_fire", "wall_torch",
            "carrots", "potatoes", "cocoa", "wheat", "beetroots", "kelp_plant", "tall_seagrass", "bubble_column", "moving_piston", "piston_head");

    /** Every other registered vanilla block gets its block item, as the game gives each block one. */
    static {
        for (Block b : BuiltInRegistries.BLOCK) {
            Identifier id = BuiltInRegistries.BLOCK.getKey(b);
            // Any registered minecraft block that is not in ITEMLESS and has no item gets an item
            // of the same id, so registered blocks such as potted plants or wall signs would get
            // items that the game does not have.
            if (id.getNamespace().equals("minecraft") && !ITEMLESS.contains(id.getPath()) && !BuiltInRegistries.ITEM.containsKey(id)) block(id.getPath(), p -> p);
        }
    }

    /** An item that plants a block of another name (seeds); a plain item if that block is absent. */
    private static Item planted(String name, String blockName) {
        Block b = BuiltInRegistries.BLOCK.getOptional(Identifier.withDefaultNamespace(blockName)).orElse(null);
        // Falls back to a plain item when the crop block is not registered, while in the game
        // these are always items that place their crop block.
        return b == null ? item(name, p -> p) : item(name, p -> new BlockItem(b, p), p -> p);
    }

    private static Block blockOf(String name) { return BuiltInRegistries.BLOCK.getValue(Identifier.withDefaultNamespace(name)); }

    private static Item item(String name, UnaryOperator<Item.Properties> props) { return item(name, Item::new, props); }

    private static Item item(String name, Function<Item.Properties, Item> factory, UnaryOperator<Item.Properties> props) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(props.apply(new Item.Properties().setId(key))));
    }

    /** A block item when the block is registered, else a plain item of that id. */
    private static Item block(String name, UnaryOperator<Item.Properties> props) {
        Block b = BuiltInRegistries.BLOCK.getOptional(Identifier.withDefaultNamespace(name)).orElse(null);
        // If the block is not registered, a plain item takes the id, while the game registers each
        // of these as the block's own item.
        return b == null ? item(name, props) : item(name, p -> new BlockItem(b, p), p -> props.apply(p.useBlockDescriptionPrefix()));
    }
}
