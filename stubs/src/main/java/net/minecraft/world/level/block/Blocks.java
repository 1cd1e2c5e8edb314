// Stand-in for Minecraft's Blocks: the vanilla blocks the mod and its tests use, registered in BuiltInRegistries.BLOCK.
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

public final class Blocks {
    private Blocks() {}

    public static final Block AIR = register("air", Block::new, Properties.of().replaceable().noCollision().noLootTable().air());
    public static final Block STONE = register("stone", stone(1.5f, 6f));
    public static final Block COBBLESTONE = register("cobblestone", stone(2f, 6f));
    public static final Block BEDROCK = register("bedrock", Block::new, Properties.of().strength(-1f, 3600000f).noLootTable());
    public static final Block DIRT = register("dirt", Properties.of().mapColor(MapColor.DIRT).strength(0.5f).sound(SoundType.GRAVEL));
    /**
     * Entries registered without a factory are plain Blocks. Unlike Minecraft, these stubs do not
     * let grass spread or revert to dirt, do not make sand and gravel fall, and do not give logs
     * an axis state.
     */
    public static final Block GRASS_BLOCK = register("grass_block", Properties.of().mapColor(MapColor.GRASS).randomTicks().strength(0.6f).sound(SoundType.GRASS));
    public static final Block DIRT_PATH = register("dirt_path", Properties.of().mapColor(MapColor.DIRT).strength(0.65f).sound(SoundType.GRASS));
    public static final Block FARMLAND = register("farmland", FarmBlock::new, Properties.of().mapColor(MapColor.DIRT).randomTicks().strength(0.6f).sound(SoundType.GRAVEL));
    public static final Block SAND = register("sand", Properties.of().mapColor(MapColor.SAND).strength(0.5f));
    public static final Block GRAVEL = register("gravel", Properties.of().mapColor(MapColor.STONE).strength(0.6f).sound(SoundType.GRAVEL));
    public static final Block NETHERRACK = register("netherrack", stone(0.4f, 0.4f).mapColor(MapColor.NETHER));
    public static final Block OBSIDIAN = register("obsidian", stone(50f, 1200f).mapColor(MapColor.COLOR_BLACK));
    public static final Block CRYING_OBSIDIAN = register("crying_obsidian", stone(50f, 1200f).mapColor(MapColor.COLOR_BLACK).lightLevel(s -> 10));
    public static final Block COAL_ORE = register("coal_ore", stone(3f, 3f));
    public static final Block IRON_ORE = register("iron_ore", stone(3f, 3f));
    public static final Block COPPER_ORE = register("copper_ore", stone(3f, 3f));
    public static final Block GOLD_ORE = register("gold_ore", stone(3f, 3f));
    public static final Block REDSTONE_ORE = register("redstone_ore", stone(3f, 3f));
    public static final Block LAPIS_ORE = register("lapis_ore", stone(3f, 3f));
    public static final Block EMERALD_ORE = register("emerald_ore", stone(3f, 3f));
    public static final Block DIAMOND_ORE = register("diamond_ore", stone(3f, 3f));
    public static final Block NETHER_QUARTZ_ORE = register("nether_quartz_ore", stone(3f, 3f).mapColor(MapColor.NETHER));
    public static final Block ANCIENT_DEBRIS = register("ancient_debris", stone(30f, 1200f));
    public static final Block IRON_BLOCK = register("iron_block", stone(5f, 6f).mapColor(MapColor.METAL).sound(SoundType.METAL));
    public static final Block GOLD_BLOCK = register("gold_block", stone(3f, 6f).mapColor(MapColor.GOLD).sound(SoundType.METAL));
    public static final Block DIAMOND_BLOCK = register("diamond_block", stone(5f, 6f).mapColor(MapColor.DIAMOND).sound(SoundType.METAL));
    public static final Block REDSTONE_BLOCK = register("redstone_block", stone(5f, 6f).mapColor(MapColor.FIRE).sound(SoundType.METAL));
    public static final Block OAK_LOG = register("oak_log", wood());
    public static final Block SPRUCE_LOG = register("spruce_log", wood());
    public static final Block BIRCH_LOG = register("birch_log", wood());
    public static final Block OAK_PLANKS = register("oak_planks", wood());
    /**
     * Minecraft's leaves carry DISTANCE, PERSISTENT and WATERLOGGED states and decay. Here they
     * are a plain Block with none of these.
     */
    public static final Block OAK_LEAVES = register("oak_leaves", Properties.of().mapColor(MapColor.PLANT).strength(0.2f).randomTicks().sound(SoundType.GRASS).noOcclusion().ignitedByLava());
    public static final Block OAK_SAPLING = register("oak_sapling", p -> new SaplingBlock(() -> OAK_LOG, () -> OAK_LEAVES, p), plant());
    public static final Block GLASS = register("glass", Properties.of().strength(0.3f).sound(SoundType.GLASS).noOcclusion());
    public static final Block CRAFTING_TABLE = register("crafting_table", wood());
    public static final Block WATER = register("water", p -> new LiquidBlock(Fluids.WATER, p), Properties.of().mapColor(MapColor.WATER).replaceable().noCollision().strength(100f).liquid().noLootTable());
    public static final Block LAVA = register("lava", p -> new LiquidBlock(Fluids.LAVA, p), Properties.of().mapColor(MapColor.FIRE).replaceable().noCollision().strength(100f).lightLevel(s -> 15).liquid().noLootTable());
    public static final Block ICE = register("ice", Properties.of().mapColor(MapColor.ICE).friction(0.98f).strength(0.5f).sound(SoundType.GLASS).noOcclusion());
    /**
     * Minecraft's snow is a layered block with a LAYERS state; here it has no states.
     */
    public static final Block SNOW = register("snow", Properties.of().mapColor(MapColor.SNOW).replaceable().strength(0.1f).requiresCorrectToolForDrops());
    public static final Block SNOW_BLOCK = register("snow_block", Properties.of().mapColor(MapColor.SNOW).strength(0.2f).requiresCorrectToolForDrops());
    /**
     * Minecraft's fire carries AGE and per-side states and burns out over time; this FireBlock has
     * neither state.
     */
    public static final Block FIRE = register("fire", FireBlock::new, Properties.of().mapColor(MapColor.FIRE).replaceable().noCollision().instabreak().lightLevel(s -> 15).noLootTable());
    public static final Block WHEAT = register("wheat", CropBlock::new, plant().randomTicks());
    public static final Block CARROTS = register("carrots", CropBlock::new, plant().randomTicks());
    public static final Block POTATOES = register("potatoes", CropBlock::new, plant().randomTicks());
    public static final Block NETHER_WART = register("nether_wart", NetherWartBlock::new, plant().randomTicks());
    public static final Block COCOA = register("cocoa", CocoaBlock::new, Properties.of().randomTicks().strength(0.2f, 3f).noOcclusion());
    /**
     * Sugar cane, cactus and bamboo are plain Blocks here, with no AGE state and no growth code of
     * their own. In Minecraft, random ticks grow them.
     */
    public static final Block SUGAR_CANE = register("sugar_cane", plant().randomTicks());
    public static final Block CACTUS = register("cactus", Properties.of().mapColor(MapColor.PLANT).randomTicks().strength(0.4f));
    public static final Block BAMBOO = register("bamboo", Properties.of().mapColor(MapColor.PLANT).randomTicks().strength(1f));
    public static final Block MELON = register("melon", Properties.of().mapColor(MapColor.COLOR_GREEN).strength(1f).sound(SoundType.WOOD));
    public static final Block PUMPKIN = register("pumpkin", Properties.of().mapColor(MapColor.COLOR_ORANGE).strength(1f).sound(SoundType.WOOD));
    public static final Block BROWN_MUSHROOM = register("brown_mushroom", plant().lightLevel(s -> 1));
    public static final Block RED_MUSHROOM = register("red_mushroom", plant());
    public static final Block BROWN_MUSHROOM_BLOCK = register("brown_mushroom_block", Properties.of().strength(0.2f).sound(SoundType.WOOD));
    public static final Block RED_MUSHROOM_BLOCK = register("red_mushroom_block", Properties.of().strength(0.2f).sound(SoundType.WOOD));
    public static final Block SHORT_GRASS = register("short_grass", plant().replaceable());
    public static final Block TALL_GRASS = register("tall_grass", plant().replaceable());
    public static final Block FERN = register("fern", plant().replaceable());
    public static final Block LARGE_FERN = register("large_fern", plant().replaceable());
    public static final Block DEAD_BUSH = register("dead_bush", plant().replaceable());
    public static final Block BUSH = register("bush", plant().replaceable());
    public static final Block FIREFLY_BUSH = register("firefly_bush", plant().replaceable().lightLevel(s -> 2));
    public static final Block SHORT_DRY_GRASS = register("short_dry_grass", plant().replaceable());
    public static final Block TALL_DRY_GRASS = register("tall_dry_grass", plant().replaceable());
    public static final Block SEAGRASS = register("seagrass", plant().replaceable());
    public static final Block TALL_SEAGRASS = register("tall_seagrass", plant().replaceable());
    public static final Block KELP = register("kelp", plant().randomTicks());
    public static final Block KELP_PLANT = register("kelp_plant", plant());
    public static final Block LILY_PAD = register("lily_pad", plant());
    public static final Block VINE = register("vine", plant().replaceable().randomTicks());
    public static final Block COBWEB = register("cobweb", Properties.of().noCollision().requiresCorrectToolForDrops().strength(4f));
    public static final Block AMETHYST_CLUSTER = register("amethyst_cluster", Properties.of().noOcclusion().strength(1.5f).lightLevel(s -> 5).sound(SoundType.GLASS));
    public static final Block TNT = register("tnt", TntBlock::new, Properties.of().mapColor(MapColor.FIRE).instabreak().sound(SoundType.GRASS).ignitedByLava());
    public static final Block TORCH = register("torch", p -> new TorchBlock(ParticleTypes.FLAME, p), Properties.of().noCollision().instabreak().lightLevel(s -> 14).sound(SoundType.WOOD).pushReaction(PushReaction.DESTROY));
    public static final Block WALL_TORCH = register("wall_torch", p -> new WallTorchBlock(ParticleTypes.FLAME, p), Properties.of().noCollision().instabreak().lightLevel(s -> 14).sound(SoundType.WOOD).pushReaction(PushReaction.DESTROY).overrideLootTable(TORCH));
    public static final Block LIGHT = register("light", LightBlock::new, Properties.of().replaceable().strength(-1f, 3600000.8f).noLootTable().noOcclusion().noCollision().lightLevel(s -> s.getValue(LightBlock.LEVEL)));
    /**
     * The state holds only LIT. Minecraft's furnace also has a horizontal FACING.
     */
    public static final Block FURNACE = register("furnace", p -> new LitEntityBlock(() -> BlockEntityType.FURNACE, AbstractFurnaceBlockEntity::serverTick, p), stone(3.5f, 3.5f).lightLevel(s -> s.getValue(BlockStateProperties.LIT) ? 13 : 0));
    public static final Block BREWING_STAND = register("brewing_stand", p -> new SimpleEntityBlock(() -> BlockEntityType.BREWING_STAND, BrewingStandBlockEntity::serverTick, p), Properties.of().strength(0.5f).lightLevel(s -> 1).noOcclusion());
    public static final Block HOPPER = register("hopper", p -> new SimpleEntityBlock(() -> BlockEntityType.HOPPER, HopperBlockEntity::serverTick, p), Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(3f, 4.8f).sound(SoundType.METAL).noOcclusion());
    /**
     * Minecraft's chest states also hold FACING, TYPE and WATERLOGGED; this chest has none of
     * them.
     */
    public static final Block CHEST = register("chest", p -> new SimpleEntityBlock(() -> BlockEntityType.CHEST, null, p), Properties.of().mapColor(MapColor.WOOD).strength(2.5f).sound(SoundType.WOOD).ignitedByLava());
    public static final Block SHULKER_BOX = register("shulker_box", p -> new SimpleEntityBlock(() -> BlockEntityType.SHULKER_BOX, null, p), Properties.of().strength(2f).noOcclusion());

    private static Properties stone(float destroy, float resistance) { return Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(destroy, resistance); }

    private static Properties wood() { return Properties.of().mapColor(MapColor.WOOD).strength(2f).sound(SoundType.WOOD).ignitedByLava(); }

    private static Properties plant() { return Properties.of().mapColor(MapColor.PLANT).noCollision().instabreak().sound(SoundType.GRASS).pushReaction(PushReaction.DESTROY); }

    private static Block register(String id, Properties p) { return register(id, Block::new, p); }

    private static <B extends Block> B register(String id, Function<Properties, B> factory, Properties p) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(id));
        return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(p.setId(key)));
    }

    /** A furnace-like block: its state carries LIT, off when placed. */
    private static final class LitEntityBlock extends SimpleEntityBlock {
        <E extends net.minecraft.world.level.block.entity.BlockEntity> LitEntityBlock(java.util.function.Supplier<BlockEntityType<E>> type, net.minecraft.world.level.block.entity.BlockEntityTicker<E> ticker, Properties p) {
            super(type, ticker, p);
            registerDefaultState(defaultBlockState().setValue(BlockStateProperties.LIT, false));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(BlockStateProperties.LIT); }
    }
}
