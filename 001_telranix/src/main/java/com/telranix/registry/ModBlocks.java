/*
 * Registers the blocks through a block-specific deferred register. Each `registerBlock` call pairs
 * a factory that receives the finished `Properties` with a function that adjusts the starting
 * `Properties`. Tiered families (collectors, relays, furnaces, condensers) share one block class
 * and differ by a constructor argument. The `machine` and `relay` helpers supply common property
 * sets that tiers reuse and the divine tiers extend. `ModBlockEntities` looks these holders up to
 * bind block entities, so renaming or removing one here breaks those lists.
 */
package com.telranix.registry;

import com.telranix.alch.AlchemicalChestBlock;
import com.telranix.block.ArcaneEnchanterBlock;
import com.telranix.block.CollectorBlock;
import com.telranix.block.CondenserBlock;
import com.telranix.block.InterdictionTorch;
import com.telranix.block.MatterFurnaceBlock;
import com.telranix.block.PedestalBlock;
import com.telranix.block.RadiantLampBlock;
import com.telranix.block.RelayBlock;
import com.telranix.block.TransmutationTableBlock;
import com.telranix.block.entity.MatterFurnaceBlockEntity;
import com.telranix.nova.NovaBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {

    /**
     * `createBlocks` gives a register whose `registerBlock` and `registerSimpleBlock` return
     * `DeferredBlock` holders in the "telranix" namespace.
     */
    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("telranix");

    /**
     * Strength 10 is hardness and 30 blast resistance. Because `requiresCorrectToolForDrops` is
     * set, breaking the table with the wrong tool drops nothing.
     */
    public static final DeferredBlock<TransmutationTableBlock> TRANSMUTATION_TABLE =
            BLOCKS.registerBlock("transmutation_table", TransmutationTableBlock::new,
                    p -> p.mapColor(MapColor.COLOR_BLACK)
                            .strength(10.0f, 30.0f)
                            .requiresCorrectToolForDrops());

    // Energy Collector tiers (glow like machines)
    public static final DeferredBlock<CollectorBlock> COLLECTOR_MK1 =
            BLOCKS.registerBlock("energy_collector_mk1", p -> new CollectorBlock(1, p), ModBlocks::machine);
    /**
     * Collector tiers pass a plain integer (1 to 4) to `CollectorBlock`, and MK1 to MK3 use
     * identical `machine` properties.
     */
    public static final DeferredBlock<CollectorBlock> COLLECTOR_MK2 =
            BLOCKS.registerBlock("energy_collector_mk2", p -> new CollectorBlock(2, p), ModBlocks::machine);
    /**
     * Same as MK2 apart from the tier number 3.
     */
    public static final DeferredBlock<CollectorBlock> COLLECTOR_MK3 =
            BLOCKS.registerBlock("energy_collector_mk3", p -> new CollectorBlock(3, p), ModBlocks::machine);
    /**
     * `machine(p)` runs first and the later calls override it. The colour changes from yellow to
     * light blue and the light level rises from 10 to 15, while strength, tool rule and glass
     * sound stay.
     */
    public static final DeferredBlock<CollectorBlock> COLLECTOR_DIVINE =
            BLOCKS.registerBlock("energy_collector_divine", p -> new CollectorBlock(4, p),
                    p -> machine(p).mapColor(MapColor.COLOR_LIGHT_BLUE).lightLevel(s -> 15));

    /**
     * The base condenser uses the single-argument constructor. Compare the MK2 and Divine entries,
     * which pass extra boolean flags.
     */
    public static final DeferredBlock<CondenserBlock> ENERGY_CONDENSER =
            BLOCKS.registerBlock("energy_condenser", CondenserBlock::new,
                    p -> p.mapColor(MapColor.COLOR_CYAN)
                            .strength(5.0f, 30.0f)
                            .requiresCorrectToolForDrops());

    // Energy Relays
    public static final DeferredBlock<RelayBlock> RELAY_MK1 =
            BLOCKS.registerBlock("relay_mk1", p -> new RelayBlock(RelayBlock.Tier.MK1, p), ModBlocks::relay);
    /**
     * Relay tiers pass a `RelayBlock.Tier` enum constant instead of an integer.
     */
    public static final DeferredBlock<RelayBlock> RELAY_MK2 =
            BLOCKS.registerBlock("relay_mk2", p -> new RelayBlock(RelayBlock.Tier.MK2, p), ModBlocks::relay);
    /**
     * Same properties as MK1 and MK2; only the tier constant differs.
     */
    public static final DeferredBlock<RelayBlock> RELAY_MK3 =
            BLOCKS.registerBlock("relay_mk3", p -> new RelayBlock(RelayBlock.Tier.MK3, p), ModBlocks::relay);
    /**
     * Built on `relay(p)` and then overridden, so the colour goes from black to light blue and the
     * light level from 7 to 12.
     */
    public static final DeferredBlock<RelayBlock> RELAY_DIVINE =
            BLOCKS.registerBlock("relay_divine", p -> new RelayBlock(RelayBlock.Tier.DIVINE, p),
                    p -> relay(p).mapColor(MapColor.COLOR_LIGHT_BLUE).lightLevel(s -> 12));

    // Arcane Enchanter
    public static final DeferredBlock<ArcaneEnchanterBlock> ARCANE_ENCHANTER =
            BLOCKS.registerBlock("arcane_enchanter", ArcaneEnchanterBlock::new,
                    p -> p.mapColor(MapColor.COLOR_PURPLE)
                            .strength(5.0f, 1200.0f)
                            .requiresCorrectToolForDrops()
                            .lightLevel(s -> 7));

    // Matter storage blocks.
    public static final DeferredBlock<Block> DARK_MATTER_BLOCK =
            BLOCKS.registerSimpleBlock("dark_matter_block", p -> p.mapColor(MapColor.COLOR_BLACK)
                    .strength(50.0f, 1200.0f).requiresCorrectToolForDrops().sound(SoundType.NETHERITE_BLOCK));
    /**
     * Identical to the dark matter block except for its red map colour. A blast resistance of 1200
     * makes both very hard to destroy with explosions.
     */
    public static final DeferredBlock<Block> RED_MATTER_BLOCK =
            BLOCKS.registerSimpleBlock("red_matter_block", p -> p.mapColor(MapColor.COLOR_RED)
                    .strength(50.0f, 1200.0f).requiresCorrectToolForDrops().sound(SoundType.NETHERITE_BLOCK));

    // Matter furnaces; light level follows the LIT state.
    public static final DeferredBlock<MatterFurnaceBlock> DM_FURNACE =
            BLOCKS.registerBlock("dm_furnace", p -> new MatterFurnaceBlock(MatterFurnaceBlockEntity.Tier.DM, p),
                    p -> p.mapColor(MapColor.COLOR_BLACK).strength(30.0f, 1200.0f).requiresCorrectToolForDrops()
                            .sound(SoundType.NETHERITE_BLOCK)
                            .lightLevel(s -> s.getValue(MatterFurnaceBlock.LIT) ? 13 : 0));
    /**
     * The light function reads `MatterFurnaceBlock.LIT` from the state, so that property must be
     * part of the block's state definition or `getValue` throws. The light level is 13 when lit
     * and 0 when unlit.
     */
    public static final DeferredBlock<MatterFurnaceBlock> RM_FURNACE =
            BLOCKS.registerBlock("rm_furnace", p -> new MatterFurnaceBlock(MatterFurnaceBlockEntity.Tier.RM, p),
                    p -> p.mapColor(MapColor.COLOR_RED).strength(30.0f, 1200.0f).requiresCorrectToolForDrops()
                            .sound(SoundType.NETHERITE_BLOCK)
                            .lightLevel(s -> s.getValue(MatterFurnaceBlock.LIT) ? 13 : 0));
    /**
     * Unlike the DM and RM furnaces, the divine furnace still emits light 6 when unlit, and 15
     * when lit.
     */
    public static final DeferredBlock<MatterFurnaceBlock> DIVINE_FURNACE =
            BLOCKS.registerBlock("divine_furnace", p -> new MatterFurnaceBlock(MatterFurnaceBlockEntity.Tier.DIVINE, p),
                    p -> p.mapColor(MapColor.COLOR_LIGHT_BLUE).strength(30.0f, 1200.0f).requiresCorrectToolForDrops()
                            .sound(SoundType.NETHERITE_BLOCK)
                            .lightLevel(s -> s.getValue(MatterFurnaceBlock.LIT) ? 15 : 6));

    // Dark Matter Pedestal.
    public static final DeferredBlock<PedestalBlock> DM_PEDESTAL =
            BLOCKS.registerBlock("dm_pedestal", PedestalBlock::new,
                    p -> p.mapColor(MapColor.COLOR_BLACK).strength(10.0f, 1200.0f).requiresCorrectToolForDrops()
                            .sound(SoundType.NETHERITE_BLOCK).noOcclusion().lightLevel(s -> 4));

    // Radiant Lamp — placeable light block.
    public static final DeferredBlock<RadiantLampBlock> RADIANT_LAMP =
            BLOCKS.registerBlock("radiant_lamp", RadiantLampBlock::new,
                    p -> p.mapColor(MapColor.COLOR_YELLOW).strength(1.5f, 6.0f)
                            .sound(SoundType.GLASS).lightLevel(s -> 15));

    // Block forms of the fuels.
    public static final DeferredBlock<Block> ALCHEMICAL_COAL_BLOCK =
            BLOCKS.registerSimpleBlock("alchemical_coal_block", p -> p.mapColor(MapColor.COLOR_RED)
                    .strength(5.0f, 6.0f).requiresCorrectToolForDrops());
    /**
     * Same properties as the alchemical coal block, including the red colour; only the id differs.
     */
    public static final DeferredBlock<Block> MOBIUS_FUEL_BLOCK =
            BLOCKS.registerSimpleBlock("mobius_fuel_block", p -> p.mapColor(MapColor.COLOR_RED)
                    .strength(5.0f, 6.0f).requiresCorrectToolForDrops());
    /**
     * Differs from the other fuel blocks only by its light gray map colour.
     */
    public static final DeferredBlock<Block> AETERNALIS_FUEL_BLOCK =
            BLOCKS.registerSimpleBlock("aeternalis_fuel_block", p -> p.mapColor(MapColor.COLOR_LIGHT_GRAY)
                    .strength(5.0f, 6.0f).requiresCorrectToolForDrops());

    // Higher-tier condensers: MK2 and Divine.
    public static final DeferredBlock<CondenserBlock> ENERGY_CONDENSER_MK2 =
            BLOCKS.registerBlock("energy_condenser_mk2", p -> new CondenserBlock(p, true),
                    p -> p.mapColor(MapColor.COLOR_BLACK).strength(10.0f, 1200.0f).requiresCorrectToolForDrops());
    /**
     * The two boolean flags are passed straight to `CondenserBlock`, while MK2 passes one.
     * Properties match MK2 apart from the colour and a light level of 10.
     */
    public static final DeferredBlock<CondenserBlock> ENERGY_CONDENSER_DIVINE =
            BLOCKS.registerBlock("energy_condenser_divine", p -> new CondenserBlock(p, true, true),
                    p -> p.mapColor(MapColor.COLOR_LIGHT_BLUE).strength(10.0f, 1200.0f).requiresCorrectToolForDrops()
                            .lightLevel(s -> 10));

    // Alchemical Chest storage block.
    public static final DeferredBlock<AlchemicalChestBlock> ALCHEMICAL_CHEST =
            BLOCKS.registerBlock("alchemical_chest", AlchemicalChestBlock::new,
                    p -> p.mapColor(MapColor.COLOR_BLUE).strength(10.0f, 1200.0f).requiresCorrectToolForDrops());

    // Nova blocks (instabreak, ignited by lava).
    public static final DeferredBlock<NovaBlock> NOVA_CATALYST =
            BLOCKS.registerBlock("nova_catalyst", p -> new NovaBlock(16f, p),
                    p -> p.mapColor(MapColor.FIRE).instabreak().sound(SoundType.GRASS).ignitedByLava());
    /**
     * Same properties as the catalyst; the only difference is the value 32f given to `NovaBlock`
     * instead of 16f.
     */
    public static final DeferredBlock<NovaBlock> NOVA_CATACLYSM =
            BLOCKS.registerBlock("nova_cataclysm", p -> new NovaBlock(32f, p),
                    p -> p.mapColor(MapColor.FIRE).instabreak().sound(SoundType.GRASS).ignitedByLava());

    // Interdiction Torch, standing and wall forms.
    public static final DeferredBlock<InterdictionTorch.Standing> INTERDICTION_TORCH =
            BLOCKS.registerBlock("interdiction_torch", InterdictionTorch.Standing::new,
                    p -> p.noCollision().instabreak().lightLevel(s -> 14)
                            .sound(SoundType.WOOD).pushReaction(PushReaction.POPPED));
    /**
     * The wall form is a separate block with the same properties as the standing torch.
     * `noCollision` lets entities pass through it, and `PushReaction.POPPED` makes a piston break
     * it instead of moving it.
     */
    public static final DeferredBlock<InterdictionTorch.Wall> WALL_INTERDICTION_TORCH =
            BLOCKS.registerBlock("wall_interdiction_torch", InterdictionTorch.Wall::new,
                    p -> p.noCollision().instabreak().lightLevel(s -> 14)
                            .sound(SoundType.WOOD).pushReaction(PushReaction.POPPED));

    /**
     * Modifies and returns the same builder it was given, so callers can keep chaining and
     * override any value set here.
     */
    private static BlockBehaviour.Properties machine(BlockBehaviour.Properties p) {
        // The light level is a constant 10 whatever the block state.
        return p.mapColor(MapColor.COLOR_YELLOW)
                .strength(5.0f, 30.0f)
                .requiresCorrectToolForDrops()
                .lightLevel(s -> 10)
                .sound(SoundType.GLASS);
    }

    /**
     * Relay base properties. No sound is set, so relays keep the default block sound.
     */
    private static BlockBehaviour.Properties relay(BlockBehaviour.Properties p) {
        return p.mapColor(MapColor.COLOR_BLACK)
                .strength(10.0f, 30.0f)
                .requiresCorrectToolForDrops()
                .lightLevel(s -> 7);
    }

    /**
     * Static holder only; never instantiated.
     */
    private ModBlocks() {
    }
}
