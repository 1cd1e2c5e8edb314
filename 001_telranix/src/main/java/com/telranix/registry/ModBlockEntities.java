/*
 * Registers the block entity types, each binding a constructor reference to the blocks allowed to
 * host that entity. Tiered families share one type: four collector blocks, three condenser blocks,
 * four relay blocks and three furnace blocks. Each supplier calls `ModBlocks` holders' `get()`,
 * which works because blocks are registered before block entity types. Any new tier block must be
 * added to its list here as well as in `ModBlocks`.
 */
package com.telranix.registry;

import com.telranix.alch.AlchemicalChestBlockEntity;
import com.telranix.block.entity.CollectorBlockEntity;
import com.telranix.block.entity.CondenserBlockEntity;
import com.telranix.block.entity.MatterFurnaceBlockEntity;
import com.telranix.block.entity.PedestalBlockEntity;
import com.telranix.block.entity.RelayBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlockEntities {

    /**
     * Same "telranix" namespace as the other registers, so ids such as telranix:relay are distinct
     * from block ids only by registry.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "telranix");

    /**
     * The registry id is energy_collector even though the field is `COLLECTOR`. The four tiers
     * differ only by the number given to `CollectorBlock`, not by entity type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CollectorBlockEntity>> COLLECTOR =
            BLOCK_ENTITIES.register("energy_collector", () -> new BlockEntityType<>(
                    CollectorBlockEntity::new,
                    ModBlocks.COLLECTOR_MK1.get(),
                    ModBlocks.COLLECTOR_MK2.get(),
                    ModBlocks.COLLECTOR_MK3.get(),
                    ModBlocks.COLLECTOR_DIVINE.get()));

    /**
     * The MK2 and Divine condensers reuse the base condenser entity type. What sets them apart
     * comes from the flags passed to their `CondenserBlock` constructors.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CondenserBlockEntity>> CONDENSER =
            BLOCK_ENTITIES.register("energy_condenser", () -> new BlockEntityType<>(
                    CondenserBlockEntity::new,
                    ModBlocks.ENERGY_CONDENSER.get(),
                    ModBlocks.ENERGY_CONDENSER_MK2.get(),
                    ModBlocks.ENERGY_CONDENSER_DIVINE.get()));

    /**
     * All four relay tiers, including the divine one, share this single type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RelayBlockEntity>> RELAY =
            BLOCK_ENTITIES.register("relay", () -> new BlockEntityType<>(
                    RelayBlockEntity::new,
                    ModBlocks.RELAY_MK1.get(),
                    ModBlocks.RELAY_MK2.get(),
                    ModBlocks.RELAY_MK3.get(),
                    ModBlocks.RELAY_DIVINE.get()));

    /**
     * One type covers the DM, RM and Divine furnaces, whose tier is given to `MatterFurnaceBlock`
     * through `MatterFurnaceBlockEntity.Tier`.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MatterFurnaceBlockEntity>> MATTER_FURNACE =
            BLOCK_ENTITIES.register("matter_furnace", () -> new BlockEntityType<>(
                    MatterFurnaceBlockEntity::new,
                    ModBlocks.DM_FURNACE.get(),
                    ModBlocks.RM_FURNACE.get(),
                    ModBlocks.DIVINE_FURNACE.get()));

    /**
     * The registry id dm_pedestal does not match the field name `PEDESTAL`.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PedestalBlockEntity>> PEDESTAL =
            BLOCK_ENTITIES.register("dm_pedestal", () -> new BlockEntityType<>(
                    PedestalBlockEntity::new,
                    ModBlocks.DM_PEDESTAL.get()));

    /**
     * Bound only to the chest block, not to any item form.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AlchemicalChestBlockEntity>> ALCHEMICAL_CHEST =
            BLOCK_ENTITIES.register("alchemical_chest", () -> new BlockEntityType<>(
                    AlchemicalChestBlockEntity::new,
                    ModBlocks.ALCHEMICAL_CHEST.get()));

    /**
     * Static holder only; not meant to be instantiated.
     */
    private ModBlockEntities() {
    }
}
