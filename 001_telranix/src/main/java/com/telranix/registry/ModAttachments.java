/*
 * Registers per-player data attachment types with NeoForge through one deferred register, and
 * builds each type lazily when that register fires. Two styles are used. `serializable` entries
 * hand saving and loading to the value class itself. Builder entries pair a default supplier with
 * a codec, a save predicate and, for some, a stream codec that syncs the value to the client.
 * `copyOnDeath` decides which values carry over to the respawned player. None of the holders
 * resolve until `ATTACHMENTS` has been registered on the mod event bus.
 */
package com.telranix.registry;

import com.telranix.alch.AlchemicalBags;
import com.telranix.emc.PlayerEmc;
import com.telranix.home.Home;
import com.telranix.skill.PlacedBlocks;
import com.telranix.skill.PlayerSkills;
import com.telranix.variant.VariantData;
import com.mojang.serialization.Codec;

import java.util.List;
import java.util.Map;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Holds the per-player data attachments under the "telranix" namespace. For builder-made
 * attachments, a value is only written to disk when its serialize predicate is true. An empty or
 * unset value is skipped and comes back from the default supplier on load.
 */
public final class ModAttachments {

    /**
     * Every entry below shares the "telranix" namespace, so ids come out as telranix:skills,
     * telranix:emc and so on. Renaming an id orphans data already saved under the old key.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "telranix");

    /**
     * `serializable` takes a factory for a fresh `PlayerSkills` and relies on that object to write
     * and read its own data. `copyOnDeath` carries the skills over to the new player entity on
     * respawn.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<PlayerSkills>> SKILLS =
            ATTACHMENTS.register("skills", () ->
                    AttachmentType.serializable(PlayerSkills::new).copyOnDeath().build());

    /**
     * Same pattern as `SKILLS`. Because the value is copied on death, a respawn keeps the stored
     * EMC instead of resetting it to a fresh `PlayerEmc`.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<PlayerEmc>> EMC =
            ATTACHMENTS.register("emc", () ->
                    AttachmentType.serializable(PlayerEmc::new).copyOnDeath().build());

    /** Blocks placed in-world. Persists; not copied on death. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<PlacedBlocks>> PLACED_BLOCKS =
            ATTACHMENTS.register("placed_blocks", () ->
                    AttachmentType.serializable(PlacedBlocks::new).build());

    /** Back-slot item; synced to the client. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<ItemStack>> BACK_SLOT =
            ATTACHMENTS.register("back_slot", () -> AttachmentType.builder(() -> ItemStack.EMPTY)
                    .serialize(ItemStack.OPTIONAL_CODEC.fieldOf("item"), stack -> !stack.isEmpty())
                    .sync(ItemStack.OPTIONAL_STREAM_CODEC)
                    .copyOnDeath().build());

    /** Three accessory slots (index 0-2). */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<List<ItemStack>>> ACCESSORIES =
            ATTACHMENTS.register("accessories", () -> AttachmentType.builder(
                            () -> List.of(ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY))
                    .serialize(ItemStack.OPTIONAL_CODEC.listOf().fieldOf("items"),
                            list -> list.stream().anyMatch(s -> !s.isEmpty()))
                    .sync(ItemStack.OPTIONAL_LIST_STREAM_CODEC)
                    .copyOnDeath().build());

    /** Named homes, keyed by home name. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Map<String, Home>>> HOMES =
            ATTACHMENTS.register("homes", () -> AttachmentType.<Map<String, Home>>builder(() -> Map.of())
                    .serialize(Codec.unboundedMap(Codec.STRING, Home.CODEC).fieldOf("homes"), map -> !map.isEmpty())
                    .copyOnDeath().build());

    /** Saved return point. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Home>> BACK =
            ATTACHMENTS.register("back", () -> AttachmentType.<Home>builder(() -> Home.NONE)
                    .serialize(Home.CODEC.fieldOf("back"), Home::isSet)
                    .copyOnDeath().build());

    /** Single pinned home. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Home>> HOME =
            ATTACHMENTS.register("home", () -> AttachmentType.<Home>builder(() -> Home.NONE)
                    .serialize(Home.CODEC.fieldOf("home"), Home::isSet)
                    .copyOnDeath().build());

    /** Player's alchemical bags. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<AlchemicalBags>> ALCHEMICAL_BAGS =
            ATTACHMENTS.register("alchemical_bags", () ->
                    AttachmentType.serializable(AlchemicalBags::new).copyOnDeath().build());

    /** A player's character variant; synced, not copied on death. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<VariantData>> VARIANT =
            ATTACHMENTS.register("variant", () -> AttachmentType.<VariantData>builder(() -> VariantData.NONE)
                    .serialize(VariantData.CODEC.fieldOf("variant"), VariantData::isSet)
                    .sync(VariantData.STREAM_CODEC)
                    .build());

    /**
     * The class only holds static registry fields and is never instantiated.
     */
    private ModAttachments() {
    }
}
