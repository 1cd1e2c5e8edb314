/*
 * Tests the EMC table and the ways a player's EMC moves: burning items in the transmutation menu,
 * conjuring known items with a network packet, Klein star charging and upgrades, paying from stars
 * and balance, and covalence dust repair. Each test starts a fresh server with player "Alex".
 * Items are used through the server game mode as a right-click in the main hand. Menus are driven
 * by slot clicks or direct slot writes, and conjuring is driven by sending the client packet that
 * a player's click would send. Config values changed inside a test are set right before the step
 * that depends on them.
 */
package com.telranix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.telranix.emc.EmcManager;
import com.telranix.emc.EmcValues;
import com.telranix.emc.PlayerEmc;
import com.telranix.item.KleinStarItem;
import com.telranix.menu.TransmutationMenu;
import com.telranix.network.Network;
import com.telranix.pe.PEUtil;
import com.telranix.registry.ModItems;
import com.telranix.skill.Skill;
import com.telranix.skill.SkillManager;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/** EMC-1..10: the EMC table, burning, conjuring, Klein stars, payments and covalence repair. */
class EmcTest extends ServerTest {
    /**
     * The player every helper acts on. It is replaced in start before each test.
     */
    ServerPlayer p;

    @BeforeEach
    void start() {
        startServer();
        p = TestHost.player(server, "Alex");
    }

    static Item item(String id) {
        return BuiltInRegistries.ITEM.getValue(Identifier.parse(id));
    }

    /**
     * Makes a Klein star of the given tier that already holds the given EMC.
     */
    static ItemStack star(KleinStarItem.Tier tier, long stored) {
        ItemStack s = new ItemStack(ModItems.kleinStar(tier));
        KleinStarItem.setStored(s, stored);
        return s;
    }

    /**
     * The player's live EMC data. Reading and writing it changes the player directly.
     */
    PlayerEmc emc() {
        return EmcManager.data(p);
    }

    /**
     * The stack must also be in the main hand, because useItem is called for that hand.
     */
    void use(ItemStack stack) {
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        p.gameMode.useItem(p, p.level(), stack, InteractionHand.MAIN_HAND);
    }

    /** Shift-clicks the stack from hotbar slot 1 into the open transmutation menu; returns what stays. */
    ItemStack burn(ItemStack stack) {
        p.getInventory().setItem(1, stack);
        // QUICK_MOVE is a shift-click, which moves the stack into the menu's input, where burning
        // happens.
        p.containerMenu.clicked(29, 0, ClickType.QUICK_MOVE, p);
        return p.getInventory().getItem(1);
    }

    /** Lays the stacks on the philosopher's stone's crafting grid; returns the result slot. */
    ItemStack craft(ItemStack... grid) {
        // Each call opens a new philosopher's stone menu. Slot 0 is the result, and the grid
        // stacks fill slots 1 upward in order.
        use(new ItemStack(ModItems.PHILOSOPHERS_STONE.get()));
        AbstractContainerMenu menu = p.containerMenu;
        for (int i = 0; i < grid.length; i++) menu.getSlot(1 + i).set(grid[i]);
        return menu.getSlot(0).getItem();
    }

    @Test
    void emc1And2TableFromDataAndRecipesReachesClients() throws Exception {
        // A datapack is written under the "data" folder beside the test classes, so /reload loads
        // it as the data of namespace emc_test.
        Path root = Path.of(EmcTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()).resolve("data");
        Path pack = root.resolve("emc_test");
        try {
            Files.createDirectories(pack.resolve("telranix_emc"));
            Files.createDirectories(pack.resolve("recipe"));
            // The values set oak logs to 32 and every wool to 48 through the tag. Giving white
            // wool 0 then removes it from the table.
            Files.writeString(pack.resolve("telranix_emc/zz.json"),
                    "{\"values\":{\"minecraft:oak_log\":32,\"#minecraft:wool\":48,\"minecraft:white_wool\":0,\"minecraft:lava_bucket\":1000,"
                    + "\"minecraft:netherite_ingot\":57344,\"minecraft:netherite_upgrade_smithing_template\":57344}}");
            Files.writeString(pack.resolve("recipe/obsidian.json"), "{\"type\":\"minecraft:crafting_shapeless\","
                    + "\"ingredients\":[\"minecraft:lava_bucket\",\"minecraft:cobblestone\"],\"result\":{\"id\":\"minecraft:obsidian\"}}");
            TestHost.run(TestHost.op(server, "Op"), "/reload");
        } finally {
            // Files are deleted deepest first so that each folder is empty when its turn comes.
            // The values stay loaded after the files are gone.
            Files.walk(pack).sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            root.toFile().delete();
        }
        EmcValues v = EmcValues.SERVER;
        // One oak log crafts four planks, so 32 / 4 = 8.
        assertEquals(8, v.get(Items.OAK_PLANKS));
        assertEquals(48, v.get(Items.RED_WOOL));
        assertFalse(v.has(Items.WHITE_WOOL));
        // The lava bucket leaves a bucket (3 iron, 768): 1000 - 768 + 1 cobblestone.
        assertEquals(233, v.get(Items.OBSIDIAN));
        // Smithing: template + diamond sword + netherite ingot.
        assertEquals(v.get(Items.DIAMOND_SWORD) + 2 * 57344, v.get(Items.NETHERITE_SWORD));
        // Sixteen times the first star is two steps of the four-for-one upgrade that emc8 crafts.
        assertEquals(v.get(ModItems.KLEIN_STAR_EIN.get()) * 16, v.get(ModItems.KLEIN_STAR_DREI.get()));
        // EMC-2: the reload sent the new table to the client.
        assertEquals(v.snapshot(), EmcValues.CLIENT.snapshot());
    }

    @Test
    void emc3TabletOpensTransmutation() {
        use(new ItemStack(ModItems.TRANSMUTATION_TABLET.get()));
        assertTrue(p.containerMenu instanceof TransmutationMenu);
        // The client runs in the same process, so opening the menu on the server is checked by the
        // title of the screen it opened.
        assertEquals("Transmutation", net.minecraft.client.Minecraft.getInstance().gui.screen().getTitle().getString());
    }

    @Test
    void emc4BurnLearnsAndPays() {
        use(new ItemStack(ModItems.TRANSMUTATION_TABLET.get()));
        // A debt of 14 is set so the burn can be seen clearing it.
        emc().setBurnDebt(14);
        assertTrue(burn(new ItemStack(Items.COBBLESTONE, 64)).isEmpty());
        // The full 64 cobblestone is credited, and the debt still ends at 0.
        assertEquals(64, emc().emc());
        assertEquals(0, emc().burnDebt());
        assertTrue(emc().knows(Identifier.parse("minecraft:cobblestone")));
        assertEquals("Learned Cobblestone.", p.messages.get(0).getString());
        // Burning also grants Transmutation xp.
        assertTrue(SkillManager.skills(p).xp[Skill.TRANSMUTATION.ordinal()] > 0);
    }

    @Test
    void emc4BurnRefusals() {
        use(new ItemStack(ModItems.TRANSMUTATION_TABLET.get()));
        // A star holding EMC is refused and stays in the slot, as is a shulker box with contents.
        // The balance stays 0.
        assertEquals(1, burn(star(KleinStarItem.Tier.EIN, 10)).getCount());
        ItemStack box = new ItemStack(Items.SHULKER_BOX);
        box.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(new ItemStack(Items.DIAMOND))));
        assertEquals(1, burn(box).getCount());
        assertEquals(0, emc().emc());
        Config.MAX_PLAYER_EMC.set(100L);
        emc().setEmc(50);
        // 50 + 64 would pass the cap of 100, so nothing is burned. The stack sits in the menu's
        // slot 0 and the player is told.
        burn(new ItemStack(Items.COBBLESTONE, 64));
        assertEquals(64, p.containerMenu.getSlot(0).getItem().getCount());
        assertEquals(50, emc().emc());
        assertEquals("Your EMC is full.", TestHost.last(p));
    }

    @Test
    void emc5ConjureKnownItem() {
        // Level 50 with 25 levels per doubling gives a gate of 2048 × 2 × 2 = 8192, so a diamond
        // at that value can be conjured.
        SkillManager.setLevel(p, Skill.TRANSMUTATION, 50);
        Config.GATE_LEVELS_PER_DOUBLING.set(25);
        emc().learn(Identifier.parse("minecraft:diamond"));
        emc().setEmc(20000);
        use(new ItemStack(ModItems.TRANSMUTATION_TABLET.get()));
        // The packet asks for 4 diamonds, but 20000 EMC covers only 2 at 8192 each. The 16384
        // spent leaves 3616 and is added to the burn debt. The diamonds land in slot 1 because the
        // tablet fills slot 0.
        ClientPacketDistributor.sendToServer(new Network.Transmute(Identifier.parse("minecraft:diamond"), 4));
        assertEquals(2, p.getInventory().getItem(1).getCount());
        assertEquals(3616, emc().emc());
        assertEquals(16384, emc().burnDebt());
        // Unknown item, then closed menu: nothing.
        emc().setEmc(20000);
        // An emerald was never learned, and after closeContainer no transmutation menu is open, so
        // neither packet changes the balance.
        ClientPacketDistributor.sendToServer(new Network.Transmute(Identifier.parse("minecraft:emerald"), 1));
        p.closeContainer();
        ClientPacketDistributor.sendToServer(new Network.Transmute(Identifier.parse("minecraft:diamond"), 1));
        assertEquals(20000, emc().emc());
        // Above the gate.
        SkillManager.setLevel(p, Skill.TRANSMUTATION, 0);
        use(new ItemStack(ModItems.TRANSMUTATION_TABLET.get()));
        ClientPacketDistributor.sendToServer(new Network.Transmute(Identifier.parse("minecraft:diamond"), 1));
        assertEquals(20000, emc().emc());
        assertTrue(TestHost.last(p).contains("2,048"), TestHost.last(p));
    }

    @Test
    void emc6GateByLevel() {
        Config.GATE_LEVELS_PER_DOUBLING.set(25);
        assertEquals(2048, EmcManager.gateValue(0));
        assertEquals(8192, EmcManager.gateValue(50));
        // 10000 levels is 400 doublings, which goes past the range of a long, so the result is
        // Long.MAX_VALUE.
        assertEquals(Long.MAX_VALUE, EmcManager.gateValue(10000));
        Config.TRANSMUTATION_GATE.set(false);
        // With the gate switched off, every level gets Long.MAX_VALUE, so no value is blocked.
        assertEquals(Long.MAX_VALUE, EmcManager.gateValue(0));
    }

    @Test
    void emc7KleinStarFillAndEmpty() {
        ItemStack s = star(KleinStarItem.Tier.EIN, 0);
        emc().setEmc(60000);
        // Sneak-use moves EMC into the star until it is full: 50000 of the 60000, leaving 10000.
        p.setShiftKeyDown(true);
        use(s);
        assertEquals(50000, KleinStarItem.stored(s));
        assertEquals(10000, emc().emc());
        assertEquals("Charged 50,000 EMC (50,000/50,000).", TestHost.last(p));
        p.setShiftKeyDown(false);
        // Plain use empties the star into the balance, but only up to the cap. 10000 rises to
        // 30000, taking 20000, so the star keeps 30000.
        Config.MAX_PLAYER_EMC.set(30000L);
        use(s);
        assertEquals(30000, emc().emc());
        assertEquals(30000, KleinStarItem.stored(s));
    }

    @Test
    void emc8KleinStarUpgrade() {
        KleinStarItem.Tier ein = KleinStarItem.Tier.EIN;
        // Four stars of one tier craft the next tier, which holds the sum of their EMC: 4 × 1000 =
        // 4000.
        ItemStack out = craft(star(ein, 1000), star(ein, 1000), star(ein, 1000), star(ein, 1000));
        assertTrue(out.is(ModItems.KLEIN_STAR_ZWEI.get()));
        assertEquals(4000, KleinStarItem.stored(out));
        // Three stars, a mixed tier, or four of the OMEGA tier give no result.
        assertTrue(craft(star(ein, 0), star(ein, 0), star(ein, 0)).isEmpty());
        assertTrue(craft(star(ein, 0), star(ein, 0), star(ein, 0), star(KleinStarItem.Tier.ZWEI, 0)).isEmpty());
        KleinStarItem.Tier omega = KleinStarItem.Tier.OMEGA;
        assertTrue(craft(star(omega, 0), star(omega, 0), star(omega, 0), star(omega, 0)).isEmpty());
    }

    @Test
    void emc9PayStarsThenBalance() {
        p.getInventory().setItem(5, star(KleinStarItem.Tier.EIN, 60));
        emc().setEmc(50);
        // The star in inventory is drained first: its 60 plus 40 from the balance cover 100,
        // leaving 10.
        assertTrue(PEUtil.pay(p, 100));
        assertEquals(0, KleinStarItem.stored(p.getInventory().getItem(5)));
        assertEquals(10, emc().emc());
        // With only 10 left, the payment of 100 fails, and the balance reads 0 afterward.
        assertFalse(PEUtil.pay(p, 100));
        assertEquals(0, emc().emc());
        p.setGameMode(GameType.CREATIVE);
        // In creative mode the payment succeeds with no EMC at all.
        assertTrue(PEUtil.pay(p, 100));
    }

    @Test
    void emc10CovalenceRepair() {
        ItemStack pick = new ItemStack(Items.IRON_PICKAXE);
        pick.setDamageValue(100);
        ItemStack dust = new ItemStack(ModItems.MEDIUM_COVALENCE_DUST.get());
        // 776 EMC over 250 durability: 4 EMC a point; three dust of 8 buy 6 points.
        ItemStack out = craft(pick, dust, dust.copy(), dust.copy());
        // 100 damage minus the 6 points bought leaves 94.
        assertEquals(94, out.getDamageValue());
        // No dust, two tools, or an undamaged tool each give no result.
        assertTrue(craft(pick.copy()).isEmpty());
        assertTrue(craft(pick.copy(), pick.copy(), dust.copy()).isEmpty());
        assertTrue(craft(new ItemStack(Items.IRON_PICKAXE), dust.copy()).isEmpty());
    }
}
