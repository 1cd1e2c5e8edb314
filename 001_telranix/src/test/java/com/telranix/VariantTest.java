/*
 * Tests "variant" mobs: mobs bound to a player with the Soul Binder, hatched from variant eggs or
 * born from bred variants. Each keeps a VariantData record (kind, owner, staying flag, love and
 * breeding times), which the assertions often compare whole through record equality. The tests
 * cover binding rules, egg hatching, how variants pick targets, follow and teleport to their
 * owner, protection from and for the owner, breeding, and the Taming XP their damage pays the
 * owner. Helper mobs spawn on the player's row, offset along x. The attacker helper makes a
 * skeleton hit the owner once, then strips its goals so it stays put as a target.
 */
package com.telranix;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.telranix.registry.ModItems;
import com.telranix.skill.Skill;
import com.telranix.variant.VariantData;
import com.telranix.variant.VariantKind;
import com.telranix.variant.VariantTargetGoal;
import com.telranix.variant.Variants;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.cubemob.Slime;
import net.minecraft.world.entity.monster.skeleton.Skeleton;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** VAR-1..7: soul binding, eggs, variant AI and lineage, protection, stay/follow, breeding, Taming XP. */
class VariantTest extends ServerTest {
    ServerPlayer p;

    @BeforeEach
    void start() {
        startServer();
        p = TestHost.player(server, "Owner");
        Config.XP_MULTIPLIER.set(1.0);
    }

    private <T extends Mob> T spawn(EntityType<T> type, double dx) {
        T mob = type.create(level, EntitySpawnReason.MOB_SUMMONED);
        // dx moves the mob along x from the player; y and z match the player's.
        mob.snapTo(p.getX() + dx, p.getY(), p.getZ());
        level.addFreshEntity(mob);
        return mob;
    }

    private InteractionResult use(ServerPlayer who, Item item, Mob target) {
        // AIR stands for an empty hand, which the sneak toggle needs.
        who.setItemInHand(MAIN_HAND, item == Items.AIR ? ItemStack.EMPTY : new ItemStack(item));
        return who.gameMode.interact(target, MAIN_HAND);
    }

    private void ticks(int n) {
        for (int i = 0; i < n; i++) server.tick();
    }

    private <T extends Mob> T variant(EntityType<T> type, double dx) {
        T mob = spawn(type, dx);
        // Binds as TAMED to this test's player, the same kind the Soul Binder gives in var1.
        Variants.bind(mob, VariantKind.TAMED, p);
        return mob;
    }

    private Skeleton attacker(double dx) {
        Skeleton s = spawn(EntityTypes.SKELETON, dx);
        // The single hit makes the skeleton the player's attacker, which variants use to choose
        // their targets.
        s.doHurtTarget(level, p);
        // With all goals removed, the skeleton neither moves nor fights back, so any damage it
        // takes comes from the variant.
        s.goalSelector.removeAllGoals(g -> true);
        return s;
    }

    private void floor(int x) {
        // A 9×9 stone floor at y = 63 around x, from z = -4 to 4, gives solid ground where the
        // player is moved.
        for (BlockPos b : BlockPos.betweenClosed(new BlockPos(x - 4, 63, -4), new BlockPos(x + 4, 63, 4))) level.setBlock(b, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
    }

    private InteractionResult egg(String mob, BlockPos on) {
        level.setBlock(on, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        // Two eggs, so a test can check whether one was used. The egg item is looked up by mob
        // name.
        p.setItemInHand(MAIN_HAND, new ItemStack(ModItems.VARIANT_EGGS.get(mob).get(), 2));
        // Aims at the top face, so the mob should hatch on the block above on.
        return p.gameMode.useItemOn(p, level, p.getMainHandItem(), MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(on), Direction.UP, on, false));
    }

    private boolean grief(Entity source) {
        BlockPos at = new BlockPos(20, 64, 20);
        level.setBlock(at, Blocks.DIRT.defaultBlockState(), Block.UPDATE_ALL);
        // A power-2 blast at (20, 64, 20) with the given source; the dirt surviving means the
        // blast broke no blocks.
        level.explode(source, 20.5, 64.5, 20.5, 2, Level.ExplosionInteraction.MOB);
        return !level.getBlockState(at).is(Blocks.DIRT);
    }

    @Test
    void var1SoulBinderBindsWeakenedZombie() {
        Zombie z = spawn(EntityTypes.ZOMBIE, 2);
        // 10 of the zombie's 20 health is exactly half, the most a mob may have to be bound.
        z.setHealth(10);
        p.setItemInHand(MAIN_HAND, new ItemStack(ModItems.SOUL_BINDER.get(), 2));
        assertEquals(InteractionResult.SUCCESS, p.gameMode.interact(z, MAIN_HAND));
        VariantData d = Variants.get(z);
        assertEquals(VariantKind.TAMED, d.kind());
        assertEquals(p.getUUID(), d.owner());
        assertTrue(z.isPersistenceRequired());
        assertTrue(z.targetSelector.getAvailableGoals().stream().anyMatch(g -> g.getGoal() instanceof VariantTargetGoal));
        // Binding uses one of the two binders and pays 600 Taming XP.
        assertEquals(1, p.getMainHandItem().getCount());
        assertEquals(600, TestHost.xp(p, Skill.TAMING), 0.01);
        assertEquals("Zombie is bound to you.", TestHost.last(p));
    }

    @Test
    void var1BinderRefusals() {
        Zombie healthy = spawn(EntityTypes.ZOMBIE, 2);
        // At full health, binding fails and the binder is kept.
        assertEquals(InteractionResult.FAIL, use(p, ModItems.SOUL_BINDER.get(), healthy));
        assertEquals("Zombie must be at half health or less to bind.", TestHost.last(p));
        assertEquals(1, p.getMainHandItem().getCount());
        EnderDragon dragon = spawn(EntityTypes.ENDER_DRAGON, 20);
        // Even at 1 health, the dragon is refused for being too strong.
        dragon.setHealth(1);
        assertEquals(InteractionResult.FAIL, use(p, ModItems.SOUL_BINDER.get(), dragon));
        assertEquals("Ender Dragon is too powerful to bind.", TestHost.last(p));
        Mob cow = spawn(EntityTypes.COW, -2);
        assertEquals(InteractionResult.SUCCESS, use(p, ModItems.SOUL_BINDER.get(), cow));
        // A cow pays 400 Taming XP, less than the zombie's 600.
        assertEquals(400, TestHost.xp(p, Skill.TAMING), 0.01);
        // A mob already bound cannot be bound again.
        assertEquals(InteractionResult.FAIL, use(p, ModItems.SOUL_BINDER.get(), cow));
        assertEquals("That mob is already bound.", TestHost.last(p));
        assertFalse(Variants.isVariant(healthy) || Variants.isVariant(dragon));
    }

    @Test
    void var2EggHatchesVariant() {
        BlockPos on = new BlockPos(3, 63, 0);
        assertEquals(InteractionResult.SUCCESS, egg("zombie", on));
        Zombie z = level.getEntitiesOfClass(Zombie.class, p.getBoundingBox().inflate(8)).get(0);
        // The egg was used on the top face, so the zombie hatches on the block above.
        assertEquals(on.above(), z.blockPosition());
        assertEquals(new VariantData(VariantKind.EGG, p.getUUID(), false, 0, 0), Variants.get(z));
        assertEquals(1, p.getMainHandItem().getCount());
        // The dragon has an egg too and hatches as a variant.
        assertEquals(InteractionResult.SUCCESS, egg("ender_dragon", on));
        assertTrue(Variants.isVariant(level.getEntitiesOfClass(EnderDragon.class, p.getBoundingBox().inflate(8)).get(0)));
        assertEquals(InteractionResult.FAIL, egg("breeze", on));
        // The breeze egg fails. The helper hands out two fresh eggs on each call, so a count of 2
        // means none was used.
        assertEquals(2, p.getMainHandItem().getCount());
    }

    @Test
    void var5StayFollowLoreAndNotYours() {
        Zombie z = spawn(EntityTypes.ZOMBIE, 2);
        Variants.bind(z, VariantKind.TAMED, p);
        p.setShiftKeyDown(true);
        // An owner sneaking with an empty hand toggles the stay flag.
        assertEquals(InteractionResult.SUCCESS, use(p, Items.AIR, z));
        assertEquals("Zombie stays here.", TestHost.last(p));
        assertTrue(Variants.get(z).staying());
        use(p, Items.BONE, z);
        // A bone shows the lore, including the staying state and which mobs it breeds with.
        assertTrue(TestHost.last(p).startsWith("Zombie (Tamed) - owner: Owner, health 20.0/20.0, staying, breeds with"));
        use(p, Items.AIR, z);
        assertEquals("Zombie follows you.", TestHost.last(p));
        Cow c = variant(EntityTypes.COW, 8);
        use(p, Items.WHEAT, c);
        // The second wheat still counts as SUCCESS but keeps the stack at one, so feeding a
        // variant already in love uses nothing.
        assertEquals(1, use(p, Items.WHEAT, c) == InteractionResult.SUCCESS ? p.getMainHandItem().getCount() : -1);
        // 610 ticks go past the love period, after which loveUntil is back to 0.
        ticks(610);
        assertEquals(0, Variants.get(c).loveUntil());
        ServerPlayer other = TestHost.player(server, "Other");
        other.setShiftKeyDown(true);
        // Another player's sneak-click is refused, and the stay flag stays false.
        use(other, Items.AIR, z);
        assertEquals("That mob belongs to Owner.", TestHost.last(other));
        assertFalse(Variants.get(z).staying());
    }

    @Test
    void var3FightsOwnersAttackerFollowsAndTeleports() {
        Zombie z = variant(EntityTypes.ZOMBIE, 2);
        Skeleton s = attacker(-3);
        ticks(30);
        // Within 30 ticks, the zombie targets the skeleton that hit its owner and damages it.
        assertEquals(s, z.getTarget());
        assertTrue(s.getHealth() < s.getMaxHealth());
        // Each target is discarded before the next case, so the zombie must pick the new one.
        s.discard();
        Mob victim = spawn(EntityTypes.PIG, -4);
        // A mob the owner attacks becomes the variant's target.
        victim.hurtServer(level, level.damageSources().playerAttack(p), 1);
        ticks(20);
        assertEquals(victim, z.getTarget());
        victim.discard();
        Zombie hunter = spawn(EntityTypes.ZOMBIE, -6);
        // A mob targeting the owner becomes the variant's target too.
        hunter.setTarget(p);
        ticks(20);
        assertEquals(hunter, z.getTarget());
        hunter.discard();
        p.setPos(15.5, 64, 0.5);
        // After the owner moves about 15 blocks, the zombie walks after them and ends up within 4
        // blocks.
        ticks(80);
        assertTrue(z.distanceTo(p) < 4, "followed to " + z.position());
        floor(40);
        p.setPos(40.5, 64, 0.5);
        // 25 ticks is little time to cover the gap of about 25 blocks, so the variant is expected
        // to be teleported to the owner.
        ticks(25);
        assertTrue(z.distanceTo(p) < 5, "teleported to " + z.position());
        Variants.set(z, Variants.get(z).withStaying(true));
        p.setPos(70.5, 64, 0.5);
        ticks(30);
        // A staying variant ignores the owner's move and stays more than 25 blocks away.
        assertTrue(z.distanceTo(p) > 25);
        z.igniteForSeconds(5);
        ticks(1);
        // A burning variant is put out within one tick.
        assertEquals(0, z.getRemainingFireTicks());
    }

    @Test
    void var3BrainMobGuardsOwner() {
        Warden w = variant(EntityTypes.WARDEN, 3);
        // The warden's brain starts out aimed at its owner; the skeleton's hit must change that.
        w.getBrain().setMemory(MemoryModuleType.ATTACK_TARGET, p);
        Skeleton s = attacker(-3);
        ticks(10);
        assertEquals(s, w.getBrain().getMemory(MemoryModuleType.ATTACK_TARGET).orElse(null));
        // The warden's anger at the skeleton is 100, and its attack memory now holds the skeleton.
        assertEquals(100, w.getAngerLevel(s));
        s.discard();
        p.setPos(20.5, 64, 0.5);
        // A brain-driven mob also walks to its owner, here 20 blocks away.
        ticks(80);
        assertTrue(w.distanceTo(p) < 4, "walked to " + w.position());
    }

    @Test
    void var3CreeperBlastsWithoutBlockDamage() {
        Creeper c = variant(EntityTypes.CREEPER, 3);
        Skeleton s = attacker(5);
        // Dirt right under the creeper shows whether its blast breaks blocks.
        BlockPos under = c.blockPosition().below();
        level.setBlock(under, Blocks.DIRT.defaultBlockState(), Block.UPDATE_ALL);
        float owner = p.getHealth(), skel = s.getHealth();
        // Clearing the owner's motion lets the check below detect any knockback.
        p.setDeltaMovement(Vec3.ZERO);
        ticks(40);
        assertTrue(c.isAlive());
        // The creeper survives, the skeleton loses more than 3 health, and the owner takes no
        // damage or knockback.
        assertTrue(s.getHealth() < skel - 3, "skeleton " + s.getHealth());
        assertEquals(owner, p.getHealth());
        assertEquals(Vec3.ZERO, p.getDeltaMovement());
        assertTrue(level.getBlockState(under).is(Blocks.DIRT));
    }

    @Test
    void var3DragonCirclesOwnerAndShoots() {
        BlockPos on = new BlockPos(3, 63, 0);
        egg("ender_dragon", on);
        EnderDragon d = level.getEntitiesOfClass(EnderDragon.class, p.getBoundingBox().inflate(8)).get(0);
        Skeleton s = attacker(-3);
        ticks(100);
        // After 100 ticks the dragon hovers about 10 blocks out from the owner and about 8 above
        // them, and has hurt the skeleton.
        assertEquals(EnderDragonPhase.HOVERING, d.getPhaseManager().getCurrentPhase().getPhase());
        assertEquals(10, Math.hypot(d.getX() - p.getX(), d.getZ() - p.getZ()), 1);
        assertEquals(p.getY() + 8, d.getY(), 1);
        assertTrue(s.getHealth() < s.getMaxHealth());
    }

    @Test
    void var3SplitConvertedAndSummonedKeepOwner() {
        Slime slime = spawn(EntityTypes.SLIME, 6);
        // A size-4 slime splits into at least two smaller ones when killed.
        slime.setSize(4, true);
        Variants.bind(slime, VariantKind.EGG, p);
        slime.kill(level);
        ticks(25);
        List<Slime> halves = level.getEntitiesOfClass(Slime.class, p.getBoundingBox().inflate(12));
        assertTrue(halves.size() >= 2);
        // Every half carries the same EGG record as its parent.
        for (Slime h : halves) assertEquals(new VariantData(VariantKind.EGG, p.getUUID(), false, 0, 0), Variants.get(h));
        Mob pig = variant(EntityTypes.PIG, -10);
        LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.EVENT);
        bolt.snapTo(pig.getX(), pig.getY(), pig.getZ());
        // Lightning turns the pig into a zombified piglin, which keeps its owner, persistence and
        // variant target goal.
        level.addFreshEntity(bolt);
        ticks(1);
        Mob piglin = level.getEntitiesOfClass(Zombie.class, pig.getBoundingBox().inflate(2)).get(0);
        assertEquals(EntityTypes.ZOMBIFIED_PIGLIN, piglin.getType());
        assertEquals(p.getUUID(), Variants.get(piglin).owner());
        assertTrue(piglin.isPersistenceRequired());
        assertTrue(piglin.targetSelector.getAvailableGoals().stream().anyMatch(g -> g.getGoal() instanceof VariantTargetGoal));
        variant(EntityTypes.EVOKER, 3);
        // The owner being hit sets the bound evoker on the skeleton, and the vexes it summons come
        // out as TAMED variants of the same owner.
        attacker(-3);
        ticks(15);
        List<Vex> vexes = level.getEntitiesOfClass(Vex.class, p.getBoundingBox().inflate(8));
        assertEquals(3, vexes.size());
        // The vex records differ from a plain binding only in the last field, which is
        // Long.MAX_VALUE.
        for (Vex v : vexes) assertEquals(new VariantData(VariantKind.TAMED, p.getUUID(), false, 0, Long.MAX_VALUE), Variants.get(v));
    }

    @Test
    void var4FriendlyFireTargetsEffectsAndGriefing() {
        Zombie z = variant(EntityTypes.ZOMBIE, 2);
        Wolf wolf = spawn(EntityTypes.WOLF, -2);
        wolf.tame(p);
        Zombie mate = variant(EntityTypes.ZOMBIE, 3);
        Cow cow = spawn(EntityTypes.COW, 1);
        // A variant's melee hit fails on its owner, on the owner's tamed wolf and on another
        // variant of the same owner, but lands on a stranger's cow.
        assertFalse(z.doHurtTarget(level, p) || z.doHurtTarget(level, wolf) || z.doHurtTarget(level, mate));
        assertTrue(z.doHurtTarget(level, cow));
        Skeleton archer = variant(EntityTypes.SKELETON, 4);
        Arrow arrow = new Arrow(level, archer, new ItemStack(Items.ARROW), ItemStack.EMPTY);
        // An arrow from a variant skeleton does not hurt its owner.
        assertFalse(p.hurtServer(level, level.damageSources().arrow(arrow, archer), 4));
        assertEquals(p.getMaxHealth(), p.getHealth());
        z.setTarget(p);
        // A variant cannot be set to target its owner.
        assertNull(z.getTarget());
        IronGolem golem = spawn(EntityTypes.IRON_GOLEM, 5);
        golem.setTarget(z);
        // An iron golem cannot target a variant until the variant has hit it.
        assertNull(golem.getTarget());
        z.doHurtTarget(level, golem);
        golem.setTarget(z);
        assertEquals(z, golem.getTarget());
        // An effect applied by a variant is refused on its owner but allowed on others.
        assertFalse(p.addEffect(new MobEffectInstance(MobEffects.POISON, 100), z));
        assertTrue(cow.addEffect(new MobEffectInstance(MobEffects.POISON, 100), z));
        // Blasts attributed to the variant, or to an arrow shot by a variant, break no blocks; an
        // arrow from a plain skeleton does.
        assertFalse(grief(z) || grief(arrow));
        assertTrue(grief(new Arrow(level, spawn(EntityTypes.SKELETON, 6), new ItemStack(Items.ARROW), ItemStack.EMPTY)));
    }

    @Test
    void var6BredVariantsMakeHybridBaby() {
        Cow a = variant(EntityTypes.COW, 2);
        Cow b = spawn(EntityTypes.COW, 4);
        // The two parents are of different kinds, TAMED and EGG, with the same owner.
        Variants.bind(b, VariantKind.EGG, p);
        use(p, Items.WHEAT, a);
        assertEquals("Cow is in love.", TestHost.last(p));
        // The wheat is used up as the cow enters love.
        assertTrue(p.getMainHandItem().isEmpty());
        use(p, Items.WHEAT, b);
        ticks(12);
        // Twelve ticks are enough for the pair to produce a calf.
        Cow baby = level.getEntitiesOfClass(Cow.class, p.getBoundingBox().inflate(8), Cow::isBaby).get(0);
        long now = level.getGameTime();
        VariantData d = Variants.get(baby);
        assertEquals(VariantKind.HYBRID, d.kind());
        assertEquals(p.getUUID(), d.owner());
        // A hybrid calf gets 1.25 times its parent's max health.
        assertEquals(a.getMaxHealth() * 1.25f, baby.getMaxHealth(), 0.01);
        // Both the calf and the parent must wait more than 5900 ticks before breeding again.
        assertTrue(d.breedReadyAt() > now + 5900 && Variants.get(a).breedReadyAt() > now + 5900);
        assertFalse(level.getEntitiesOfClass(ExperienceOrb.class, p.getBoundingBox().inflate(8)).isEmpty());
        // The birth drops XP orbs and pays the owner 100 Taming XP.
        assertEquals(100, TestHost.xp(p, Skill.TAMING), 0.01);
        assertEquals("A Hybrid Cow was born!", TestHost.last(p));
    }

    @Test
    void var6BreedingRefusalsAndVanillaBaby() {
        Cow a = variant(EntityTypes.COW, 2);
        // The breed-ready time is 100 ticks ahead, so the cow is not ready yet.
        Variants.set(a, Variants.get(a).afterBreeding(level.getGameTime() + 100));
        assertEquals(InteractionResult.SUCCESS, use(p, Items.WHEAT, a));
        assertEquals("Cow is not ready to breed yet.", TestHost.last(p));
        // The refusal still counts as SUCCESS but keeps the wheat.
        assertEquals(1, p.getMainHandItem().getCount());
        Cow c = variant(EntityTypes.COW, 8);
        use(p, Items.WHEAT, c);
        assertEquals(1, use(p, Items.WHEAT, c) == InteractionResult.SUCCESS ? p.getMainHandItem().getCount() : -1);
        ticks(610);
        assertEquals(0, Variants.get(c).loveUntil());
        ServerPlayer other = TestHost.player(server, "Other");
        // Feeding someone else's variant is refused, and the food is kept.
        use(other, Items.WHEAT, a);
        assertEquals("That mob belongs to Owner.", TestHost.last(other));
        assertEquals(1, other.getMainHandItem().getCount());
        Wolf w = variant(EntityTypes.WOLF, -2);
        Wolf plain = spawn(EntityTypes.WOLF, -3);
        plain.tame(other);
        // Here the other player feeds both wolves: the owner's variant and the other player's own
        // plain tamed wolf.
        use(other, Items.BEEF, w);
        use(other, Items.BEEF, plain);
        ticks(20);
        Wolf pup = level.getEntitiesOfClass(Wolf.class, p.getBoundingBox().inflate(8), Wolf::isBaby).get(0);
        // The pup is a TAMED variant owned by the other player and carries the bred_health
        // max-health modifier.
        assertEquals(new VariantData(VariantKind.TAMED, other.getUUID(), false, 0, 0), Variants.get(pup));
        assertTrue(pup.getAttribute(Attributes.MAX_HEALTH).hasModifier(TelraNix.id("bred_health")));
    }

    @Test
    void var7VariantDamagePaysTamingXp() {
        Zombie z = variant(EntityTypes.ZOMBIE, 2);
        // A 2.0 PvP multiplier lets the player case below show up in the XP.
        Config.PVP_XP_MULTIPLIER.set(2.0);
        z.doHurtTarget(level, spawn(EntityTypes.SKELETON, 3));
        // A hit on a skeleton pays the owner 15 Taming XP; a cow then adds 7.5.
        assertEquals(15, TestHost.xp(p, Skill.TAMING), 0.01);
        z.doHurtTarget(level, spawn(EntityTypes.COW, 3));
        assertEquals(22.5, TestHost.xp(p, Skill.TAMING), 0.01);
        z.doHurtTarget(level, TestHost.player(server, "Other"));
        // Hitting a player adds 30, twice the skeleton's 15, in step with the 2.0 PvP multiplier.
        assertEquals(52.5, TestHost.xp(p, Skill.TAMING), 0.01);
        z.doHurtTarget(level, spawn(EntityTypes.SLIME, 3));
        // A slime adds 5.
        assertEquals(57.5, TestHost.xp(p, Skill.TAMING), 0.01);
        // A bound cat's hit pays nothing.
        variant(EntityTypes.CAT, 2).doHurtTarget(level, spawn(EntityTypes.SKELETON, 3));
        assertEquals(57.5, TestHost.xp(p, Skill.TAMING), 0.01);
        p.setGameMode(GameType.SPECTATOR);
        // While the owner is a spectator, the variant's damage pays nothing.
        z.doHurtTarget(level, spawn(EntityTypes.SKELETON, 3));
        assertEquals(57.5, TestHost.xp(p, Skill.TAMING), 0.01);
    }
}
