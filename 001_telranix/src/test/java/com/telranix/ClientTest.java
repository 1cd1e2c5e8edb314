/*
 * Drives the client side against the same in-process server. Keys are queued and read on
 * mc.tick(), screens render into a GuiGraphicsExtractor that records texts, tooltips, items and
 * draw calls, and renderers are asked what they submit. A test acts either through the client
 * (press, render, click) or by changing server data and ticking, so the sync reaches SyncedState
 * and the screens. Mouse positions are computed from fixed panel sizes such as 236 for the skills
 * sheet and 200 by 222 for transmutation, so these offsets must follow the screens' layouts.
 */
package com.telranix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.NativeImage;
import com.telranix.alch.AlchemicalStorageScreen;
import com.telranix.block.entity.PedestalBlockEntity;
import com.telranix.client.AccessoryTabs;
import com.telranix.client.ArcaneEnchanterScreen;
import com.telranix.client.BackSlotScreen;
import com.telranix.client.CondenserScreen;
import com.telranix.client.EmberParticle;
import com.telranix.client.MatterFurnaceScreen;
import com.telranix.client.RelayScreen;
import com.telranix.client.SkillsScreen;
import com.telranix.client.TransmutationScreen;
import com.telranix.client.variant.VariantTextures;
import com.telranix.emc.EmcManager;
import com.telranix.emc.EmcValues;
import com.telranix.item.BackSlot;
import com.telranix.item.Chargeable;
import com.telranix.menu.TransmutationMenu;
import com.telranix.network.Network;
import com.telranix.registry.ModBlocks;
import com.telranix.registry.ModComponents;
import com.telranix.registry.ModItems;
import com.telranix.skill.PlayerSkills;
import com.telranix.skill.Skill;
import com.telranix.skill.SkillManager;
import com.telranix.skill.ToolKind;
import com.telranix.variant.VariantData;
import com.telranix.variant.VariantKind;
import com.telranix.variant.Variants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ParticleStatus;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.PacketDistributor;

/** CLIENT-1..13: keys, screens, tooltips, overlays and renderers on the stand-in client. */
class ClientTest extends ServerTest {
    ServerPlayer p;
    /**
     * Read once; every helper drives this same client object.
     */
    final Minecraft mc = Minecraft.getInstance();

    @BeforeEach
    void start() {
        startServer();
        p = TestHost.player(server, "Alex");
    }

    void press(int key) {
        // Press and release are both queued before the tick, so one tick handles one complete
        // keypress.
        mc.pressKey(key);
        mc.releaseKey(key);
        mc.tick();
    }

    GuiGraphicsExtractor render(int x, int y) {
        // The mouse moves first so that hover tooltips for that point appear in the returned
        // capture.
        mc.moveMouse(x, y);
        return mc.render();
    }

    /** Places the block at pos and uses it with an empty hand. */
    void use(Block block, BlockPos pos) {
        ServerLevel level = p.level();
        // The first pass places the block from the hand and the second uses it with an empty hand.
        // Both passes aim at the top face of pos.
        for (ItemStack held : List.of(new ItemStack(block.asItem()), ItemStack.EMPTY)) {
            p.setItemInHand(InteractionHand.MAIN_HAND, held);
            p.gameMode.useItemOn(p, level, held, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        }
    }

    @Test
    void client1KeysSendTheirPayloads() {
        // The same key opens the skills sheet and then closes it.
        press(14);
        assertInstanceOf(SkillsScreen.class, mc.gui.screen());
        press(14);
        assertNull(mc.gui.screen());
        ItemStack pick = hold(ModItems.DARK_MATTER_PICKAXE.get());
        // Readying the held pickaxe sets the readied tool kind. One press of key 6 then leaves
        // charge 1.
        press(25);
        assertEquals(ToolKind.PICKAXE, SkillManager.skills(p).readied);
        press(6);
        assertEquals(1, ((Chargeable) pick.getItem()).getCharge(pick));
        wear(EquipmentSlot.HEAD, ModItems.GEM_HELMET.get());
        wear(EquipmentSlot.FEET, ModItems.GEM_BOOTS.get());
        wear(EquipmentSlot.CHEST, ModItems.GEM_CHESTPLATE.get());
        press(17);
        press(5);
        press(27);
        // Puts stone three blocks ahead along the view line. The helmet is off cooldown before key
        // 29 and on cooldown after it.
        p.level().setBlockAndUpdate(BlockPos.containing(p.getEyePosition().add(p.getLookAngle().scale(3))), Blocks.STONE.defaultBlockState());
        assertFalse(p.getCooldowns().isOnCooldown(p.getItemBySlot(EquipmentSlot.HEAD)));
        press(29);
        assertTrue(p.getCooldowns().isOnCooldown(p.getItemBySlot(EquipmentSlot.HEAD)));
        // The earlier key presses switched the helmet and boots toggles on, and the chestplate has
        // its own cooldown running.
        assertEquals(true, p.getItemBySlot(EquipmentSlot.HEAD).get(ModComponents.GEM_TOGGLE.get()));
        assertEquals(true, p.getItemBySlot(EquipmentSlot.FEET).get(ModComponents.GEM_TOGGLE.get()));
        assertTrue(p.getCooldowns().isOnCooldown(p.getItemBySlot(EquipmentSlot.CHEST)));
        press(10);
        assertInstanceOf(BackSlotScreen.class, mc.gui.screen());
    }

    ItemStack hold(Item item) {
        ItemStack stack = new ItemStack(item);
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    void wear(EquipmentSlot slot, Item item) { p.setItemSlot(slot, new ItemStack(item)); }

    /** Presses queued in one tick all count; presses while a screen is open are dropped; shift steps the charge down. */
    @Test
    void keyRules() {
        ItemStack pick = hold(ModItems.RED_MATTER_PICKAXE.get());
        // Two presses queued before one tick both count, giving charge 2.
        mc.pressKey(6);
        mc.pressKey(6);
        mc.tick();
        assertEquals(2, ((Chargeable) pick.getItem()).getCharge(pick));
        // Three shifted presses step down from charge 2 and are asserted to end on maxCharge.
        mc.setShiftDown(true);
        press(6);
        press(6);
        press(6);
        mc.setShiftDown(false);
        assertEquals(((Chargeable) pick.getItem()).maxCharge(), ((Chargeable) pick.getItem()).getCharge(pick));
        press(10);
        // With the key-10 screen open, a second key 10 and key 14 are both ignored, so the same
        // screen instance stays.
        Screen open = mc.gui.screen();
        press(10);
        press(14);
        assertSame(open, mc.gui.screen());
    }

    /** Opens the skills sheet and renders it with the mouse over the skill's row. */
    GuiGraphicsExtractor skillsRow(Skill skill) {
        if (!(mc.gui.screen() instanceof SkillsScreen)) mc.gui.setScreen(new SkillsScreen());
        Screen s = mc.gui.screen();
        // x is the left edge of a 236-wide panel plus 10. y centres a panel 52 + 16 per skill
        // tall, then moves 38 down to the first row and 16 per row. For example, a screen 400 wide
        // gives x = 82 + 10 = 92, and the row for ordinal 2 sits 32 below the first row.
        return render((s.width - 236) / 2 + 10, (s.height - (52 + Skill.COUNT * 16)) / 2 + 38 + skill.ordinal() * 16);
    }

    void cooldown(Skill skill, long ticks) {
        // Stored per ability, at the skill's ability ordinal, as an absolute game time. syncSkills
        // pushes it to the client so the sheet can show it.
        SkillManager.skills(p).cooldownUntil[skill.ability().ordinal()] = p.level().getGameTime() + ticks;
        Network.syncSkills(p);
    }

    @Test
    void client2SkillsSheet() {
        PlayerSkills d = SkillManager.skills(p);
        // The sheet is asserted to show power level 107, which is mining 100 plus repair 7.
        d.levels[Skill.MINING.ordinal()] = 100;
        d.xp[Skill.MINING.ordinal()] = 500;
        d.levels[Skill.REPAIR.ordinal()] = 7;
        // With 21 ticks left the sheet shows 2s, because 1.05 seconds rounds up.
        cooldown(Skill.MINING, 21);
        press(14);
        GuiGraphicsExtractor g = skillsRow(Skill.MINING);
        assertTrue(g.texts().contains("2s"));
        assertTrue(g.texts().contains("Power level: 107"));
        assertTrue(g.tooltipText().contains("Level 100 - 500/3020 XP"));
        // REPAIR at level 7 still shows when its ability unlocks, so the tooltip follows the
        // hovered row's skill.
        assertTrue(String.join("|", skillsRow(Skill.REPAIR).tooltipText()).contains("Super Repair unlocks at level"));
    }

    /** Cooldowns round up to whole seconds; a running ability shows ▶, a ready one ✔; perks need the config. */
    @Test
    void skillsSheetRules() {
        // Exactly 20 ticks shows 1s, not 2s. Zero ticks then shows the ready mark.
        cooldown(Skill.MINING, 20);
        assertTrue(skillsRow(Skill.MINING).texts().contains("1s"));
        cooldown(Skill.MINING, 0);
        assertTrue(skillsRow(Skill.MINING).texts().contains("✔"));
        // Set directly on the client state, without the server, to show the running-ability mark
        // for up to 5 ticks.
        SyncedState.activeAbility = Skill.MINING.ability().ordinal();
        SyncedState.activeUntil = p.level().getGameTime() + 5;
        assertTrue(skillsRow(Skill.MINING).texts().contains("▶"));
        // The perk line with 2,048 appears while the config is loaded. After server.stop the
        // config is unloaded and the line disappears.
        assertTrue(String.join("|", skillsRow(Skill.TRANSMUTATION).tooltipText()).contains("2,048"));
        server.stop();
        assertFalse(Config.loaded());
        assertFalse(String.join("|", skillsRow(Skill.TRANSMUTATION).tooltipText()).contains("2,048"));
        startServer();
    }

    @Test
    void client3InventoryAndAccessoryTabs() {
        mc.gui.setScreen(new InventoryScreen(mc.player));
        Screen inventory = mc.gui.screen();
        List<AccessoryTabs.Tab> tabs = tabs();
        assertEquals(2, tabs.size());
        // Tab 0 leaves the same inventory screen instance in place, and tab 1 opens the back-slot
        // screen.
        click(tabs.get(0));
        assertSame(inventory, mc.gui.screen());
        click(tabs.get(1));
        BackSlotScreen screen = assertInstanceOf(BackSlotScreen.class, mc.gui.screen());
        for (int i = 0; i < 4; i++) {
            // 125,45 is used as the screen's top-left. Adding 2 puts the mouse inside slot i, and
            // slots 0 to 3 are expected as ring, ring, back and necklace.
            GuiGraphicsExtractor g = render(125 + screen.getMenu().slots.get(i).x + 2, 45 + screen.getMenu().slots.get(i).y + 2);
            assertEquals(List.of(new String[] {"Ring slot", "Ring slot", "Back slot (glider)", "Necklace slot"}[i]), g.tooltipText());
            // The empty slots draw sample items: two iron bands, an elytra and a sanguine totem.
            if (i == 0) assertEquals(List.of(ModItems.IRON_BAND.get(), ModItems.IRON_BAND.get(), Items.ELYTRA, ModItems.SANGUINE_TOTEM.get()),
                    g.items().subList(0, 4).stream().map(ItemStack::getItem).toList());
        }
        // The slot captions end where the inventory label starts.
        List<GuiGraphicsExtractor.Drawn> texts = render(0, 0).drawn.stream().filter(d -> d.kind().equals("text")).toList();
        GuiGraphicsExtractor.Drawn label = texts.stream().filter(d -> d.text().equals("Inventory")).findFirst().orElseThrow();
        for (var t : texts) assertTrue(t == label || t.y2() <= label.y() || t.x2() <= label.x(), t.toString());
        // tabs() is read again because the back-slot screen has its own tab widgets.
        click(tabs().get(0));
        assertInstanceOf(InventoryScreen.class, mc.gui.screen());
    }

    List<AccessoryTabs.Tab> tabs() {
        render(0, 0);
        return mc.gui.screen().children().stream().filter(c -> c instanceof AccessoryTabs.Tab).map(c -> (AccessoryTabs.Tab) c).toList();
    }

    void click(AccessoryTabs.Tab tab) { mc.click(tab.getX() + 2, tab.getY() + 2, 0); }

    @Test
    void client4TransmutationScreen() {
        // Learning diamond puts it in the grid, and the tick syncs that knowledge to the client.
        EmcManager.data(p).learn(Identifier.parse("minecraft:diamond"));
        server.tick();
        TransmutationMenu.open(p);
        TransmutationScreen s = assertInstanceOf(TransmutationScreen.class, mc.gui.screen());
        // First grid cell of a 200 by 222 panel, at left + 9 and top + 37.
        int x = (s.width - 200) / 2 + 9, y = (s.height - 222) / 2 + 37;
        // With the gate on and no EMC the cell carries one tint. Turning the gate off changes it
        // to another, and 10000 EMC synced by a server tick and a client tick removes that tint.
        assertTrue(tint(x, y, 0xA0300050));
        Config.TRANSMUTATION_GATE.set(false);
        assertTrue(tint(x, y, 0x80600000));
        EmcManager.data(p).setEmc(10000);
        server.tick();
        mc.tick();
        assertFalse(tint(x, y, 0x80600000));
        mc.click(x, y, 0);
        // Clicking the cell buys one diamond at 8192, leaving 10000 - 8192 = 1808 EMC.
        assertEquals(10000 - 8192, EmcManager.data(p).emc());
    }

    /**
     * True only for a draw call placed exactly at x,y in that colour, so the cell's overlay must
     * start at the cell corner.
     */
    boolean tint(int x, int y, int color) { return render(x, y).drawn.stream().anyMatch(d -> d.x() == x && d.y() == y && d.color() == color); }

    /** Search by name or id; the search box keeps typed keys (E does not close the screen) but lets key 41 through. */
    @Test
    void transmutationSearchRules() {
        // Learned in this order, and shown() is expected to list them in the same order.
        for (String id : List.of("diamond", "cobblestone", "stone")) EmcManager.data(p).learn(Identifier.withDefaultNamespace(id));
        server.tick();
        TransmutationMenu.open(p);
        TransmutationScreen s = (TransmutationScreen) mc.gui.screen();
        assertEquals(List.of("minecraft:diamond", "minecraft:cobblestone", "minecraft:stone"), shown());
        // Clicks the search box at panel left + 10 and top + 22 so it takes typed text.
        mc.click((s.width - 200) / 2 + 10, (s.height - 222) / 2 + 22, 0);
        mc.typeText("Cobble");
        assertEquals(List.of("minecraft:cobblestone"), shown());
        // Six presses of key 259, one per letter of Cobble, must empty the box, because only stone
        // is matched after the id is typed.
        for (int i = 0; i < 6; i++) mc.pressKey(259);
        mc.typeText("minecraft:stone");
        assertEquals(List.of("minecraft:stone"), shown());
        mc.pressKey(InputConstants.KEY_E);
        assertSame(s, mc.gui.screen());
        // keyPressed returns false for key 41, so the box passes that key on, while typed E is
        // kept and the screen stays open.
        assertFalse(s.keyPressed(new KeyEvent(41, 0, 0)));
        mc.typeText("xyz");
        assertEquals(List.of(), shown());
    }

    /**
     * Lists the item ids of every item drawn, dropping air entries so empty cells are not counted.
     */
    List<String> shown() { return render(0, 0).items().stream().map(i -> BuiltInRegistries.ITEM.getKey(i.getItem()).toString()).filter(id -> !id.equals("minecraft:air")).toList(); }

    @Test
    void client5MenuScreens() {
        TransmutationMenu.open(p);
        assertInstanceOf(TransmutationScreen.class, mc.gui.screen());
        BackSlot.open(p);
        assertInstanceOf(BackSlotScreen.class, mc.gui.screen());
        Object[][] cases = {{ModBlocks.ARCANE_ENCHANTER.get(), ArcaneEnchanterScreen.class}, {ModBlocks.ENERGY_CONDENSER.get(), CondenserScreen.class},
                {ModBlocks.RELAY_MK1.get(), RelayScreen.class}, {ModBlocks.DM_FURNACE.get(), MatterFurnaceScreen.class},
                {ModBlocks.ALCHEMICAL_CHEST.get(), AlchemicalStorageScreen.class}};
        for (int i = 0; i < cases.length; i++) {
            // Blocks are placed two apart along x so each use reaches its own block.
            use((Block) cases[i][0], new BlockPos(i * 2, 64, 0));
            assertInstanceOf((Class<?>) cases[i][1], mc.gui.screen());
            // Each screen's title text is the block's name.
            assertTrue(render(0, 0).texts().contains(((Block) cases[i][0]).getName().getString()));
        }
        // A fresh enchanter at z 4. Putting an iron sword in slot 0 and ticking the client is
        // expected to list Sharpness with the level label -/V.
        use(ModBlocks.ARCANE_ENCHANTER.get(), new BlockPos(0, 64, 4));
        p.containerMenu.slots.get(0).set(new ItemStack(Items.IRON_SWORD));
        mc.tick();
        List<String> texts = render(0, 0).texts();
        assertTrue(texts.contains("Sharpness") && texts.contains("-/V"));
    }

    String tooltip(ItemStack stack) { return String.join("|", mc.getTooltipLines(stack).stream().map(c -> c.getString()).toList()); }

    @Test
    void client6Tooltips() {
        // 64 cobblestone at 1 EMC each gives a stack line of 64 × 1 = 64.
        assertEquals("Cobblestone|EMC: 1|Stack EMC: 64", tooltip(new ItemStack(Items.COBBLESTONE, 64)));
        assertTrue(tooltip(new ItemStack(ModItems.RELAY_MK1.get())).contains("Transfer: 64 EMC/t, capacity: 10,000 EMC, fuel slots: 7"));
        assertTrue(tooltip(new ItemStack(ModItems.LOW_COVALENCE_DUST.get())).contains("Repairs tools and armour in a crafting grid."));
    }

    /** One item shows no stack line; an item without EMC shows no EMC line. */
    @Test
    void tooltipRules() {
        // A single item shows no stack line.
        assertEquals("Cobblestone|EMC: 1", tooltip(new ItemStack(Items.COBBLESTONE)));
        assertFalse(tooltip(new ItemStack(Items.SPAWNER)).contains("EMC"));
    }

    @Test
    void client7TotemPopOverlay() {
        // true shows the azure totem and one particle; false shows the sanguine totem.
        PacketDistributor.sendToPlayer(p, new Network.SanguineTotemPop(true));
        assertTrue(mc.gameRenderer.itemActivationItem.is(ModItems.AZURE_TOTEM.get()));
        assertEquals(1, mc.particleEngine.particles.size());
        PacketDistributor.sendToPlayer(p, new Network.SanguineTotemPop(false));
        assertTrue(mc.gameRenderer.itemActivationItem.is(ModItems.SANGUINE_TOTEM.get()));
    }

    /**
     * Items the player renderer submits under the "wings" key.
     */
    List<ItemStack> wings() { return mc.getEntityRenderDispatcher().submit(mc.player).items("wings"); }

    @Test
    void client8BackGliderDrawnAsWings() {
        BackSlot.set(p, new ItemStack(Items.ELYTRA));
        wear(EquipmentSlot.CHEST, Items.IRON_CHESTPLATE);
        mc.tick();
        // A back glider is drawn as wings over a chestplate. With an elytra in the chest slot, the
        // back layer draws nothing.
        assertTrue(wings().get(0).is(Items.ELYTRA));
        wear(EquipmentSlot.CHEST, Items.ELYTRA);
        mc.tick();
        assertEquals(List.of(), wings());
    }

    long embers() {
        // Cleared first so the count covers only what one client tick adds.
        mc.particleEngine.clearParticles();
        mc.tick();
        return mc.particleEngine.particles.stream().filter(x -> x instanceof EmberParticle).count();
    }

    @Test
    void client9EmberTrail() {
        p.setFallFlying(true);
        for (ParticleStatus s : ParticleStatus.values()) {
            mc.options.particles().set(s);
            // In ordinal order ALL, DECREASED and MINIMAL, one tick yields 3, 1 and 0 embers.
            assertEquals(List.of(3L, 1L, 0L).get(s.ordinal()), embers());
        }
        // Restores ALL, the setting emberTrailRules counts against.
        mc.options.particles().set(ParticleStatus.ALL);
    }

    /** Other gliders count within 96 blocks; far, invisible or walking players get no trail. */
    @Test
    void emberTrailRules() {
        ServerPlayer other = TestHost.player(server, "Steve");
        other.setFallFlying(true);
        // 90 blocks away is inside the 96-block range, and 100 is outside it.
        other.snapTo(p.getX() + 90, p.getY(), p.getZ(), 0, 0);
        // All 3 embers come from the other glider, since p is not flying yet.
        assertEquals(3, embers());
        other.snapTo(p.getX() + 100, p.getY(), p.getZ(), 0, 0);
        assertEquals(0, embers());
        p.setFallFlying(true);
        p.setInvisible(true);
        // p now flies but is invisible, and the other player is out of range, so no embers appear.
        assertEquals(0, embers());
    }

    @Test
    void client10VariantRecolouring() throws Exception {
        // Writes a 2x1 PNG under a telranix_t namespace on the test classpath so textures can be
        // loaded from it. The finally block deletes it again.
        Path png = Path.of(ClientTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()).resolve("assets/telranix_t/textures/t.png");
        Files.createDirectories(png.getParent());
        BufferedImage img = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
        img.setRGB(0, 0, 0xFFCC2020);
        img.setRGB(1, 0, 0xFF808080);
        ImageIO.write(img, "png", png.toFile());
        try {
            Identifier base = Identifier.parse("telranix_t:textures/t.png");
            Identifier egg = VariantTextures.get(base, VariantKind.EGG);
            // The variant id nests kind, namespace and path under the mod's variant folder.
            assertEquals(TelraNix.id("variant/egg/telranix_t/textures/t.png"), egg);
            int px = pixels(egg).getPixel(0, 0);
            // Egg recolouring moves the red pixel's HSB hue to about 0.6 on the 0 to 1 scale.
            assertEquals(0.6f, java.awt.Color.RGBtoHSB(px >> 16 & 255, px >> 8 & 255, px & 255, null)[0], 0.01f);
            assertEquals(0xFF7E0B0B, pixels(VariantTextures.get(base, VariantKind.TAMED)).getPixel(0, 0));
            // A second request returns the same Identifier object, so the result is cached.
            assertSame(egg, VariantTextures.get(base, VariantKind.EGG));
            mc.reloadResources();
            // A resource reload drops the generated texture from the texture manager.
            assertNull(mc.getTextureManager().getTexture(egg));
            Zombie z = EntityTypes.ZOMBIE.create(p.level(), EntitySpawnReason.COMMAND);
            // A zombie without variant data keeps the base texture, one with EGG data gets the egg
            // texture, and a null render state falls back to base.
            assertEquals(base, VariantTextures.forState(mc.getEntityRenderDispatcher().extractEntity(z, 0), base));
            Variants.set(z, new VariantData(VariantKind.EGG, p.getUUID(), false, 0, 0));
            assertEquals(egg, VariantTextures.forState(mc.getEntityRenderDispatcher().extractEntity(z, 0), base));
            assertEquals(base, VariantTextures.forState(null, base));
        } finally {
            // Deletes the file and then each parent folder, stopping before assets. Files.delete
            // fails on a folder that is not empty.
            for (Path f = png; !f.endsWith("assets"); f = f.getParent()) Files.delete(f);
        }
        Identifier missing = Identifier.parse("telranix_t:textures/none.png");
        // A base texture that does not exist comes back unchanged.
        assertEquals(missing, VariantTextures.get(missing, VariantKind.HYBRID));
    }

    NativeImage pixels(Identifier id) { return ((DynamicTexture) mc.getTextureManager().getTexture(id)).getPixels(); }

    @Test
    void client11PedestalDrawsItsItem() {
        BlockPos pos = new BlockPos(0, 64, 0);
        use(ModBlocks.DM_PEDESTAL.get(), pos);
        PedestalBlockEntity be = (PedestalBlockEntity) p.level().getBlockEntity(pos);
        // An empty pedestal submits nothing. After the ring is used on it, the item is drawn at y
        // 1.0, and an active pedestal draws it higher than 1.1.
        assertEquals(List.of(), mc.getBlockEntityRenderDispatcher().submit(be, 0).submitted);
        ItemStack ring = hold(ModItems.SWIFTWOLF_RING.get());
        p.gameMode.useItemOn(p, p.level(), ring, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        var drawn = mc.getBlockEntityRenderDispatcher().submit(be, 0).submitted;
        assertTrue(drawn.get(0).item().is(ModItems.SWIFTWOLF_RING.get()));
        assertEquals(1.0, drawn.get(0).pose().y());
        be.setActive(true);
        assertTrue(mc.getBlockEntityRenderDispatcher().submit(be, 0).submitted.get(0).pose().y() > 1.1);
    }

    @Test
    void client12ConfigScreen() {
        var mod = ModLoader.getMod("telranix");
        mc.gui.setScreen(mod.getExtensionPoint(IConfigScreenFactory.class).createScreen(mod, null));
        // The config screen lists the server config file by name.
        assertTrue(render(0, 0).texts().contains("SERVER: telranix-server.toml"));
    }

    @Test
    void client13LogoutClearsClientState() {
        EmcManager.data(p).setEmc(500);
        // The tick syncs 500 EMC and the value table to the client. Removing the player from the
        // list resets both.
        server.tick();
        assertEquals(500, SyncedState.emc);
        assertTrue(EmcValues.CLIENT.size() > 0);
        server.getPlayerList().remove(p);
        assertEquals(0, SyncedState.emc);
        assertEquals(0, EmcValues.CLIENT.size());
    }
}
