package com.telranix;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.telranix.registry.ModItems;
import com.telranix.skill.Skill;
import com.telranix.variant.VariantData;
import com.telranix.variant.VariantKind;
import com.telranix.variant.VariantTargetGoal;
import com.telranix.variant.Variants;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** VAR-1..7: soul binding, eggs, variant AI and lineage, protection, stay/follow, breeding, Taming XP. */
class VariantTest {
    @TempDir
    Path dir;
    MinecraftServer server;
    ServerLevel level;
    ServerPlayer p;

    @BeforeEach
    void start() {
        server = TestHost.start(dir);
        level = server.overworld();
        p = TestHost.player(server, "Owner");
        Config.XP_MULTIPLIER.set(1.0);
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    private <T extends Mob> T spawn(EntityType<T> type, double dx) {
        T mob = type.create(level, EntitySpawnReason.MOB_SUMMONED);
        mob.snapTo(p.getX() + dx, p.getY(), p.getZ());
        level.addFreshEntity(mob);
        return mob;
    }

    private InteractionResult use(ServerPlayer who, Item item, Mob target) {
        who.setItemInHand(MAIN_HAND, item == Items.AIR ? ItemStack.EMPTY : new ItemStack(item));
        return who.gameMode.interact(target, MAIN_HAND);
    }

    private void ticks(int n) {
        for (int i = 0; i < n; i++) server.tick();
    }

    @Test
    void var1SoulBinderBindsWeakenedZombie() {
        Zombie z = spawn(EntityTypes.ZOMBIE, 2);
        z.setHealth(10);
        p.setItemInHand(MAIN_HAND, new ItemStack(ModItems.SOUL_BINDER.get(), 2));
        assertEquals(InteractionResult.SUCCESS, p.gameMode.interact(z, MAIN_HAND));
        VariantData d = Variants.get(z);
        assertEquals(VariantKind.TAMED, d.kind());
        assertEquals(p.getUUID(), d.owner());
        assertTrue(z.isPersistenceRequired());
        assertTrue(z.targetSelector.getAvailableGoals().stream().anyMatch(g -> g.getGoal() instanceof VariantTargetGoal));
        assertEquals(1, p.getMainHandItem().getCount());
        assertEquals(600, TestHost.xp(p, Skill.TAMING), 0.01);
        assertEquals("Zombie is bound to you.", TestHost.last(p));
    }

    @Test
    void var1BinderRefusals() {
        Zombie healthy = spawn(EntityTypes.ZOMBIE, 2);
        assertEquals(InteractionResult.FAIL, use(p, ModItems.SOUL_BINDER.get(), healthy));
        assertEquals("Zombie must be at half health or less to bind.", TestHost.last(p));
        assertEquals(1, p.getMainHandItem().getCount());
        EnderDragon dragon = spawn(EntityTypes.ENDER_DRAGON, 20);
        dragon.setHealth(1);
        assertEquals(InteractionResult.FAIL, use(p, ModItems.SOUL_BINDER.get(), dragon));
        assertEquals("Ender Dragon is too powerful to bind.", TestHost.last(p));
        Mob cow = spawn(EntityTypes.COW, -2);
        assertEquals(InteractionResult.SUCCESS, use(p, ModItems.SOUL_BINDER.get(), cow));
        assertEquals(400, TestHost.xp(p, Skill.TAMING), 0.01);
        assertEquals(InteractionResult.FAIL, use(p, ModItems.SOUL_BINDER.get(), cow));
        assertEquals("That mob is already bound.", TestHost.last(p));
        assertFalse(Variants.isVariant(healthy) || Variants.isVariant(dragon));
    }

    private InteractionResult egg(String mob, BlockPos on) {
        level.setBlock(on, Blocks.STONE.defaultBlockState(), 3);
        p.setItemInHand(MAIN_HAND, new ItemStack(ModItems.VARIANT_EGGS.get(mob).get(), 2));
        return p.gameMode.useItemOn(p, level, p.getMainHandItem(), MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(on), Direction.UP, on, false));
    }

    @Test
    void var2EggHatchesVariant() {
        BlockPos on = new BlockPos(3, 63, 0);
        assertEquals(InteractionResult.SUCCESS, egg("zombie", on));
        Zombie z = level.getEntitiesOfClass(Zombie.class, p.getBoundingBox().inflate(8)).get(0);
        assertEquals(on.above(), z.blockPosition());
        assertEquals(new VariantData(VariantKind.EGG, p.getUUID(), false, 0, 0), Variants.get(z));
        assertEquals(1, p.getMainHandItem().getCount());
        assertEquals(InteractionResult.SUCCESS, egg("ender_dragon", on));
        assertTrue(Variants.isVariant(level.getEntitiesOfClass(EnderDragon.class, p.getBoundingBox().inflate(8)).get(0)));
        assertEquals(InteractionResult.FAIL, egg("breeze", on));
        assertEquals(2, p.getMainHandItem().getCount());
    }

    @Test
    void var5StayFollowLoreAndNotYours() {
        Zombie z = spawn(EntityTypes.ZOMBIE, 2);
        Variants.bind(z, VariantKind.TAMED, p);
        p.setShiftKeyDown(true);
        assertEquals(InteractionResult.SUCCESS, use(p, Items.AIR, z));
        assertEquals("Zombie stays here.", TestHost.last(p));
        assertTrue(Variants.get(z).staying());
        use(p, Items.BONE, z);
        assertEquals("Zombie (Tamed) - owner: Owner, health 20.0/20.0, staying, breeds with Rotten Flesh", TestHost.last(p));
        use(p, Items.AIR, z);
        assertEquals("Zombie follows you.", TestHost.last(p));
        ServerPlayer other = TestHost.player(server, "Other");
        other.setShiftKeyDown(true);
        use(other, Items.AIR, z);
        assertEquals("That mob belongs to Owner.", TestHost.last(other));
        assertFalse(Variants.get(z).staying());
    }
}
