/*
 * Checks combat skills on a live server. It covers XP from hits, damage bonuses and chance perks
 * at high levels, area abilities from axes and swords, unarmed readying and disarm, archery,
 * acrobatics on falls and dodges, and bleeding. Damage is measured as the health a target loses
 * around a single hit, arrow or fall. Chance perks are forced by until(), which reseeds the
 * player's random generator and repeats the attempt until the perk's chat message appears. start()
 * fixes the XP multiplier at 1.0 so the XP figures are exact.
 */
package com.telranix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.Supplier;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.telranix.network.Network;
import com.telranix.registry.ModComponents;
import com.telranix.registry.ModItems;
import com.telranix.skill.Ability;
import com.telranix.skill.Bleed;
import com.telranix.skill.PlayerSkills;
import com.telranix.skill.Skill;
import com.telranix.skill.SkillManager;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/** SKILL-13..19: combat XP and perks, acrobatics, bleeding. */
class CombatTest extends ServerTest {
    ServerPlayer p;
    PlayerSkills data;

    @BeforeEach
    void start() {
        startServer();
        p = TestHost.player(server, "Alex");
        // The player stands at x 0.5 and mobs spawn at x 2 or beyond on the same row, so every
        // distance runs along x.
        p.setPos(0.5, 64, 0.5);
        data = SkillManager.skills(p);
        Config.XP_MULTIPLIER.set(1.0);
    }

    private <T extends LivingEntity> T mob(EntityType<T> type, double x, EntitySpawnReason reason) {
        T e = type.spawn(level, new BlockPos((int) x, 64, 0), reason);
        // Moved to the exact x and the row centre z 0.5 so distances to the player are exact.
        e.setPos(x, 64, 0.5);
        return e;
    }

    private <T extends LivingEntity> T mob(EntityType<T> type, double x) {
        return mob(type, x, EntitySpawnReason.COMMAND);
    }

    private void hold(Item item, Skill skill, int lvl) {
        // Items.AIR maps to EMPTY so the unarmed tests hold nothing.
        p.setItemInHand(InteractionHand.MAIN_HAND, item == Items.AIR ? ItemStack.EMPTY : new ItemStack(item));
        SkillManager.setLevel(p, skill, lvl);
    }

    /** Health the target lost to one melee hit by the player. */
    private float hit(LivingEntity target) {
        float h = target.getHealth();
        p.attack(target);
        return h - target.getHealth();
    }

    /** Repeats a seeded try until the player hears the message; returns the last try's result. */
    private float until(String message, Supplier<Float> attempt) {
        float r = 0;
        // Checks for the message before each try and stops at the first seed that produced it,
        // giving up after 199 seeds. If the message was already in the log, no try runs and 0 is
        // returned.
        for (long seed = 1; seed < 200 && !text().contains(message); seed++) {
            // Seeds are scaled by a fixed constant, so the same sequence of tries repeats on every
            // run.
            p.getRandom().setSeed(seed * 0x9E3779B97F4A7C15L);
            r = attempt.get();
        }
        // On failure, reports the whole chat log.
        assertTrue(text().contains(message), text());
        return r;
    }

    private String text() {
        return String.join("|", p.messages.stream().map(m -> m.getString()).toList());
    }

    private float xp(Skill skill) {
        return data.xp(skill);
    }

    @Test
    void skill13CombatXp() {
        hold(Items.IRON_SWORD, Skill.SWORDS, 0);
        // An iron sword deals 6 to a skeleton for 60 XP. The same 6 on a cow adds 30, the PvP
        // multiplier of 0.5 adds 30, the spawner multiplier of 0.25 adds 15, and an armour stand
        // adds nothing.
        assertEquals(6, hit(mob(EntityTypes.SKELETON, 2)), 0.001);
        assertEquals(60, xp(Skill.SWORDS), 0.01);
        hit(mob(EntityTypes.COW, 2));
        assertEquals(90, xp(Skill.SWORDS), 0.01);
        Config.PVP_XP_MULTIPLIER.set(0.5);
        ServerPlayer q = TestHost.player(server, "Bob");
        q.setPos(2, 64, 0.5);
        hit(q);
        assertEquals(120, xp(Skill.SWORDS), 0.01);
        Config.SPAWNER_MOB_XP_MULTIPLIER.set(0.25);
        hit(mob(EntityTypes.SKELETON, 2, EntitySpawnReason.SPAWNER));
        assertEquals(135, xp(Skill.SWORDS), 0.01);
        hit(mob(EntityTypes.ARMOR_STAND, 2));
        assertEquals(135, xp(Skill.SWORDS), 0.01);
    }

    @Test
    void skill14Axes() {
        hold(Items.IRON_AXE, Skill.AXES, 0);
        float base = hit(mob(EntityTypes.IRON_GOLEM, 2));
        SkillManager.setLevel(p, Skill.AXES, 1000);
        p.getRandom().setSeed(0);
        float plain = hit(mob(EntityTypes.IRON_GOLEM, 2));
        // Level 1000 with seed 0 gives a plain hit of base + 4, and a critical doubles that.
        assertEquals(base + 4, plain, 0.001);
        assertEquals(plain * 2, until("Critical", () -> hit(mob(EntityTypes.IRON_GOLEM, 2))), 0.001);
        SkillManager.setLevel(p, Skill.AXES, 0);
        // This skeleton stands outside the direct hit. Using the axe readies the ability, the next
        // hit starts it, and near takes half of dealt.
        LivingEntity near = mob(EntityTypes.SKELETON, 4);
        p.gameMode.useItem(p, level, p.getMainHandItem(), InteractionHand.MAIN_HAND);
        float dealt = hit(mob(EntityTypes.SKELETON, 2));
        assertTrue(active(Ability.SKULL_SPLITTER));
        assertEquals(dealt / 2, near.getMaxHealth() - near.getHealth(), 0.001);
    }

    private boolean active(Ability a) {
        return data.activeAbility(level.getGameTime()) == a;
    }

    @Test
    void skill15Swords() {
        hold(Items.IRON_SWORD, Skill.SWORDS, 1000);
        // Any single hit at level 1000 that reports bleeding is enough, and its damage is not
        // used.
        until("bleeding", () -> hit(mob(EntityTypes.SKELETON, 2)));
        SkillManager.setLevel(p, Skill.SWORDS, 0);
        LivingEntity near = mob(EntityTypes.SKELETON, 4);
        TamableAnimal pet = mob(EntityTypes.WOLF, 3);
        // A tamed wolf of the player inside the strike's reach must not be harmed.
        pet.tame(p);
        p.gameMode.useItem(p, level, p.getMainHandItem(), InteractionHand.MAIN_HAND);
        float dealt = hit(mob(EntityTypes.SKELETON, 2));
        assertTrue(active(Ability.SERRATED_STRIKES));
        assertEquals(dealt / 4, near.getMaxHealth() - near.getHealth(), 0.001);
        assertEquals(pet.getMaxHealth(), pet.getHealth());
        // Discards every other living entity within 9 blocks of near, including the pet and the
        // hit skeleton, so only near's bleed changes its health.
        level.getEntitiesOfClass(LivingEntity.class, near.getBoundingBox().inflate(9), e -> e != near && e != p).forEach(LivingEntity::discard);
        for (int i = 0; i < 80; i++) server.tick();
        // Over 80 ticks the bleed adds 2 damage on top of the splash.
        assertEquals(dealt / 4 + 2, near.getMaxHealth() - near.getHealth(), 0.001);
    }

    @Test
    void skill15MatterSwordSplash() {
        ItemStack sword = new ItemStack(ModItems.RED_MATTER_SWORD.get());
        // Charge 1. The splash hits the skeleton 4.5 blocks from the player (3 from the victim)
        // but not the one 6.5 away (5 from the victim).
        sword.set(ModComponents.CHARGE.get(), 1);
        SkillManager.setLevel(p, Skill.SWORDS, 1000);
        p.setItemInHand(InteractionHand.MAIN_HAND, sword);
        LivingEntity near = mob(EntityTypes.SKELETON, 5);
        LivingEntity far = mob(EntityTypes.SKELETON, 7);
        LivingEntity victim = mob(EntityTypes.SKELETON, 2);
        float dealt = hit(victim);
        assertEquals(dealt / 2, near.getMaxHealth() - near.getHealth(), 0.001);
        assertEquals(far.getMaxHealth(), far.getHealth());
    }

    @Test
    void skill16Unarmed() {
        hold(Items.AIR, Skill.UNARMED, 0);
        float base = hit(mob(EntityTypes.SKELETON, 2));
        SkillManager.setLevel(p, Skill.UNARMED, 1000);
        // Level 1000 unarmed adds 8. After readying, the hit does 1.5 × (base + 8).
        assertEquals(base + 8, hit(mob(EntityTypes.SKELETON, 2)), 0.001);
        // Logs the client in as p so that the ready packet is sent on p's behalf.
        Minecraft.getInstance().login(p);
        ClientPacketDistributor.sendToServer(Network.ReadyAbility.INSTANCE);
        assertEquals((base + 8) * 1.5f, hit(mob(EntityTypes.SKELETON, 2)), 0.001);
        Config.PVP_DISARM.set(true);
        ServerPlayer q = TestHost.player(server, "Bob");
        q.setPos(2, 64, 0.5);
        until("You disarmed", () -> {
            // Every try rearms Bob, refills his health and clears hurt invulnerability, so each
            // attempt is a fresh hit.
            q.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIAMOND));
            q.setHealth(20);
            q.invulnerableTime = 0;
            return hit(q);
        });
        assertTrue(q.getMainHandItem().isEmpty());
        assertTrue(TestHost.last(q).contains("disarmed"));
    }

    /** Shoots an arrow of the player into the target from two blocks away; returns the health lost. */
    private float shoot(LivingEntity target) {
        float h = target.getHealth();
        // The arrow is owned by p. It starts two blocks west of the target and moves one block per
        // tick along +x, so three ticks reach it.
        Arrow arrow = new Arrow(level, p, new ItemStack(Items.ARROW), ItemStack.EMPTY);
        arrow.setPos(target.getX() - 2, 64.5, 0.5);
        arrow.setDeltaMovement(1, 0, 0);
        arrow.setBaseDamage(2);
        level.addFreshEntity(arrow);
        for (int i = 0; i < 3; i++) server.tick();
        return h - target.getHealth();
    }

    @Test
    void skill17Archery() {
        SkillManager.setLevel(p, Skill.ARCHERY, 1000);
        LivingEntity[] t = new LivingEntity[1];
        float lost = until("Dazed", () -> {
            // Discards the previous target so each try measures one arrow on a fresh skeleton.
            if (t[0] != null) t[0].discard();
            return shoot(t[0] = mob(EntityTypes.SKELETON, 2));
        });
        // The dazing shot costs 3 health from an arrow of base damage 2, adds nausea and slowness
        // with amplifier 3, and leaves an arrow in p's inventory.
        assertEquals(3, lost, 0.001);
        assertTrue(t[0].hasEffect(MobEffects.NAUSEA));
        assertEquals(3, t[0].getEffect(MobEffects.SLOWNESS).getAmplifier());
        assertTrue(p.getInventory().findSlotMatchingItem(new ItemStack(Items.ARROW)) >= 0);
    }

    @Test
    void skill18Acrobatics() {
        SkillManager.setLevel(p, Skill.ACROBATICS, 1000);
        // A 13-block fall at level 1000 takes health from 20 to 17, prints the roll message and
        // gives 200 XP.
        p.causeFallDamage(13, 1, level.damageSources().fall());
        assertEquals(17, p.getHealth(), 0.001);
        assertEquals(200, xp(Skill.ACROBATICS), 0.01);
        assertTrue(text().contains("Roll!"));
        SkillManager.setLevel(p, Skill.ACROBATICS, 500);
        p.setShiftKeyDown(true);
        // Cleared so the second fall is not ignored as a repeat hit.
        p.invulnerableTime = 0;
        // Sneaking at level 500 gives the graceful roll with the same 17 health.
        p.causeFallDamage(13, 1, level.damageSources().fall());
        assertEquals(17, p.getHealth(), 0.001);
        assertTrue(text().contains("Graceful roll!"));
        p.setShiftKeyDown(false);
        SkillManager.setLevel(p, Skill.ACROBATICS, 1000);
        LivingEntity zombie = mob(EntityTypes.ZOMBIE, 2);
        float lost = until("Dodged", () -> {
            p.setHealth(20);
            p.invulnerableTime = 0;
            p.hurtServer(level, level.damageSources().mobAttack(zombie), 8);
            return 20 - p.getHealth();
        });
        // A dodged 8-damage zombie hit costs 4 health.
        assertEquals(4, lost, 0.001);
    }

    @Test
    void skill18LethalFallsAndMatterArmor() {
        p.setHealth(5);
        // At 5 health the 13-block fall gives no acrobatics XP.
        p.causeFallDamage(13, 1, level.damageSources().fall());
        assertEquals(0, xp(Skill.ACROBATICS));
        ServerPlayer q = TestHost.player(server, "Bob");
        q.setItemSlot(EquipmentSlot.HEAD, new ItemStack(ModItems.DARK_MATTER_HELMET.get()));
        q.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ModItems.DARK_MATTER_CHESTPLATE.get()));
        q.setItemSlot(EquipmentSlot.LEGS, new ItemStack(ModItems.DARK_MATTER_LEGGINGS.get()));
        q.setItemSlot(EquipmentSlot.FEET, new ItemStack(ModItems.DARK_MATTER_BOOTS.get()));
        // In full dark matter armour a 30-block fall costs no health and gives no acrobatics XP.
        q.causeFallDamage(30, 1, level.damageSources().fall());
        assertEquals(20, q.getHealth());
        assertEquals(0, SkillManager.skills(q).xp(Skill.ACROBATICS));
    }

    @Test
    void skill19BleedPulses() {
        LivingEntity e = mob(EntityTypes.SKELETON, 2);
        // Two bleeds land on one target: 3 pulses of 1, then 2 pulses of 5. A total loss of 3 over
        // 200 ticks means the second neither adds to nor replaces the first.
        Bleed.apply(e, 3, 1f);
        Bleed.apply(e, 2, 5f);
        for (int i = 0; i < 200; i++) server.tick();
        assertEquals(3, e.getMaxHealth() - e.getHealth(), 0.001);
    }
}
