/*
 * Creates the mod's items, including block items, and registers them through one NeoForge deferred
 * register, keeping each as a DeferredItem holder that has no value until the item registry fires.
 * Static fields initialize from top to bottom, so ITEMS must come first and each armor material
 * must be set before any field that passes it as an argument. Helper factories send their
 * properties through a shared step, gear, which adds fire resistance, unbreakability and a rarity
 * chosen by matter tier. Block items wrap holders from ModBlocks, and two maps, one for variant
 * eggs and one for dye-colored bags, are filled by loops during class initialization.
 */
package com.telranix.registry;

import com.telranix.TelraNix;
import com.telranix.alch.AlchemicalBagItem;
import com.telranix.fishing.InstantRodItem;
import com.telranix.gem.GemArmorItem;
import com.telranix.item.CreeperWardItem;
import com.telranix.item.KleinStarItem;
import com.telranix.item.MatterArmorItem;
import com.telranix.item.MatterShearsItem;
import com.telranix.item.MatterTier;
import com.telranix.item.MatterToolItem;
import com.telranix.item.PEAmuletItem;
import com.telranix.item.PERingItem;
import com.telranix.item.PhilosophersStoneItem;
import com.telranix.item.SanguineTotemItem;
import com.telranix.item.SwiftwolfRingItem;
import com.telranix.item.TransmutationTabletItem;
import com.telranix.pe.ArchangelSmiteItem;
import com.telranix.pe.DiviningRodItem;
import com.telranix.pe.GemDensityItem;
import com.telranix.pe.LensItem;
import com.telranix.pe.MercurialEyeItem;
import com.telranix.pe.MindStoneItem;
import com.telranix.pe.RepairTalismanItem;
import com.telranix.pe.TimeWatchItem;
import com.telranix.pe.TomeItem;
import com.telranix.skill.ToolKind;
import com.telranix.variant.SoulBinderItem;
import com.telranix.variant.VariantEggItem;
import com.telranix.variant.VariantSpecies;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Unit;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.item.StandingAndWallBlockItem;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAsset;
import net.minecraft.world.item.equipment.EquipmentAssets;
import net.minecraft.world.level.storage.loot.providers.number.ints.ContextIntProvider;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * All mod items.
 */
public final class ModItems {
    /**
     * Every other field calls into this register, so it must stay the first static field; a field
     * placed above it would see null and fail during class initialization. Holders created here
     * resolve only after the register has run for the item registry, so get() on any of them
     * before that fails.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("telranix");

    // ---- the Philosopher's Stone and the tablet ----
    public static final DeferredItem<PhilosophersStoneItem> PHILOSOPHERS_STONE =
            ITEMS.registerItem("philosophers_stone", PhilosophersStoneItem::new,
                    p -> p.stacksTo(1).rarity(Rarity.RARE));

    public static final DeferredItem<TransmutationTabletItem> TRANSMUTATION_TABLET =
            ITEMS.registerItem("transmutation_tablet", TransmutationTabletItem::new,
                    p -> p.stacksTo(1).rarity(Rarity.EPIC));

    // ---- fuels ----
    public static final DeferredItem<Item> ALCHEMICAL_COAL =
            ITEMS.registerSimpleItem("alchemical_coal",
                    p -> p.cookingFuel(fuel("alchemical_coal")));
    /**
     * Burn time is not a number on this line; cookingFuel reads it from the entry under the key
     * fuel builds, so changing a fuel's duration means editing that data entry.
     */
    public static final DeferredItem<Item> MOBIUS_FUEL =
            ITEMS.registerSimpleItem("mobius_fuel",
                    p -> p.cookingFuel(fuel("mobius_fuel")));
    public static final DeferredItem<Item> AETERNALIS_FUEL =
            ITEMS.registerSimpleItem("aeternalis_fuel",
                    p -> p.rarity(Rarity.UNCOMMON).cookingFuel(fuel("aeternalis_fuel")));

    // ---- matter ----
    public static final DeferredItem<Item> DARK_MATTER =
            ITEMS.registerSimpleItem("dark_matter", p -> p.rarity(Rarity.UNCOMMON));
    /**
     * Dark and red matter are plain items whose only property is rarity; their behavior lives in
     * recipes and in the tools and armor that use their tiers.
     */
    public static final DeferredItem<Item> RED_MATTER =
            ITEMS.registerSimpleItem("red_matter", p -> p.rarity(Rarity.RARE));

    // ---- totems ----
    public static final DeferredItem<SanguineTotemItem> SANGUINE_TOTEM =
            ITEMS.registerItem("sanguine_totem", p -> new SanguineTotemItem(p, false),
                    p -> p.stacksTo(1).rarity(Rarity.EPIC).fireResistant());
    /**
     * Both totems share SanguineTotemItem; apart from rarity, the boolean is the only difference,
     * false for the sanguine totem and true for the azure one.
     */
    public static final DeferredItem<SanguineTotemItem> AZURE_TOTEM =
            ITEMS.registerItem("azure_totem", p -> new SanguineTotemItem(p, true),
                    p -> p.stacksTo(1).rarity(Rarity.RARE).fireResistant());

    // ---- Klein Stars ----
    public static final DeferredItem<KleinStarItem> KLEIN_STAR_EIN =
            kleinStarItem(KleinStarItem.Tier.EIN);
    public static final DeferredItem<KleinStarItem> KLEIN_STAR_ZWEI =
            kleinStarItem(KleinStarItem.Tier.ZWEI);
    public static final DeferredItem<KleinStarItem> KLEIN_STAR_DREI =
            kleinStarItem(KleinStarItem.Tier.DREI);
    public static final DeferredItem<KleinStarItem> KLEIN_STAR_VIER =
            kleinStarItem(KleinStarItem.Tier.VIER);
    public static final DeferredItem<KleinStarItem> KLEIN_STAR_SPHERE =
            kleinStarItem(KleinStarItem.Tier.SPHERE);
    public static final DeferredItem<KleinStarItem> KLEIN_STAR_OMEGA =
            kleinStarItem(KleinStarItem.Tier.OMEGA);

    /**
     * Builds the registry name as "klein_star_" plus tier.id and picks rarity from the enum
     * ordinal: 4 or more gives EPIC, 2 or 3 gives RARE, 0 or 1 gives UNCOMMON. For example,
     * ordinal 3 fails the first test and passes the second, so it is RARE. Reordering or inserting
     * Tier constants therefore shifts the rarity of the later tiers.
     */
    private static DeferredItem<KleinStarItem> kleinStarItem(KleinStarItem.Tier tier) {
        return ITEMS.registerItem("klein_star_" + tier.id, p -> new KleinStarItem(tier, p),
                p -> p.stacksTo(1).rarity(tier.ordinal() >= 4 ? Rarity.EPIC
                        : tier.ordinal() >= 2 ? Rarity.RARE : Rarity.UNCOMMON));
    }

    /**
     * Maps a tier to its registered Item; the switch expression has no default, so adding a Tier
     * constant will not compile until a case is added here. It calls get(), so it only works after
     * item registration.
     */
    public static Item kleinStar(KleinStarItem.Tier t) {
        return switch (t) {
            case EIN -> KLEIN_STAR_EIN.get();
            case ZWEI -> KLEIN_STAR_ZWEI.get();
            case DREI -> KLEIN_STAR_DREI.get();
            case VIER -> KLEIN_STAR_VIER.get();
            case SPHERE -> KLEIN_STAR_SPHERE.get();
            case OMEGA -> KLEIN_STAR_OMEGA.get();
        };
    }

    /**
     * Unlike the single-stack equipment around it, the iron band stacks to 16.
     */
    public static final DeferredItem<Item> IRON_BAND =
            ITEMS.registerSimpleItem("iron_band", p -> p.stacksTo(16));

    /**
     * The registry name differs from the field name, so the item id, model and translation key all
     * use swiftwolf_rending_gale.
     */
    public static final DeferredItem<SwiftwolfRingItem> SWIFTWOLF_RING =
            ITEMS.registerItem("swiftwolf_rending_gale", SwiftwolfRingItem::new,
                    p -> p.stacksTo(1).rarity(Rarity.EPIC));

    public static final DeferredItem<CreeperWardItem> CREEPER_WARD =
            ITEMS.registerItem("creeper_ward", CreeperWardItem::new,
                    p -> p.stacksTo(1).rarity(Rarity.RARE));

    // ---- rings ----
    public static final DeferredItem<PERingItem> BLACK_HOLE_BAND =
            ITEMS.registerItem("black_hole_band", p -> new PERingItem(PERingItem.Kind.BLACK_HOLE, p),
                    p -> p.stacksTo(1).fireResistant().rarity(Rarity.RARE));

    /**
     * All six rings share PERingItem and differ only by Kind; the void and arcana rings are EPIC,
     * the rest RARE, and all are fire resistant.
     */
    public static final DeferredItem<PERingItem> HARVEST_GODDESS_BAND =
            ITEMS.registerItem("harvest_goddess_band", p -> new PERingItem(PERingItem.Kind.HARVEST, p),
                    p -> p.stacksTo(1).fireResistant().rarity(Rarity.RARE));

    public static final DeferredItem<PERingItem> IGNITION_RING =
            ITEMS.registerItem("ignition_ring", p -> new PERingItem(PERingItem.Kind.IGNITION, p),
                    p -> p.stacksTo(1).fireResistant().rarity(Rarity.RARE));

    public static final DeferredItem<PERingItem> ZERO_RING =
            ITEMS.registerItem("zero_ring", p -> new PERingItem(PERingItem.Kind.ZERO, p),
                    p -> p.stacksTo(1).fireResistant().rarity(Rarity.RARE));

    public static final DeferredItem<PERingItem> VOID_RING =
            ITEMS.registerItem("void_ring", p -> new PERingItem(PERingItem.Kind.VOID, p),
                    p -> p.stacksTo(1).fireResistant().rarity(Rarity.EPIC));

    public static final DeferredItem<PERingItem> ARCANA_RING =
            ITEMS.registerItem("arcana_ring", p -> new PERingItem(PERingItem.Kind.ARCANA, p),
                    p -> p.stacksTo(1).fireResistant().rarity(Rarity.EPIC));

    // ---- amulets and stones ----
    public static final DeferredItem<PEAmuletItem> EVERTIDE_AMULET =
            ITEMS.registerItem("evertide_amulet", p -> new PEAmuletItem(PEAmuletItem.Kind.EVERTIDE, p),
                    p -> p.stacksTo(1).fireResistant().rarity(Rarity.RARE));

    /**
     * Amulets and stones share PEAmuletItem with a Kind picking behavior; only the life stone is
     * EPIC.
     */
    public static final DeferredItem<PEAmuletItem> VOLCANITE_AMULET =
            ITEMS.registerItem("volcanite_amulet", p -> new PEAmuletItem(PEAmuletItem.Kind.VOLCANITE, p),
                    p -> p.stacksTo(1).fireResistant().rarity(Rarity.RARE));

    public static final DeferredItem<PEAmuletItem> BODY_STONE =
            ITEMS.registerItem("body_stone", p -> new PEAmuletItem(PEAmuletItem.Kind.BODY, p),
                    p -> p.stacksTo(1).fireResistant().rarity(Rarity.RARE));

    public static final DeferredItem<PEAmuletItem> SOUL_STONE =
            ITEMS.registerItem("soul_stone", p -> new PEAmuletItem(PEAmuletItem.Kind.SOUL, p),
                    p -> p.stacksTo(1).fireResistant().rarity(Rarity.RARE));

    public static final DeferredItem<PEAmuletItem> LIFE_STONE =
            ITEMS.registerItem("life_stone", p -> new PEAmuletItem(PEAmuletItem.Kind.LIFE, p),
                    p -> p.stacksTo(1).fireResistant().rarity(Rarity.EPIC));

    /**
     * No properties function is given, so the dusts keep the default stack size and rarity.
     */
    public static final DeferredItem<Item> LOW_COVALENCE_DUST =
            ITEMS.registerSimpleItem("low_covalence_dust");
    public static final DeferredItem<Item> MEDIUM_COVALENCE_DUST =
            ITEMS.registerSimpleItem("medium_covalence_dust");
    public static final DeferredItem<Item> HIGH_COVALENCE_DUST =
            ITEMS.registerSimpleItem("high_covalence_dust");

    /**
     * Builds a key in the context int provider registry from TelraNix.id("cooking/time_" +
     * name). For example, fuel("mobius_fuel") gives the path cooking/time_mobius_fuel. Each fuel
     * item and fuel block passes its own name, so each needs an entry under its key.
     */
    private static ResourceKey<ContextIntProvider> fuel(String name) {
        return ResourceKey.create(Registries.CONTEXT_INT_PROVIDER,
                TelraNix.id("cooking/time_" + name));
    }

    // ---- utility items ----
    public static final DeferredItem<ArchangelSmiteItem> ARCHANGEL_SMITE =
            ITEMS.registerItem("archangel_smite", ArchangelSmiteItem::new,
                    p -> p.stacksTo(1).fireResistant().rarity(Rarity.EPIC));

    public static final DeferredItem<MindStoneItem> MIND_STONE =
            ITEMS.registerItem("mind_stone", MindStoneItem::new,
                    p -> p.stacksTo(1).fireResistant().rarity(Rarity.RARE));

    /**
     * Unlike most equipment here, the repair talisman is not fire resistant.
     */
    public static final DeferredItem<RepairTalismanItem> REPAIR_TALISMAN =
            ITEMS.registerItem("repair_talisman", RepairTalismanItem::new,
                    p -> p.stacksTo(1).rarity(Rarity.UNCOMMON));

    public static final DeferredItem<TimeWatchItem> WATCH_OF_FLOWING_TIME =
            ITEMS.registerItem("watch_of_flowing_time", TimeWatchItem::new,
                    p -> p.stacksTo(1).fireResistant().rarity(Rarity.EPIC));

    public static final DeferredItem<GemDensityItem> GEM_OF_ETERNAL_DENSITY =
            ITEMS.registerItem("gem_of_eternal_density", GemDensityItem::new,
                    p -> p.stacksTo(1).fireResistant().rarity(Rarity.RARE));

    // ---- mercurial eye, divining rods, the tome, lenses ----
    public static final DeferredItem<MercurialEyeItem> MERCURIAL_EYE =
            ITEMS.registerItem("mercurial_eye", MercurialEyeItem::new,
                    p -> p.stacksTo(1).fireResistant().rarity(Rarity.RARE));

    /**
     * The integer passed to DiviningRodItem matches the name suffix 1, 2 or 3; only the third rod
     * raises rarity to UNCOMMON.
     */
    public static final DeferredItem<DiviningRodItem> DIVINING_ROD_1 =
            ITEMS.registerItem("divining_rod_1", p -> new DiviningRodItem(1, p),
                    p -> p.stacksTo(1));
    public static final DeferredItem<DiviningRodItem> DIVINING_ROD_2 =
            ITEMS.registerItem("divining_rod_2", p -> new DiviningRodItem(2, p),
                    p -> p.stacksTo(1));
    public static final DeferredItem<DiviningRodItem> DIVINING_ROD_3 =
            ITEMS.registerItem("divining_rod_3", p -> new DiviningRodItem(3, p),
                    p -> p.stacksTo(1).rarity(Rarity.UNCOMMON));

    public static final DeferredItem<TomeItem> TOME =
            ITEMS.registerItem("tome", TomeItem::new,
                    p -> p.stacksTo(1).rarity(Rarity.EPIC));

    /**
     * The three lenses share LensItem by Kind; only the catalytic lens is fire resistant.
     */
    public static final DeferredItem<LensItem> DESTRUCTION_CATALYST =
            ITEMS.registerItem("destruction_catalyst", p -> new LensItem(LensItem.Kind.CATALYST, p),
                    p -> p.stacksTo(1).rarity(Rarity.UNCOMMON));
    public static final DeferredItem<LensItem> HYPERKINETIC_LENS =
            ITEMS.registerItem("hyperkinetic_lens", p -> new LensItem(LensItem.Kind.HYPERKINETIC, p),
                    p -> p.stacksTo(1).rarity(Rarity.RARE));
    public static final DeferredItem<LensItem> CATALYTIC_LENS =
            ITEMS.registerItem("catalytic_lens", p -> new LensItem(LensItem.Kind.CATALYTIC, p),
                    p -> p.stacksTo(1).fireResistant().rarity(Rarity.EPIC));

    // ---- matter tools: one MatterToolItem per kind, plus the variants ----
    private static Item.Properties gear(Item.Properties p, MatterTier tier) {
        // DARK maps to UNCOMMON and any other tier, RED included, to RARE. Because gear runs last
        // in each properties chain, its rarity replaces any set earlier, for example inside
        // toolProperties; a caller wanting another rarity must set it afterwards, as gem does. The
        // UNBREAKABLE component keeps the stack from taking durability damage.
        return p.rarity(tier == MatterTier.DARK ? Rarity.UNCOMMON : Rarity.RARE)
                .fireResistant().component(DataComponents.UNBREAKABLE, Unit.INSTANCE);
    }

    /**
     * Properties first pass through MatterToolItem.toolProperties and then gear; the same tier and
     * kind go to both the constructor and the properties, so the two always agree.
     */
    private static DeferredItem<MatterToolItem> tool(String name, MatterTier tier, ToolKind kind) {
        return ITEMS.registerItem(name, p -> new MatterToolItem(tier, kind, p),
                p -> gear(MatterToolItem.toolProperties(p, tier, kind), tier));
    }

    /**
     * The variant decides the properties through variantProperties, while kind only reaches the
     * constructor; the hammer, for example, is built with kind PICKAXE but gets its properties
     * from HAMMER.
     */
    private static DeferredItem<MatterToolItem> variant(String name, MatterTier tier,
            ToolKind kind, MatterToolItem.Variant v) {
        return ITEMS.registerItem(name, p -> new MatterToolItem(tier, kind, v, p),
                p -> gear(MatterToolItem.variantProperties(p, tier, v), tier));
    }

    // Dark Matter
    public static final DeferredItem<MatterToolItem> DARK_MATTER_PICKAXE =
            tool("dark_matter_pickaxe", MatterTier.DARK, ToolKind.PICKAXE);
    public static final DeferredItem<MatterToolItem> DARK_MATTER_AXE =
            tool("dark_matter_axe", MatterTier.DARK, ToolKind.AXE);
    public static final DeferredItem<MatterToolItem> DARK_MATTER_SHOVEL =
            tool("dark_matter_shovel", MatterTier.DARK, ToolKind.SHOVEL);
    public static final DeferredItem<MatterToolItem> DARK_MATTER_HOE =
            tool("dark_matter_hoe", MatterTier.DARK, ToolKind.HOE);
    public static final DeferredItem<MatterToolItem> DARK_MATTER_SWORD =
            tool("dark_matter_sword", MatterTier.DARK, ToolKind.SWORD);
    public static final DeferredItem<MatterToolItem> DARK_MATTER_HAMMER =
            variant("dark_matter_hammer", MatterTier.DARK, ToolKind.PICKAXE, MatterToolItem.Variant.HAMMER);
    public static final DeferredItem<MatterShearsItem> DARK_MATTER_SHEARS =
            shears("dark_matter_shears", MatterTier.DARK);

    // Red Matter
    public static final DeferredItem<MatterToolItem> RED_MATTER_PICKAXE =
            tool("red_matter_pickaxe", MatterTier.RED, ToolKind.PICKAXE);
    public static final DeferredItem<MatterToolItem> RED_MATTER_AXE =
            tool("red_matter_axe", MatterTier.RED, ToolKind.AXE);
    public static final DeferredItem<MatterToolItem> RED_MATTER_SHOVEL =
            tool("red_matter_shovel", MatterTier.RED, ToolKind.SHOVEL);
    public static final DeferredItem<MatterToolItem> RED_MATTER_HOE =
            tool("red_matter_hoe", MatterTier.RED, ToolKind.HOE);
    public static final DeferredItem<MatterToolItem> RED_MATTER_SWORD =
            tool("red_matter_sword", MatterTier.RED, ToolKind.SWORD);
    public static final DeferredItem<MatterToolItem> RED_MATTER_HAMMER =
            variant("red_matter_hammer", MatterTier.RED, ToolKind.PICKAXE, MatterToolItem.Variant.HAMMER);
    public static final DeferredItem<MatterShearsItem> RED_MATTER_SHEARS =
            shears("red_matter_shears", MatterTier.RED);
    /**
     * Only the red tier has the katar, built on SWORD, and the morning star, built on PICKAXE; the
     * dark tier stops at hammer and shears.
     */
    public static final DeferredItem<MatterToolItem> RED_MATTER_KATAR =
            variant("red_matter_katar", MatterTier.RED, ToolKind.SWORD, MatterToolItem.Variant.KATAR);
    public static final DeferredItem<MatterToolItem> RED_MATTER_MORNING_STAR =
            variant("red_matter_morning_star", MatterTier.RED, ToolKind.PICKAXE, MatterToolItem.Variant.MORNING_STAR);

    /**
     * Shears take the vanilla shears tool rules as their TOOL component, then gear; no ToolKind is
     * involved. Defining this method below the fields that call it is fine, since only field order
     * matters at initialization.
     */
    private static DeferredItem<MatterShearsItem> shears(String name, MatterTier tier) {
        return ITEMS.registerItem(name, p -> new MatterShearsItem(tier, p),
                p -> gear(p.component(DataComponents.TOOL,
                        ShearsItem.createToolProperties()), tier));
    }

    // ---- armor ----
    private static DeferredItem<GemArmorItem> gem(String name, ArmorType type) {
        // gear with RED sets RARE and the chained rarity call then replaces it with EPIC.
        // GEM_ARMOR is read inside the properties lambda, which runs at registration after class
        // initialization, so its later textual position does not matter here.
        return ITEMS.registerItem(name, p -> new GemArmorItem(type, p),
                p -> gear(p.humanoidArmor(GEM_ARMOR, type), MatterTier.RED)
                        .rarity(Rarity.EPIC));
    }

    /**
     * The material is an ordinary argument, read when the field initializer calls this, so it must
     * already be initialized. The tier drives rarity and the item constructor, while the
     * material's own tier only sets the repair tag, so callers should pass a matching pair.
     */
    private static DeferredItem<MatterArmorItem> armor(String name, MatterTier tier, ArmorMaterial material,
            ArmorType type) {
        return ITEMS.registerItem(name, p -> new MatterArmorItem(tier, p),
                p -> gear(p.humanoidArmor(material, type), tier));
    }

    /**
     * The defense arguments come in the order boots, chest, legs, helmet, which is not the order
     * they are stored. For example, the red matter call (5, 10, 8, 5) gives boots 5, chestplate
     * 10, leggings 8 and helmet 5. Toughness and knockback resistance pass straight through.
     */
    private static ArmorMaterial armorMaterial(MatterTier tier, String name, int boots, int chest, int legs,
            int helmet, float toughness, float knockback) {
        Map<ArmorType, Integer> defense = new EnumMap<>(ArmorType.class);
        defense.put(ArmorType.BOOTS, boots);
        defense.put(ArmorType.LEGGINGS, legs);
        defense.put(ArmorType.CHESTPLATE, chest);
        defense.put(ArmorType.HELMET, helmet);
        // body armor shares the chestplate value
        defense.put(ArmorType.BODY, chest);
        // The asset key is telranix:<name> under the equipment asset root, so each material name,
        // such as red_matter or gem, needs a matching equipment asset definition or the worn armor
        // has no appearance.
        ResourceKey<EquipmentAsset> asset = ResourceKey.create(EquipmentAssets.ROOT_ID, TelraNix.id(name));
        // Base durability 50 and enchantment value 18 are shared by all three materials; since
        // gear adds UNBREAKABLE, the durability never actually drops. The tier only supplies the
        // repair ingredient tag.
        return new ArmorMaterial(50, defense, 18, SoundEvents.ARMOR_EQUIP_NETHERITE, toughness, knockback,
                tier.repairTag, asset);
    }

    // ---- matter armor materials ----
    private static final ArmorMaterial RED_MATTER_ARMOR =
            armorMaterial(MatterTier.RED, "red_matter", 5, 10, 8, 5, 6.0f, 0.25f);
    /**
     * Dark matter is lower than red in every field: defense 4/9/7/4 against 5/10/8/5, toughness 4
     * against 6, and knockback resistance 0.15 against 0.25.
     */
    private static final ArmorMaterial DARK_MATTER_ARMOR =
            armorMaterial(MatterTier.DARK, "dark_matter", 4, 9, 7, 4, 4.0f, 0.15f);

    // ---- gem armor ----
    private static final ArmorMaterial GEM_ARMOR =
            armorMaterial(MatterTier.RED, "gem", 6, 11, 9, 6, 8.0f, 0.35f);

    /**
     * Gem armor uses the strongest material, 6/11/9/6 with toughness 8, and repairs with the red
     * matter tier's tag.
     */
    public static final DeferredItem<GemArmorItem> GEM_HELMET =
            gem("gem_helmet", ArmorType.HELMET);
    public static final DeferredItem<GemArmorItem> GEM_CHESTPLATE =
            gem("gem_chestplate", ArmorType.CHESTPLATE);
    public static final DeferredItem<GemArmorItem> GEM_LEGGINGS =
            gem("gem_leggings", ArmorType.LEGGINGS);
    public static final DeferredItem<GemArmorItem> GEM_BOOTS =
            gem("gem_boots", ArmorType.BOOTS);

    /**
     * These armor fields must stay below DARK_MATTER_ARMOR and RED_MATTER_ARMOR; moved above them,
     * armor() would receive null, because static fields are still unset when read early.
     */
    public static final DeferredItem<MatterArmorItem> DARK_MATTER_HELMET =
            armor("dark_matter_helmet", MatterTier.DARK, DARK_MATTER_ARMOR, ArmorType.HELMET);
    public static final DeferredItem<MatterArmorItem> DARK_MATTER_CHESTPLATE =
            armor("dark_matter_chestplate", MatterTier.DARK, DARK_MATTER_ARMOR, ArmorType.CHESTPLATE);
    public static final DeferredItem<MatterArmorItem> DARK_MATTER_LEGGINGS =
            armor("dark_matter_leggings", MatterTier.DARK, DARK_MATTER_ARMOR, ArmorType.LEGGINGS);
    public static final DeferredItem<MatterArmorItem> DARK_MATTER_BOOTS =
            armor("dark_matter_boots", MatterTier.DARK, DARK_MATTER_ARMOR, ArmorType.BOOTS);

    public static final DeferredItem<MatterArmorItem> RED_MATTER_HELMET =
            armor("red_matter_helmet", MatterTier.RED, RED_MATTER_ARMOR, ArmorType.HELMET);
    public static final DeferredItem<MatterArmorItem> RED_MATTER_CHESTPLATE =
            armor("red_matter_chestplate", MatterTier.RED, RED_MATTER_ARMOR, ArmorType.CHESTPLATE);
    public static final DeferredItem<MatterArmorItem> RED_MATTER_LEGGINGS =
            armor("red_matter_leggings", MatterTier.RED, RED_MATTER_ARMOR, ArmorType.LEGGINGS);
    public static final DeferredItem<MatterArmorItem> RED_MATTER_BOOTS =
            armor("red_matter_boots", MatterTier.RED, RED_MATTER_ARMOR, ArmorType.BOOTS);

    /**
     * The two normal rods accept enchantments with value 1, while the red matter rod sets no
     * enchantable value and is fire resistant instead; Kind selects FISH, LOOT or BOOKS behavior.
     */
    public static final DeferredItem<InstantRodItem> ANGLERS_ROD =
            ITEMS.registerItem("anglers_rod", p -> new InstantRodItem(InstantRodItem.Kind.FISH, p),
                    p -> p.stacksTo(1).enchantable(1));

    public static final DeferredItem<InstantRodItem> TREASURE_ROD =
            ITEMS.registerItem("treasure_rod", p -> new InstantRodItem(InstantRodItem.Kind.LOOT, p),
                    p -> p.stacksTo(1).enchantable(1).rarity(Rarity.UNCOMMON));

    public static final DeferredItem<InstantRodItem> RED_MATTER_ROD =
            ITEMS.registerItem("red_matter_rod", p -> new InstantRodItem(InstantRodItem.Kind.BOOKS, p),
                    p -> p.stacksTo(1).fireResistant().rarity(Rarity.EPIC));

    // ---- matter blocks ----
    public static final DeferredItem<BlockItem> DARK_MATTER_BLOCK =
            ITEMS.registerSimpleBlockItem(ModBlocks.DARK_MATTER_BLOCK);
    /**
     * This overload takes the name from the block's holder, so the item id always equals the block
     * id.
     */
    public static final DeferredItem<BlockItem> RED_MATTER_BLOCK =
            ITEMS.registerSimpleBlockItem(ModBlocks.RED_MATTER_BLOCK);

    // ---- the Transmutation Table ----
    public static final DeferredItem<BlockItem> TRANSMUTATION_TABLE =
            ITEMS.registerSimpleBlockItem(ModBlocks.TRANSMUTATION_TABLE);

    // ---- energy grid: collectors, condenser, relays, enchanter ----
    public static final DeferredItem<BlockItem> COLLECTOR_MK1 =
            ITEMS.registerSimpleBlockItem(ModBlocks.COLLECTOR_MK1);
    public static final DeferredItem<BlockItem> COLLECTOR_MK2 =
            ITEMS.registerSimpleBlockItem(ModBlocks.COLLECTOR_MK2);
    public static final DeferredItem<BlockItem> COLLECTOR_MK3 =
            ITEMS.registerSimpleBlockItem(ModBlocks.COLLECTOR_MK3);
    public static final DeferredItem<BlockItem> ENERGY_CONDENSER =
            ITEMS.registerSimpleBlockItem(ModBlocks.ENERGY_CONDENSER);
    public static final DeferredItem<BlockItem> RELAY_MK1 =
            ITEMS.registerSimpleBlockItem(ModBlocks.RELAY_MK1);
    public static final DeferredItem<BlockItem> RELAY_MK2 =
            ITEMS.registerSimpleBlockItem(ModBlocks.RELAY_MK2);
    public static final DeferredItem<BlockItem> RELAY_MK3 =
            ITEMS.registerSimpleBlockItem(ModBlocks.RELAY_MK3);
    public static final DeferredItem<BlockItem> ARCANE_ENCHANTER =
            ITEMS.registerSimpleBlockItem(ModBlocks.ARCANE_ENCHANTER);

    // ---- compressed fuel blocks ----
    public static final DeferredItem<BlockItem> ALCHEMICAL_COAL_BLOCK =
            ITEMS.registerSimpleBlockItem("alchemical_coal_block", ModBlocks.ALCHEMICAL_COAL_BLOCK,
                    p -> p.cookingFuel(fuel("alchemical_coal_block")));
    /**
     * Fuel blocks use the overload with an explicit name because they add properties; each block
     * has its own key, for example cooking/time_mobius_fuel_block, separate from the single fuel
     * item's key.
     */
    public static final DeferredItem<BlockItem> MOBIUS_FUEL_BLOCK =
            ITEMS.registerSimpleBlockItem("mobius_fuel_block", ModBlocks.MOBIUS_FUEL_BLOCK,
                    p -> p.cookingFuel(fuel("mobius_fuel_block")));
    public static final DeferredItem<BlockItem> AETERNALIS_FUEL_BLOCK =
            ITEMS.registerSimpleBlockItem("aeternalis_fuel_block", ModBlocks.AETERNALIS_FUEL_BLOCK,
                    p -> p.rarity(Rarity.UNCOMMON).cookingFuel(fuel("aeternalis_fuel_block")));

    public static final DeferredItem<BlockItem> DM_FURNACE =
            ITEMS.registerSimpleBlockItem(ModBlocks.DM_FURNACE);
    public static final DeferredItem<BlockItem> RM_FURNACE =
            ITEMS.registerSimpleBlockItem(ModBlocks.RM_FURNACE);
    public static final DeferredItem<BlockItem> DIVINE_FURNACE =
            ITEMS.registerSimpleBlockItem(ModBlocks.DIVINE_FURNACE);

    // ---- pedestal and lamp ----
    public static final DeferredItem<BlockItem> DM_PEDESTAL =
            ITEMS.registerSimpleBlockItem(ModBlocks.DM_PEDESTAL);
    public static final DeferredItem<BlockItem> RADIANT_LAMP =
            ITEMS.registerSimpleBlockItem(ModBlocks.RADIANT_LAMP);

    // ---- soul binder and variant eggs ----
    public static final DeferredItem<SoulBinderItem> SOUL_BINDER =
            ITEMS.registerItem("soul_binder", SoulBinderItem::new,
                    p -> p.stacksTo(16).rarity(Rarity.UNCOMMON));

    /** Variant eggs keyed by vanilla mob id; boss species get epic rarity. */
    public static final Map<String, DeferredItem<VariantEggItem>> VARIANT_EGGS =
            new LinkedHashMap<>();
    static {
        // Eggs are registered in the order of VariantSpecies.ALL, and the LinkedHashMap keeps that
        // order for anyone iterating VARIANT_EGGS.
        for (var s : VariantSpecies.ALL) {
            // The identifier is built once per species in the minecraft namespace, outside the
            // factory; a mob string with characters invalid in an identifier path throws here and
            // aborts class initialization.
            Identifier mob =
                    Identifier.withDefaultNamespace(s.mob());
            // The raw mob string is both the map key and the base of the item name, so mob
            // "zombie" gives key "zombie", item zombie_variant_egg and target minecraft:zombie. A
            // repeated mob string would collide on both. Boss species get EPIC, and all others
            // keep default properties.
            VARIANT_EGGS.put(s.mob(), ITEMS.registerItem(s.mob() + "_variant_egg",
                    p -> new VariantEggItem(mob, p),
                    p -> s.boss() ? p.rarity(Rarity.EPIC) : p));
        }
    }

    /**
     * The block holders are read inside the factory lambda, which runs at item registration after
     * blocks are bound; calling get() directly in the initializer would fail. Direction.DOWN is
     * the attachment side for the standing form, and useBlockDescriptionPrefix gives the item the
     * block's translation key.
     */
    public static final DeferredItem<StandingAndWallBlockItem> INTERDICTION_TORCH =
            ITEMS.registerItem("interdiction_torch",
                    p -> new StandingAndWallBlockItem(ModBlocks.INTERDICTION_TORCH.get(),
                            ModBlocks.WALL_INTERDICTION_TORCH.get(), Direction.DOWN, p),
                    p -> p.useBlockDescriptionPrefix());

    // ---- nova catalyst and cataclysm ----
    public static final DeferredItem<BlockItem> NOVA_CATALYST =
            ITEMS.registerSimpleBlockItem(ModBlocks.NOVA_CATALYST);
    public static final DeferredItem<BlockItem> NOVA_CATACLYSM =
            ITEMS.registerSimpleBlockItem(ModBlocks.NOVA_CATACLYSM);

    // ---- alchemical bags, one per dye color, and the alchemical chest ----
    public static final Map<DyeColor, DeferredItem<AlchemicalBagItem>> ALCHEMICAL_BAGS = bags();

    /**
     * Registers one bag per DyeColor in enum order, naming each by its serialized name, so RED
     * becomes red_alchemical_bag. The EnumMap iterates in the same ordinal order. This runs from a
     * field initializer, which works because ITEMS is already set.
     */
    private static Map<DyeColor, DeferredItem<AlchemicalBagItem>> bags() {
        EnumMap<DyeColor, DeferredItem<AlchemicalBagItem>> m = new EnumMap<>(DyeColor.class);
        for (DyeColor c : DyeColor.values()) {
            m.put(c, ITEMS.registerItem(c.getSerializedName() + "_alchemical_bag",
                    p -> new AlchemicalBagItem(c, p),
                    p -> p.stacksTo(1)));
        }
        return m;
    }

    /**
     * The chest is a plain block item named after ModBlocks.ALCHEMICAL_CHEST, separate from the
     * colored bag items above.
     */
    public static final DeferredItem<BlockItem> ALCHEMICAL_CHEST =
            ITEMS.registerSimpleBlockItem(ModBlocks.ALCHEMICAL_CHEST);

    // ---- top-tier machines ----
    public static final DeferredItem<BlockItem> ENERGY_CONDENSER_MK2 =
            ITEMS.registerSimpleBlockItem(ModBlocks.ENERGY_CONDENSER_MK2);
    /**
     * The divine-tier machines are plain block items with default properties; rarity and behavior
     * come only from their blocks.
     */
    public static final DeferredItem<BlockItem> COLLECTOR_DIVINE =
            ITEMS.registerSimpleBlockItem(ModBlocks.COLLECTOR_DIVINE);
    public static final DeferredItem<BlockItem> RELAY_DIVINE =
            ITEMS.registerSimpleBlockItem(ModBlocks.RELAY_DIVINE);
    public static final DeferredItem<BlockItem> ENERGY_CONDENSER_DIVINE =
            ITEMS.registerSimpleBlockItem(ModBlocks.ENERGY_CONDENSER_DIVINE);

    /**
     * The private constructor leaves the class as a holder of static fields that is never
     * instantiated.
     */
    private ModItems() {}
}
