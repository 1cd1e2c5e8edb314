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

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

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
import com.telranix.skill.Ability;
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
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ParticleStatus;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.PacketDistributor;

/** CLIENT-1..13: keys, screens, tooltips, overlays and renderers on the stand-in client. */
class ClientTest {
    @TempDir
    Path dir;
    MinecraftServer server;
    ServerPlayer p;
    final Minecraft mc = Minecraft.getInstance();

    @BeforeEach
    void start() {
        server = TestHost.start(dir);
        p = TestHost.player(server, "Alex");
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    void press(int key) {
        mc.pressKey(key);
        mc.releaseKey(key);
        mc.tick();
    }

    GuiGraphicsExtractor render(int x, int y) {
        mc.moveMouse(x, y);
        return mc.render();
    }

    /** Places the block at pos and uses it with an empty hand. */
    void use(Block block, BlockPos pos) {
        ServerLevel level = p.level();
        for (ItemStack held : List.of(new ItemStack(block.asItem()), ItemStack.EMPTY)) {
            p.setItemInHand(InteractionHand.MAIN_HAND, held);
            p.gameMode.useItemOn(p, level, held, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        }
    }

    @Test
    void client1KeysSendTheirPayloads() {
        press(14);
        assertInstanceOf(SkillsScreen.class, mc.gui.screen());
        press(14);
        assertNull(mc.gui.screen());
        ItemStack pick = new ItemStack(ModItems.DARK_MATTER_PICKAXE.get());
        p.setItemInHand(InteractionHand.MAIN_HAND, pick);
        press(25);
        assertEquals(ToolKind.PICKAXE, SkillManager.skills(p).readied);
        press(6);
        press(6);
        mc.setShiftDown(true);
        press(6);
        mc.setShiftDown(false);
        assertEquals(1, ((Chargeable) pick.getItem()).getCharge(pick));
        for (EquipmentSlot s : List.of(EquipmentSlot.HEAD, EquipmentSlot.FEET, EquipmentSlot.CHEST))
            p.setItemSlot(s, new ItemStack(s == EquipmentSlot.HEAD ? ModItems.GEM_HELMET.get() : s == EquipmentSlot.FEET ? ModItems.GEM_BOOTS.get() : ModItems.GEM_CHESTPLATE.get()));
        press(17);
        press(5);
        press(27);
        assertEquals(true, p.getItemBySlot(EquipmentSlot.HEAD).get(ModComponents.GEM_TOGGLE.get()));
        assertEquals(true, p.getItemBySlot(EquipmentSlot.FEET).get(ModComponents.GEM_TOGGLE.get()));
        assertTrue(p.getCooldowns().isOnCooldown(p.getItemBySlot(EquipmentSlot.CHEST)));
        press(10);
        assertInstanceOf(BackSlotScreen.class, mc.gui.screen());
    }

    @Test
    void client2SkillsSheet() {
        PlayerSkills d = SkillManager.skills(p);
        d.levels[Skill.MINING.ordinal()] = 100;
        d.xp[Skill.MINING.ordinal()] = 500;
        d.levels[Skill.REPAIR.ordinal()] = 7;
        Ability a = Skill.MINING.ability();
        d.cooldownUntil[a.ordinal()] = p.level().getGameTime() + 21;
        Network.syncSkills(p);
        press(14);
        Screen s = mc.gui.screen();
        int top = (s.height - (52 + Skill.COUNT * 16)) / 2, left = (s.width - 236) / 2;
        GuiGraphicsExtractor g = render(left + 10, top + 38 + Skill.MINING.ordinal() * 16);
        assertTrue(g.texts().contains("2s"), g.texts().toString());
        assertTrue(g.texts().contains("Power level: 107"), g.texts().toString());
        assertTrue(g.tooltipText().contains("Level 100 - 500/3020 XP"), g.tooltipText().toString());
        g = render(left + 10, top + 38 + Skill.REPAIR.ordinal() * 16);
        System.out.println(g.tooltipText());
    }

    @Test
    void client3InventoryAndAccessoryTabs() {
        mc.gui.setScreen(new InventoryScreen(mc.player));
        List<AccessoryTabs.Tab> tabs = tabs();
        assertEquals(2, tabs.size());
        mc.click(tabs.get(1).getX() + 2, tabs.get(1).getY() + 2, 0);
        BackSlotScreen screen = assertInstanceOf(BackSlotScreen.class, mc.gui.screen());
        GuiGraphicsExtractor g = render(125 + screen.getMenu().slots.get(2).x + 2, 45 + screen.getMenu().slots.get(2).y + 2);
        assertTrue(g.items().stream().anyMatch(i -> i.is(ModItems.IRON_BAND.get())));
        assertTrue(g.items().stream().anyMatch(i -> i.is(Items.ELYTRA)));
        assertTrue(g.items().stream().anyMatch(i -> i.is(ModItems.SANGUINE_TOTEM.get())));
        System.out.println(g.tooltipText());
        tabs = tabs();
        mc.click(tabs.get(0).getX() + 2, tabs.get(0).getY() + 2, 0);
        assertInstanceOf(InventoryScreen.class, mc.gui.screen());
    }

    List<AccessoryTabs.Tab> tabs() {
        render(0, 0);
        return mc.gui.screen().children().stream().filter(c -> c instanceof AccessoryTabs.Tab).map(c -> (AccessoryTabs.Tab) c).toList();
    }

    @Test
    void client4TransmutationScreen() {
        EmcManager.data(p).learn(Identifier.parse("minecraft:diamond"));
        EmcManager.data(p).learn(Identifier.parse("minecraft:cobblestone"));
        server.tick();
        TransmutationMenu.open(p);
        TransmutationScreen s = assertInstanceOf(TransmutationScreen.class, mc.gui.screen());
        int x = (s.width - 200) / 2 + 9, y = (s.height - 222) / 2 + 37;
        GuiGraphicsExtractor g = render(x, y);
        System.out.println(g.texts() + " " + g.tooltipText());
        assertTrue(g.drawn.stream().anyMatch(d -> d.x() == x && d.y() == y && d.color() == 0xA0300050));
        Config.TRANSMUTATION_GATE.set(false);
        g = render(x, y);
        assertTrue(g.drawn.stream().anyMatch(d -> d.x() == x && d.y() == y && d.color() == 0x80600000));
    }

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
            use((Block) cases[i][0], new BlockPos(i * 2, 64, 0));
            assertInstanceOf((Class<?>) cases[i][1], mc.gui.screen());
            if (i == 0) {
                p.containerMenu.slots.get(0).set(new ItemStack(Items.IRON_SWORD));
                mc.tick();
                System.out.println(render(0, 0).texts());
            }
        }
    }

    @Test
    void client6Tooltips() {
        System.out.println(mc.getTooltipLines(new ItemStack(Items.COBBLESTONE, 64)));
        System.out.println(mc.getTooltipLines(new ItemStack(ModItems.RELAY_MK1.get())));
        System.out.println(mc.getTooltipLines(new ItemStack(ModItems.LOW_COVALENCE_DUST.get())));
    }

    @Test
    void client7TotemPopOverlay() {
        PacketDistributor.sendToPlayer(p, new Network.SanguineTotemPop(true));
        assertTrue(mc.gameRenderer.itemActivationItem.is(ModItems.AZURE_TOTEM.get()));
    }

    @Test
    void client8BackGliderDrawnAsWings() {
        BackSlot.set(p, new ItemStack(Items.ELYTRA));
        p.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.IRON_CHESTPLATE));
        mc.tick();
        assertEquals(1, mc.getEntityRenderDispatcher().submit(mc.player).items("wings").size());
        p.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.ELYTRA));
        mc.tick();
        assertEquals(0, mc.getEntityRenderDispatcher().submit(mc.player).items("wings").size());
    }

    @Test
    void client9EmberTrail() {
        p.setFallFlying(true);
        for (ParticleStatus s : ParticleStatus.values()) {
            mc.options.particles().set(s);
            mc.particleEngine.clearParticles();
            mc.tick();
            System.out.println(s + " " + mc.particleEngine.particles.stream().filter(x -> x instanceof EmberParticle).count());
        }
    }

    @Test
    void client10VariantRecolouring() throws Exception {
        Path root = Path.of(ClientTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Path png = root.resolve("assets/telranix_t/textures/t.png");
        Files.createDirectories(png.getParent());
        BufferedImage img = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
        img.setRGB(0, 0, 0xFFCC2020);
        img.setRGB(1, 0, 0xFF808080);
        ImageIO.write(img, "png", png.toFile());
        try {
            Identifier base = Identifier.parse("telranix_t:textures/t.png");
            Identifier egg = VariantTextures.get(base, VariantKind.EGG);
            assertEquals(TelraNix.id("variant/egg/telranix_t/textures/t.png"), egg);
            NativeImage out = ((DynamicTexture) mc.getTextureManager().getTexture(egg)).getPixels();
            System.out.println(Integer.toHexString(out.getPixel(0, 0)) + " " + Integer.toHexString(out.getPixel(1, 0)));
            NativeImage tamed = ((DynamicTexture) mc.getTextureManager().getTexture(VariantTextures.get(base, VariantKind.TAMED))).getPixels();
            System.out.println(Integer.toHexString(tamed.getPixel(0, 0)) + " " + Integer.toHexString(tamed.getPixel(1, 0)));
            mc.reloadResources();
            assertNull(mc.getTextureManager().getTexture(egg));
            Zombie z = EntityTypes.ZOMBIE.create(p.level(), EntitySpawnReason.COMMAND);
            Variants.set(z, new VariantData(VariantKind.EGG, p.getUUID(), false, 0, 0));
            var state = mc.getEntityRenderDispatcher().extractEntity(z, 0);
            System.out.println(VariantTextures.forState(state, base));
        } finally {
            Files.delete(png);
        }
    }

    @Test
    void client11PedestalDrawsItsItem() {
        BlockPos pos = new BlockPos(0, 64, 0);
        use(ModBlocks.DM_PEDESTAL.get(), pos);
        ItemStack ring = new ItemStack(ModItems.SWIFTWOLF_RING.get());
        p.setItemInHand(InteractionHand.MAIN_HAND, ring);
        p.gameMode.useItemOn(p, p.level(), ring, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        PedestalBlockEntity be = (PedestalBlockEntity) p.level().getBlockEntity(pos);
        var c = mc.getBlockEntityRenderDispatcher().submit(be, 0);
        System.out.println(c.submitted);
    }

    @Test
    void client12ConfigScreen() {
        var mod = ModLoader.getMod("telranix");
        mc.gui.setScreen(mod.getExtensionPoint(IConfigScreenFactory.class).createScreen(mod, null));
        System.out.println(render(0, 0).texts());
    }

    @Test
    void client13LogoutClearsClientState() {
        SyncedState.levels[0] = 5;
        assertTrue(EmcValues.CLIENT.size() > 0);
        server.getPlayerList().remove(p);
        assertEquals(0, SyncedState.levels[0]);
        assertEquals(0, EmcValues.CLIENT.size());
    }
}
