/*
 * Checks the loaded mod as a whole: registration counts, the creative tab's contents, and player
 * and item data across logout, respawn and client sync. Each test runs on a newly started server.
 * Registrations are counted by the "telranix" namespace, so adding or removing any block, item,
 * menu, attachment, component or payload means updating the numbers in core1. Persistence checks
 * save player data by removing the player from the player list, then load it again by adding a
 * player with the same name. Sync checks tick the server once and read the client-side state in
 * the same process.
 */
package com.telranix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.telranix.emc.EmcManager;
import com.telranix.emc.PlayerEmc;
import com.telranix.home.Home;
import com.telranix.item.Accessories;
import com.telranix.item.BackSlot;
import com.telranix.item.MatterToolItem;
import com.telranix.registry.ModAttachments;
import com.telranix.registry.ModItems;
import com.telranix.skill.Skill;
import com.telranix.skill.SkillManager;
import com.telranix.variant.VariantData;
import com.telranix.variant.VariantKind;
import com.telranix.variant.Variants;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** CORE-1, CORE-4..7: the mod started by the loader, its tab, and the player and item data it keeps. */
class CoreTest extends ServerTest {

    /**
     * Each test starts its own server.
     */
    @BeforeEach
    void start() {
        startServer();
    }

    /**
     * Counts the keys in the "telranix" namespace of the given registry, ignoring entries of the
     * game and any other mod.
     */
    private static long ours(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals("telranix")).count();
    }

    /** CORE-1: every register, the server config and the payloads. */
    @Test
    void core1EverythingRegistered() {
        assertEquals(28, ours(BuiltInRegistries.BLOCK));
        assertEquals(208, ours(BuiltInRegistries.ITEM));
        assertEquals(6, ours(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        assertEquals(7, ours(BuiltInRegistries.MENU));
        assertEquals(1, ours(BuiltInRegistries.CREATIVE_MODE_TAB));
        assertEquals(10, ours(NeoForgeRegistries.ATTACHMENT_TYPES));
        assertEquals(2, ours(BuiltInRegistries.RECIPE_SERIALIZER));
        assertEquals(12, ours(BuiltInRegistries.DATA_COMPONENT_TYPE));
        // Payload ids are counted from the network registry in the same way, since they are not in
        // a Registry.
        assertEquals(11, NetworkRegistry.payloadIds().stream().filter(id -> id.getNamespace().equals("telranix")).count());
        // The mod must register Config.SPEC as a server config, not as a common or client one.
        assertTrue(ModLoader.getMod("telranix").getConfigs().stream()
                .anyMatch(c -> c.type() == ModConfig.Type.SERVER && c.spec() == Config.SPEC));
        // The torch item resolves both of its blocks, so blocks were registered first.
        assertEquals(ModItems.INTERDICTION_TORCH.get(), BuiltInRegistries.ITEM.getValue(TelraNix.id("interdiction_torch")));
    }

    /** CORE-4: the creative tab lists every item in registration order. */
    @Test
    void core4CreativeTab() {
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(TelraNix.id("main"));
        // The tab's display list is filled only by buildContents, so it has to run before
        // getDisplayItems is read.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
        List<Identifier> ids = tab.getDisplayItems().stream().map(s -> BuiltInRegistries.ITEM.getKey(s.getItem())).toList();
        assertEquals("Telranix", tab.getDisplayName().getString());
        assertEquals(TelraNix.id("divine_furnace"), BuiltInRegistries.ITEM.getKey(tab.getIconItem().getItem()));
        // The first and last ids pin the tab's order to registration order, and the size equals
        // the 208 items counted in core1.
        assertEquals(TelraNix.id("philosophers_stone"), ids.get(0));
        assertEquals(TelraNix.id("energy_condenser_divine"), ids.get(ids.size() - 1));
        assertEquals(208, ids.size());
    }

    /** CORE-5: player data survives logging out and in, and the copy made on respawn. */
    @Test
    void core5PlayerDataPersistsAndSurvivesDeath() throws Exception {
        ServerPlayer p = TestHost.player(server, "Alex");
        // The setup below stores one value in each kind of kept data: skills, EMC balance, burn
        // debt, knowledge, the back slot, an accessory, homes, the back and home points, and an
        // alchemical bag.
        SkillManager.grantXp(p, Skill.MINING, 2500);
        PlayerEmc emc = EmcManager.data(p);
        emc.setEmc(1234);
        emc.setBurnDebt(56);
        emc.learn(Identifier.parse("minecraft:diamond"));
        BackSlot.set(p, new ItemStack(Items.ELYTRA));
        Accessories.set(p, Accessories.NECKLACE, new ItemStack(ModItems.SANGUINE_TOTEM.get()));
        Home base = new Home(Level.OVERWORLD, 10.5, 64, -3.25, 90f, 10f);
        p.setData(ModAttachments.HOMES.get(), Map.of("base", base));
        p.setData(ModAttachments.BACK.get(), base);
        p.setData(ModAttachments.HOME.get(), base);
        EmcManager.data(p);
        // Puts five diamonds in the first slot of the red bag. assertKept checks that count after
        // each reload.
        p.getData(ModAttachments.ALCHEMICAL_BAGS.get()).get(DyeColor.RED).set(0, new ItemStack(Items.DIAMOND, 5));

        // Removing the player writes its data to disk. The new player with the same name reads
        // that data back.
        server.getPlayerList().remove(p);
        ServerPlayer back = TestHost.player(server, "Alex");
        assertKept(back, base);

        // respawn builds a new player entity, so this checks the data that is copied from the old
        // entity to the new one.
        ServerPlayer respawned = server.getPlayerList().respawn(back, false);
        assertKept(respawned, base);

        // Empty values are not written.
        ServerPlayer fresh = TestHost.player(server, "Blank");
        server.getPlayerList().remove(fresh);
        try (Stream<Path> files = Files.list(dir.resolve("world/playerdata"))) {
            String blank = Files.readString(files.filter(f -> f.getFileName().toString().startsWith(fresh.getUUID().toString())).findFirst().orElseThrow());
            // The saved text is passed as the failure message so that any unexpected key is
            // visible.
            assertFalse(blank.contains("telranix:homes") || blank.contains("telranix:back_slot") || blank.contains("telranix:accessories"), blank);
        }

        // A mob's variant is saved with it but has no copy on death.
        Zombie zombie = EntityTypes.ZOMBIE.create(server.overworld(), EntitySpawnReason.COMMAND);
        Variants.bind(zombie, VariantKind.EGG, respawned);
        CompoundTag saved = zombie.saveWithoutId(new CompoundTag());
        Zombie loaded = EntityTypes.ZOMBIE.create(server.overworld(), EntitySpawnReason.COMMAND);
        loaded.load(saved);
        VariantData d = Variants.get(loaded);
        assertNotNull(d);
        assertEquals(VariantKind.EGG, d.kind());
        assertEquals(respawned.getUUID(), d.owner());
    }

    /**
     * Checks every value set up in core5. Level 2 comes from the 2500 mining xp granted. Only x, z
     * and yRot of the home are compared. The back and home points are only checked for being set.
     */
    private static void assertKept(ServerPlayer p, Home base) {
        assertEquals(2, SkillManager.level(p, Skill.MINING));
        assertEquals(1234, EmcManager.data(p).emc());
        assertEquals(56, EmcManager.data(p).burnDebt());
        assertTrue(EmcManager.data(p).knows(Identifier.parse("minecraft:diamond")));
        assertTrue(BackSlot.get(p).is(Items.ELYTRA));
        assertTrue(Accessories.get(p, Accessories.NECKLACE).is(ModItems.SANGUINE_TOTEM.get()));
        Home home = p.getData(ModAttachments.HOMES.get()).get("base");
        assertEquals(base.x(), home.x());
        assertEquals(base.z(), home.z());
        assertEquals(base.yRot(), home.yRot());
        assertTrue(p.getData(ModAttachments.BACK.get()).isSet());
        assertTrue(p.getData(ModAttachments.HOME.get()).isSet());
        assertEquals(5, p.getData(ModAttachments.ALCHEMICAL_BAGS.get()).get(DyeColor.RED).get(0).getCount());
    }

    /** CORE-6: a charge on a stack is saved with it and reaches the client. */
    @Test
    void core6ItemStateSavedAndSynced() {
        ServerPlayer p = TestHost.player(server, "Steve");
        MatterToolItem pick = ModItems.RED_MATTER_PICKAXE.get();
        ItemStack stack = new ItemStack(pick);
        // The charge is stored on the stack, so it has to survive both the network copy and the
        // disk copy.
        pick.setCharge(stack, 2);
        BackSlot.set(p, stack);
        // One tick sends the back slot to the client.
        server.tick();
        // The client's copy came through the component's network codec.
        assertEquals(2, pick.getCharge(BackSlot.get(Minecraft.getInstance().player)));

        server.getPlayerList().remove(p);
        ServerPlayer back = TestHost.player(server, "Steve");
        // After the relog, the charge comes from the saved stack, not from memory.
        assertEquals(2, pick.getCharge(BackSlot.get(back)));
    }

    /** CORE-7: the client mirror follows the server's skills, EMC and knowledge. */
    @Test
    void core7ClientMirrorFollowsServer() {
        ServerPlayer p = TestHost.player(server, "Steve");
        // The first tick finishes the join sync, so the version captured next is not raised by it.
        server.tick();
        int version = SyncedState.knowledgeVersion;
        SkillManager.grantXp(p, Skill.MINING, 2500);
        EmcManager.addEmc(p, 500);
        EmcManager.data(p).learn(Identifier.parse("minecraft:cobblestone"));
        // One tick carries all three changes.
        server.tick();
        // 2500 mining xp gives level 2 with 440 xp left over.
        assertEquals(2, SyncedState.levels[Skill.MINING.ordinal()]);
        assertEquals(440f, SyncedState.xp[Skill.MINING.ordinal()]);
        assertEquals(500, SyncedState.emc);
        assertTrue(SyncedState.knowledge.contains(Identifier.parse("minecraft:cobblestone")));
        // The knowledge version rises by exactly one, and both dirty flags are cleared once the
        // data has been sent.
        assertEquals(version + 1, SyncedState.knowledgeVersion);
        assertFalse(SkillManager.skills(p).dirty);
        assertFalse(EmcManager.data(p).knowledgeDirty);
        // Nothing changed: no further knowledge packet.
        server.tick();
        // An unchanged tick leaves the version where it was, so knowledge is sent only when it is
        // dirty.
        assertEquals(version + 1, SyncedState.knowledgeVersion);
    }
}
