package com.telranix.registry;

import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Item-stack data the mod keeps on its items. Every type is saved with the stack and also sent to
 * clients, because glints, tooltips and durability-style bars are drawn from these values there.
 */
public final class ModComponents {

    /**
     * COMPONENTS must be registered on the mod event bus before any holder below is read.
     */
    public static final DeferredRegister<DataComponentType<?>> COMPONENTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "telranix");

    /** Area charge of chargeable tools and stones (0 = single block). */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> CHARGE =
            register("charge", Codec.INT, ByteBufCodecs.VAR_INT);

    /** EMC held in a Klein Star or a Gem of Eternal Density. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Long>> STORED_EMC =
            register("stored_emc", Codec.LONG, ByteBufCodecs.VAR_LONG);

    /** Experience points banked in a Mind Stone. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> STORED_XP =
            register("stored_xp", Codec.INT, ByteBufCodecs.VAR_INT);

    /** Mode index of the PE utility items (watch, density gem, mercurial eye). */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> ITEM_MODE =
            register("item_mode", Codec.INT, ByteBufCodecs.VAR_INT);

    /** The block a Mercurial Eye places or swaps in. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Identifier>> TARGET_BLOCK =
            register("target_block", Identifier.CODEC, Identifier.STREAM_CODEC);

    /** Presence means the ring is on; the value itself is never read. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> RING_ACTIVE =
            register("ring_active", Codec.BOOL, ByteBufCodecs.BOOL);

    /** Arcana ring mode, as an ArcanaMode ordinal. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> ARCANA_MODE =
            register("arcana_mode", Codec.INT, ByteBufCodecs.VAR_INT);

    /** Swiftwolf ring bit flags: flight and shield. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> RING_MODE =
            register("ring_mode", Codec.INT, ByteBufCodecs.VAR_INT);

    /** Stored inverted, so a fresh Creeper Ward (no component) is on. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> WARD_DISABLED =
            register("ward_disabled", Codec.BOOL, ByteBufCodecs.BOOL);

    /** Stored inverted, so a fresh totem (no component) is on. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> TOTEM_DISABLED =
            register("totem_disabled", Codec.BOOL, ByteBufCodecs.BOOL);

    /** Absolute game time at which a spent totem is charged again. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Long>> TOTEM_RECHARGE =
            register("totem_recharge", Codec.LONG, ByteBufCodecs.VAR_LONG);

    /** Gem helmet's night vision or gem boots' step assist, switched on. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> GEM_TOGGLE =
            register("gem_toggle", Codec.BOOL, ByteBufCodecs.BOOL);

    /**
     * One persistent codec for saving and one stream codec for the client copy; a type without
     * the stream codec would never reach the client.
     */
    private static <T> DeferredHolder<DataComponentType<?>, DataComponentType<T>> register(
            String name, Codec<T> codec, StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
        return COMPONENTS.register(name, () -> DataComponentType.<T>builder()
                .persistent(codec).networkSynchronized(streamCodec).build());
    }

    /**
     * Static holders only; never instantiated.
     */
    private ModComponents() {
    }
}
