package com.telranix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.telranix.network.Network;
import com.telranix.registry.ModComponents;
import com.telranix.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/** ITEM-25..31, 48: gem and matter armour, matter tools and their charge, Holy Edge. */
class GearTest {
    @TempDir
    Path dir;
    MinecraftServer server;
    ServerLevel level;
    ServerPlayer p;

    @BeforeEach
    void start() {
        server = TestHost.start(dir);
        level = server.overworld();
        p = TestHost.player(server, "Steve");
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    private void wear(Item... items) {
        EquipmentSlot[] slots = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
        for (int i = 0; i < items.length; i++) if (items[i] != null) p.setItemSlot(slots[i], new ItemStack(items[i]));
    }

    private void gemSet() {
        wear(ModItems.GEM_HELMET.get(), ModItems.GEM_CHESTPLATE.get(), ModItems.GEM_LEGGINGS.get(), ModItems.GEM_BOOTS.get());
    }

    private Zombie zombie(double x, double y, double z) {
        Zombie zombie = EntityTypes.ZOMBIE.create(level, EntitySpawnReason.COMMAND);
        zombie.setPos(x, y, z);
        level.addFreshEntity(zombie);
        return zombie;
    }

    private void ticks(int n) {
        for (int i = 0; i < n; i++) server.tick();
    }

    /** Health lost by a hit of 10 from the given source kind on the player. */
    private float lost(LivingEntity target, net.minecraft.world.damagesource.DamageSource src) {
        float before = target.getHealth();
        target.invulnerableTime = 0;
        target.hurtServer(level, src, 10);
        return before - target.getHealth();
    }

    @Test
    void item25GemArmorPassives() {
        gemSet();
        p.setHealth(10);
        p.getFoodData().setFoodLevel(10);
        p.igniteForSeconds(5);
        p.setShiftKeyDown(true);
        Zombie z = zombie(2.5, 64, 0.5);
        ticks(20);
        assertTrue(p.getAttribute(Attributes.MOVEMENT_SPEED).hasModifier(Identifier.parse("telranix:gem_boots_speed")));
        assertTrue(p.getAttribute(Attributes.JUMP_STRENGTH).hasModifier(Identifier.parse("telranix:gem_boots_jump")));
        assertFalse(p.getAttribute(Attributes.STEP_HEIGHT).hasModifier(Identifier.parse("telranix:gem_boots_step")));
        assertEquals(12, p.getHealth(), 0.01);
        assertTrue(p.getFoodData().getFoodLevel() > 10);
        assertFalse(p.isOnFire());
        assertTrue(z.getX() > 2.5);
    }

    @Test
    void item26GemArmorDamageRules() {
        wear(null, ModItems.GEM_CHESTPLATE.get(), null, ModItems.GEM_BOOTS.get());
        assertEquals(0, lost(p, level.damageSources().onFire()));
        assertEquals(0, lost(p, level.damageSources().fall()));
        assertTrue(lost(p, level.damageSources().magic()) > 0);
        gemSet();
        p.setHealth(20);
        assertEquals(0, lost(p, level.damageSources().explosion(null, null)));
        float hit = lost(p, level.damageSources().mobAttack(zombie(1, 64, 0)));
        assertTrue(hit > 0 && hit <= 1, "" + hit);
        assertEquals(10, lost(p, level.damageSources().magic()), 0.01);
    }

    @Test
    void item27GemArmorActions() {
        Minecraft.getInstance().login(p);
        gemSet();
        ClientPacketDistributor.sendToServer(new Network.GemAction(1));
        assertTrue(p.getItemBySlot(EquipmentSlot.FEET).get(ModComponents.GEM_TOGGLE.get()));
        ticks(1);
        assertTrue(p.getAttribute(Attributes.STEP_HEIGHT).hasModifier(Identifier.parse("telranix:gem_boots_step")));
        level.setBlock(new BlockPos(0, 60, 0), Blocks.STONE.defaultBlockState(), 3);
        p.setXRot(90);
        ClientPacketDistributor.sendToServer(new Network.GemAction(2));
        ClientPacketDistributor.sendToServer(new Network.GemAction(2));
        assertEquals(1, level.getEntitiesOfClass(LightningBolt.class, new AABB(0, 60, 0, 1, 63, 1)).size());
        assertTrue(p.getCooldowns().isOnCooldown(p.getItemBySlot(EquipmentSlot.HEAD)));
        level.setBlock(new BlockPos(0, 63, 2), Blocks.DIRT.defaultBlockState(), 3);
        ClientPacketDistributor.sendToServer(new Network.GemAction(3));
        assertTrue(level.getBlockState(new BlockPos(0, 63, 2)).isAir());
        assertEquals(20, p.getHealth(), 0.01);
        assertTrue(p.getCooldowns().isOnCooldown(p.getItemBySlot(EquipmentSlot.CHEST)));
        ticks(41);
        Config.GEM_OFFENSIVE.set(false);
        level.setBlock(new BlockPos(0, 63, 2), Blocks.DIRT.defaultBlockState(), 3);
        ClientPacketDistributor.sendToServer(new Network.GemAction(3));
        assertFalse(level.getBlockState(new BlockPos(0, 63, 2)).isAir());
    }

    @Test
    void item29StepCharge() {
        Minecraft.getInstance().login(p);
        ItemStack pick = new ItemStack(ModItems.RED_MATTER_PICKAXE.get());
        p.setItemInHand(InteractionHand.MAIN_HAND, pick);
        ModItems.RED_MATTER_PICKAXE.get().setCharge(pick, 2);
        ClientPacketDistributor.sendToServer(new Network.ChangeCharge(false));
        assertEquals(0, pick.get(ModComponents.CHARGE.get()));
        ClientPacketDistributor.sendToServer(new Network.ChangeCharge(true));
        assertEquals(2, pick.get(ModComponents.CHARGE.get()));
        assertTrue(TestHost.last(p).contains("Mining"), TestHost.last(p));
    }

    @Test
    void item48HolyEdge() {
        var reg = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        sword.enchant(reg.getOrThrow(Enchantments.SHARPNESS), 5);
        sword.enchant(reg.getOrThrow(Enchantments.SMITE), 3);
        p.setItemInHand(InteractionHand.MAIN_HAND, sword);
        Zombie z = zombie(1, 64, 0);
        assertEquals(1.15f, com.telranix.enchant.HolyEdge.multiplier(sword), 0.001);
        assertTrue(z.is(net.minecraft.tags.EntityTypeTags.SENSITIVE_TO_SMITE));
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(net.neoforged.bus.api.EventPriority.LOWEST, (net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent e) -> System.out.println("DBG " + e.getAmount() + " " + e.getSource().getEntity() + " " + e.getSource().getDirectEntity()+" "+e.getSource().getWeaponItem()));
        z.getAttribute(Attributes.ARMOR).setBaseValue(0);
        assertEquals(11.5, lost(z, level.damageSources().playerAttack(p)), 0.01);
        LivingEntity cow = EntityTypes.COW.create(level, EntitySpawnReason.COMMAND);
        assertEquals(10, lost(cow, level.damageSources().playerAttack(p)), 0.01);
        Config.HOLY_EDGE_UNDEAD_ONLY.set(false);
        assertEquals(11.5, lost(cow, level.damageSources().playerAttack(p)), 0.01);
    }
}
