/*
 * Checks the Taming skill on a live server: XP for taming each kind of animal, Beast Lore on a
 * tamed pet, Call of the Wild summons and their limits, and the wolf perks that Taming levels
 * unlock. Mobs spawn one block east of the player. XP is read through TestHost.xp, which adds the
 * cost of levels already passed to the leftover xp, so totals stay comparable when a test sets or
 * crosses levels. Direct hits go through a helper that clears the victim's invulnerability ticks,
 * so hits in quick succession all land.
 */
package com.telranix;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.telranix.skill.Skill;
import com.telranix.skill.SkillManager;
import com.telranix.skill.TamingSkill;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.equine.Horse;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** SKILL-20..23: taming XP, Beast Lore, Call of the Wild and the wolf perks. */
class TamingTest extends ServerTest {
    ServerPlayer p;

    @BeforeEach
    void start() {
        startServer();
        p = TestHost.player(server, "Tamer");
        Config.XP_MULTIPLIER.set(1.0);
    }

    private <T extends Mob> T spawn(EntityType<T> type) {
        T mob = type.create(level, EntitySpawnReason.MOB_SUMMONED);
        // One block east of the player, at the same height.
        mob.snapTo(p.getX() + 1, p.getY(), p.getZ());
        level.addFreshEntity(mob);
        return mob;
    }

    private <T extends Entity> List<T> near(Class<T> type) {
        return level.getEntitiesOfClass(type, p.getBoundingBox().inflate(8));
    }

    private void feed(TamableAnimal animal, Item food) {
        // Taming by feeding succeeds only by chance, so feeding repeats with a fresh stack until
        // the animal is tame; the cap of 500 stops the loop if it never is.
        for (int i = 0; i < 500 && !animal.isTame(); i++) {
            p.setItemInHand(MAIN_HAND, new ItemStack(food));
            p.gameMode.interact(animal, MAIN_HAND);
        }
    }

    private boolean call(Item item, int count) {
        p.setItemInHand(MAIN_HAND, new ItemStack(item, count));
        // True when the use consumed the action, even if the summon was refused.
        return p.gameMode.useItem(p, level, p.getMainHandItem(), MAIN_HAND).consumesAction();
    }

    private static void hit(LivingEntity target, DamageSource source, float amount) {
        // Without this reset, a second hit within the damage cooldown would be ignored.
        target.invulnerableTime = 0;
        target.hurtServer((ServerLevel) target.level(), source, amount);
    }

    @Test
    void skill20TamingPaysXpByKind() {
        Wolf wolf = spawn(EntityTypes.WOLF);
        feed(wolf, Items.BONE);
        // Each kind pays its own amount: wolf 250, horse 1000, parrot 1100, cat 500, as the
        // running totals show.
        assertEquals(250, TestHost.xp(p, Skill.TAMING), 0.01);
        // tryToTame tames the horse directly, with no riding attempts.
        spawn(EntityTypes.HORSE).tryToTame(p);
        assertEquals(1250, TestHost.xp(p, Skill.TAMING), 0.01);
        feed(spawn(EntityTypes.PARROT), Items.WHEAT_SEEDS);
        assertEquals(2350, TestHost.xp(p, Skill.TAMING), 0.01);
        feed(spawn(EntityTypes.CAT), Items.COD);
        assertEquals(2850, TestHost.xp(p, Skill.TAMING), 0.01);
        assertTrue(wolf.isOwnedBy(p));
    }

    @Test
    void skill21BeastLoreReadsTamedPets() {
        Wolf wolf = spawn(EntityTypes.WOLF);
        wolf.tame(p);
        p.setItemInHand(MAIN_HAND, new ItemStack(Items.BONE));
        // The tamed wolf answers with lore and SUCCESS, and the bone is not eaten.
        assertEquals(InteractionResult.SUCCESS, p.gameMode.interact(wolf, MAIN_HAND));
        assertTrue(TestHost.last(p).contains("owner: Tamer, health 40.0/40.0"), TestHost.last(p));
        assertEquals(1, p.getMainHandItem().getCount());
        // a wild wolf gets the bone as food, no lore
        int seen = p.messages.size();
        // Only messages after seen are searched, so the lore line above does not count.
        p.gameMode.interact(spawn(EntityTypes.WOLF), MAIN_HAND);
        assertTrue(p.getMainHandItem().isEmpty());
        assertTrue(p.messages.subList(seen, p.messages.size()).stream().noneMatch(m -> m.getString().contains("owner:")));
    }

    @Test
    void skill22CallOfTheWild() {
        // 10 s summons, two wolves at most; 0 levels per extra wolf turns off growth with level
        // (see cotwWolfLimitGrowthWithLevel below).
        Config.COTW_SECONDS.set(10);
        Config.COTW_WOLF_LIMIT.set(2);
        Config.COTW_LEVELS_PER_EXTRA_WOLF.set(0);
        // Summoning needs sneaking; without it, the use below does nothing.
        p.setShiftKeyDown(true);
        assertTrue(call(Items.BONE, 12));
        // 12 bones leave 2, so a wolf costs 10 bones.
        assertEquals(2, p.getMainHandItem().getCount());
        List<Wolf> wolves = near(Wolf.class);
        assertEquals(1, wolves.size());
        Wolf wolf = wolves.get(0);
        assertTrue(wolf.isOwnedBy(p) && TamingSkill.isSummoned(wolf));
        // The wolf lands about two blocks from the player, within one block either way.
        assertEquals(2.0, Math.hypot(wolf.getX() - p.getX(), wolf.getZ() - p.getZ()), 1.0);
        assertTrue(TestHost.last(p).contains("answers your call for 10 s"));
        // Summoning pays no Taming XP.
        assertEquals(0, TestHost.xp(p, Skill.TAMING), 0.01);
        // Five bones are too few. The use still counts as consumed, but no wolf comes.
        assertTrue(call(Items.BONE, 5));
        assertTrue(TestHost.last(p).startsWith("You need 10 "));
        assertEquals(1, near(Wolf.class).size());
        assertTrue(call(Items.BONE, 10));
        // The first of these two calls brings the second wolf; the third is refused at the limit
        // and keeps all ten bones.
        assertTrue(call(Items.BONE, 10));
        assertTrue(TestHost.last(p).startsWith("You can only have 2 summoned"), TestHost.last(p));
        assertEquals(10, p.getMainHandItem().getCount());
        // summons cannot breed
        List<Wolf> pair = near(Wolf.class);
        // Each wolf is moved onto the player and fed beef, so both enter love mode next to each
        // other.
        for (Wolf w : pair) {
            w.snapTo(p.getX(), p.getY(), p.getZ());
            p.setItemInHand(MAIN_HAND, new ItemStack(Items.BEEF));
            p.gameMode.interact(w, MAIN_HAND);
            assertTrue(w.isInLove());
        }
        for (int i = 0; i < 20; i++) server.tick();
        // Twenty ticks later there are still only two wolves, so no pup was born.
        assertEquals(2, near(Wolf.class).size());
        // a summoned horse drops nothing, not even its saddle
        assertTrue(call(Items.APPLE, 10));
        Horse horse = near(Horse.class).get(0);
        // 1000 damage kills the summoned horse at once, and the check below finds no items and no
        // XP orbs near it.
        hit(horse, level.damageSources().playerAttack(p), 1000);
        assertFalse(horse.isAlive());
        assertTrue(near(ItemEntity.class).isEmpty() && near(ExperienceOrb.class).isEmpty());
        // time runs out: the wolves vanish
        for (int i = 0; i < 200; i++) server.tick();
        assertTrue(near(Wolf.class).isEmpty());
        assertTrue(TestHost.last(p).endsWith("returned to the wild."));
        // a summon the ledger does not know (as after a restart) may not join again
        Wolf stray = EntityTypes.WOLF.create(level, EntitySpawnReason.MOB_SUMMONED);
        // An end time that never passes, set on a wolf that was never summoned in this session, is
        // still refused.
        stray.getPersistentData().putLong("telranix_summon_until", Long.MAX_VALUE);
        assertFalse(level.addFreshEntity(stray));
        // without sneaking a bone is a bone
        p.setShiftKeyDown(false);
        assertFalse(call(Items.BONE, 10));
        assertTrue(near(Wolf.class).isEmpty());
    }

    @Test
    void cotwLedgerEmptyOnANewServer() {
        p.setShiftKeyDown(true);
        call(Items.BONE, 10);
        call(Items.BONE, 10);
        server.stop();
        // start() reuses the same temp folder, so the world reloads with its saved entities and
        // the player joins again; @AfterEach then stops this second server.
        start();
        p.setShiftKeyDown(true);
        call(Items.BONE, 10);
        // Exactly one wolf after the restart: the earlier summons are gone and the limit counts
        // from zero again.
        assertEquals(1, near(Wolf.class).size());
    }

    @Test
    void cotwWolfLimitGrowsWithLevel() {
        Config.COTW_WOLF_LIMIT.set(2);
        Config.COTW_LEVELS_PER_EXTRA_WOLF.set(100);
        Config.COTW_MAX_WOLVES.set(5);
        assertEquals(2, TamingSkill.wolfLimit(99));
        // The figures fit two wolves plus one per full 100 levels, capped at 5: 250 gives 2 + 2 =
        // 4, and 1000 gives 12, capped to 5.
        assertEquals(4, TamingSkill.wolfLimit(250));
        assertEquals(5, TamingSkill.wolfLimit(1000));
        Config.COTW_LEVELS_PER_EXTRA_WOLF.set(0);
        // With 0 levels per extra wolf, the limit stays at the base of 2.
        assertEquals(2, TamingSkill.wolfLimit(1000));
    }

    @Test
    void skill23WolfPerksAndBiteXp() {
        Wolf wolf = spawn(EntityTypes.WOLF);
        wolf.tame(p);
        Zombie zombie = spawn(EntityTypes.ZOMBIE);
        DamageSources ds = level.damageSources();
        hit(wolf, ds.fall(), 4);
        // At Taming level 0, the tamed wolf (40 health) takes the full 4 fall damage.
        assertEquals(36, wolf.getHealth());
        SkillManager.setLevel(p, Skill.TAMING, 100);
        hit(wolf, ds.fall(), 4);
        // At level 100, fall damage no longer hurts the wolf.
        assertEquals(36, wolf.getHealth());
        // Twenty blocks from the owner, lava still hurts, but the wolf is moved to the owner's x
        // and the owner is told.
        wolf.snapTo(p.getX() + 20, p.getY(), p.getZ());
        hit(wolf, ds.lava(), 4);
        assertEquals(32, wolf.getHealth());
        assertEquals(p.getX(), wolf.getX());
        assertEquals("Your wolf was pulled out of danger.", TestHost.last(p));
        hit(wolf, ds.mobAttack(zombie), 8);
        // At level 100, a mob attack does its full 8 damage; at 250 the same hit takes only 4.
        assertEquals(24, wolf.getHealth());
        SkillManager.setLevel(p, Skill.TAMING, 250);
        hit(wolf, ds.mobAttack(zombie), 8);
        assertEquals(20, wolf.getHealth());
        hit(wolf, ds.magic(), 4);
        assertEquals(16, wolf.getHealth());
        SkillManager.setLevel(p, Skill.TAMING, 350);
        hit(wolf, ds.magic(), 4);
        // At level 350, magic heals instead: 16 + 4 = 20.
        assertEquals(20, wolf.getHealth());
        hit(wolf, ds.explosion(null, null), 12);
        // At 350, an explosion does its full 12; at 500 the same blast costs only 2 (8 → 6).
        assertEquals(8, wolf.getHealth());
        SkillManager.setLevel(p, Skill.TAMING, 500);
        hit(wolf, ds.explosion(null, null), 12);
        assertEquals(6, wolf.getHealth());
        // claws +2, then Gore (certain at 1000) doubles: 4 + 2 = 6, x2 = 12 before armour
        SkillManager.setLevel(p, Skill.TAMING, 1000);
        Zombie other = spawn(EntityTypes.ZOMBIE);
        float before = other.getHealth();
        hit(other, ds.mobAttack(zombie), 4);
        // plain is what a 4-point mob hit actually takes off a zombie after its armour, the
        // baseline for the bite below.
        float plain = before - other.getHealth();
        Zombie bitten = spawn(EntityTypes.ZOMBIE);
        float xp = TestHost.xp(p, Skill.TAMING);
        wolf.doHurtTarget(level, bitten);
        // The bite takes three times the baseline, matching 12 against 4 before armour.
        assertEquals(3 * plain, before - bitten.getHealth(), 0.01);
        assertTrue(p.messages.stream().anyMatch(m -> m.getString().equals("Gore!")));
        // bites pay Taming XP, 10 per point dealt
        assertEquals(xp + 30 * plain, TestHost.xp(p, Skill.TAMING), 0.01);
        // Fast Food: half the bites heal the wolf by the damage dealt
        for (int i = 0; i < 40 && wolf.getHealth() == 6; i++) wolf.doHurtTarget(level, spawn(EntityTypes.ZOMBIE));
        // The healing bite restores exactly the damage it dealt, 3 × plain.
        assertEquals(6 + 3 * plain, wolf.getHealth(), 0.01);
    }
}
