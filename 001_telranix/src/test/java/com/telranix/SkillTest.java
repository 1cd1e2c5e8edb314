/*
 * Exercises the skill system on a live server. Each test gets a fresh world and a joined player,
 * drives real game actions (using items, breaking blocks, ticking the server) and reads the
 * results back from the player's PlayerSkills record, the dropped item entities and the chat
 * messages. Test blocks all sit on z = 3. The drop helper discards what it counts, so each count
 * starts from an empty world. Messages are joined with "|" so one substring check can match
 * several messages in a row.
 */
package com.telranix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.telranix.data.Leaderboard;
import com.telranix.network.Network;
import com.telranix.registry.ModItems;
import com.telranix.skill.Ability;
import com.telranix.skill.PlayerSkills;
import com.telranix.skill.Skill;
import com.telranix.skill.SkillManager;
import com.telranix.skill.ToolKind;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/** SKILL-1..12: XP and levels, abilities, gathering. */
class SkillTest extends ServerTest {
    ServerPlayer p;
    /**
     * The player's skill record. Tests read and write its fields directly: xp, level, readied
     * tool, ready and active deadlines, and the cooldown ticks per ability.
     */
    PlayerSkills data;

    @BeforeEach
    void start() {
        startServer();
        p = TestHost.player(server, "Steve");
        data = SkillManager.skills(p);
        // Keeps gains at their base values here, so tests that raise the multiplier do not change
        // the figures expected in the others.
        Config.XP_MULTIPLIER.set(1.0);
    }

    private void hold(Item item) {
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
    }

    /**
     * Only x and y vary; UPDATE_ALL notifies neighbours and clients as a normal placement would.
     */
    private BlockPos put(BlockState state, int x, int y) {
        BlockPos pos = new BlockPos(x, y, 3);
        level.setBlock(pos, state, Block.UPDATE_ALL);
        return pos;
    }

    /** Breaks a fresh block as the player; returns the XP gained in the skill. */
    private float gain(Skill skill, BlockState state) {
        // The gain is a plain difference of leftover xp, so it is only exact if the break does not
        // complete a level, because a level-up spends the leftover (skill1 keeps 440 after passing
        // two levels).
        float before = data.xp(skill);
        // destroyBlock runs the server's break path for this player, so the skill's XP and drop
        // handling fire as in play.
        p.gameMode.destroyBlock(put(state, 0, 64));
        return data.xp(skill) - before;
    }

    private List<ItemEntity> drops() {
        // The box spans x and z from -50 to 50 and y from 0 to 200, which covers every spot these
        // tests use; discarding the entities means the next call sees only newer drops.
        List<ItemEntity> all = level.getEntitiesOfClass(ItemEntity.class, new AABB(-50, 0, -50, 50, 200, 50));
        all.forEach(ItemEntity::discard);
        return all;
    }

    private int count(List<ItemEntity> drops, Item item) {
        // Adds up stack sizes rather than entities, since one item entity can carry several items.
        return drops.stream().filter(e -> e.getItem().is(item)).mapToInt(e -> e.getItem().getCount()).sum();
    }

    private String text() {
        // For example, "level 2!|Mining unlocked charge 1" can only match if the two messages
        // arrive back to back.
        return String.join("|", p.messages.stream().map(m -> m.getString()).toList());
    }

    /** Readies the held tool and activates its ability on the block at pos. */
    private void activate(BlockPos pos) {
        // useItem readies the held tool first; the following hit on the block is what turns the
        // readied tool into an active ability, so the order matters.
        p.gameMode.useItem(p, level, p.getMainHandItem(), InteractionHand.MAIN_HAND);
        p.gameMode.startDestroyBlock(pos, Direction.UP);
    }

    private BlockState wheat(int age) {
        // Wheat at (0, 64, 3) needs farmland under it. The crop state is only returned, so the
        // caller decides where it goes.
        put(Blocks.FARMLAND.defaultBlockState(), 0, 63);
        return ((CropBlock) Blocks.WHEAT).getStateForAge(age);
    }

    @Test
    void skill1XpLevelsAndLeaderboard() {
        // Setting the unlock to level 2 makes the unlock message follow the level-up message at
        // once.
        Config.MATTER_TIER1_LEVEL.set(2);
        SkillManager.grantXp(p, Skill.MINING, 2500);
        assertEquals(2, data.level(Skill.MINING));
        // 2500 XP ends at level 2 with 440 left, so the first two levels cost 2060 together under
        // the default curve.
        assertEquals(440, data.xp(Skill.MINING), 0.01);
        assertTrue(text().contains("Mining increased by 2 to level 2!|Mining unlocked charge 1"), text());
        assertEquals(p.getUUID(), Leaderboard.get(server).top(Skill.MINING, 1).get(0).id());
    }

    @Test
    void skill1AddXpRules() {
        Config.XP_MULTIPLIER.set(2.0);
        // 100 XP at multiplier 2.0 becomes 200, and the action bar text shows the scaled amount.
        SkillManager.addXp(p, Skill.MINING, 100);
        assertEquals(200, data.xp(Skill.MINING), 0.01);
        assertTrue(TestHost.last(p).startsWith("Mining +200 XP"), TestHost.last(p));
        int seen = p.messages.size();
        // A negative amount must neither change the xp nor send a message.
        SkillManager.addXp(p, Skill.MINING, -5);
        Config.XP_ACTION_BAR.set(false);
        // With the action bar off, these 10 XP are still counted (200 + 10 × 2 = 220 below), but
        // silently.
        SkillManager.addXp(p, Skill.MINING, 10);
        assertEquals(seen, p.messages.size());
        p.setGameMode(GameType.CREATIVE);
        // Creative mode earns nothing, so the total stays at 220.
        SkillManager.addXp(p, Skill.MINING, 100);
        assertEquals(220, data.xp(Skill.MINING), 0.01);
        Config.LEVEL_CAP.set(1);
        p.setGameMode(GameType.SURVIVAL);
        // At the level cap of 1, 5000 XP stops at level 1 and the remainder is dropped, leaving 0
        // xp.
        SkillManager.addXp(p, Skill.MINING, 5000);
        assertEquals(1, data.level(Skill.MINING));
        assertEquals(0, data.xp(Skill.MINING));
    }

    @Test
    void skill2ReadyTool() {
        hold(Items.IRON_PICKAXE);
        p.gameMode.useItem(p, level, p.getMainHandItem(), InteractionHand.MAIN_HAND);
        assertEquals(ToolKind.PICKAXE, data.readied);
        // A readied tool waits 80 ticks, which is 4 seconds at 20 ticks per second.
        assertEquals(level.getGameTime() + 80, data.readyUntil);
        assertTrue(TestHost.last(p).contains("Pickaxe"), TestHost.last(p));
    }

    @Test
    void skill2ReadyRefusals() {
        // 41 ticks of cooldown show as "(3 s)", so the remaining time is rounded up: 41 / 20 =
        // 2.05 becomes 3.
        data.cooldownUntil[Ability.SUPER_BREAKER.ordinal()] = level.getGameTime() + 41;
        hold(Items.IRON_PICKAXE);
        p.gameMode.useItem(p, level, p.getMainHandItem(), InteractionHand.MAIN_HAND);
        assertNull(data.readied);
        assertTrue(TestHost.last(p).contains("(3 s)"), TestHost.last(p));
        // A stick is no tool, so nothing is readied.
        hold(Items.STICK);
        p.gameMode.useItem(p, level, p.getMainHandItem(), InteractionHand.MAIN_HAND);
        assertNull(data.readied);
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // With nothing in hand, the fist is readied by the ReadyAbility packet from the client,
        // which is logged in as this player.
        Minecraft.getInstance().login(p);
        ClientPacketDistributor.sendToServer(Network.ReadyAbility.INSTANCE);
        assertEquals(ToolKind.FIST, data.readied);
    }

    @Test
    void skill3And4AbilityLifecycle() {
        Config.ABILITY_COOLDOWN_SECONDS.set(1);
        hold(Items.IRON_PICKAXE);
        BlockPos stone = put(Blocks.STONE.defaultBlockState(), 0, 64);
        activate(stone);
        long now = level.getGameTime();
        assertEquals(Ability.SUPER_BREAKER, data.active);
        // With a 1 s cooldown, the ability runs for 40 ticks and the cooldown ends 60 ticks after
        // activation, so the cooldown counts from the moment the ability ends.
        assertEquals(now + 40, data.activeUntil);
        assertEquals(now + 60, data.cooldownUntil[Ability.SUPER_BREAKER.ordinal()]);
        assertTrue(text().contains("Super Breaker activated for 2.0 s"), text());
        p.messages.clear();
        // A second use while the ability is active readies nothing.
        activate(stone);
        assertNull(data.readied);
        for (int i = 0; i < 40; i++) server.tick();
        assertNull(data.active);
        assertEquals("Super Breaker has worn off.", TestHost.last(p));
        // 20 ticks of cooldown still remain here, so activation is refused.
        activate(stone);
        assertTrue(TestHost.last(p).contains("too tired"), TestHost.last(p));
        for (int i = 0; i < 60; i++) server.tick();
        // Over the 60 ticks, the "ready again" notice arrives exactly once.
        assertEquals(1, p.messages.stream().filter(m -> m.getString().contains("ready again")).count(), text());
        activate(stone);
        assertEquals(Ability.SUPER_BREAKER, data.active, text());
    }

    @Test
    void skill4ReadyLowers() {
        hold(Items.IRON_AXE);
        p.gameMode.useItem(p, level, p.getMainHandItem(), InteractionHand.MAIN_HAND);
        // The 80 ticks pass without a hit, so the readied tool lapses with a message.
        for (int i = 0; i < 80; i++) server.tick();
        assertNull(data.readied);
        assertTrue(text().contains("You lower your Axe"), text());
    }

    @Test
    void skill5PlacedBlocksGiveNothing() {
        // A steep curve keeps the gains measured here from completing a level, so the differences
        // stay exact.
        Config.XP_CURVE_BASE.set(100000);
        // Level 1000 makes double drops certain (see skill7), so the single cobblestone below
        // shows that placed blocks lose the bonus too.
        SkillManager.setLevel(p, Skill.MINING, 1000);
        hold(Items.IRON_PICKAXE);
        BlockPos below = put(Blocks.STONE.defaultBlockState(), 0, 63);
        assertEquals(0, place(Items.STONE, below));
        assertEquals(1, count(drops(), Items.COBBLESTONE));
        put(Blocks.FARMLAND.defaultBlockState(), 1, 63);
        BlockPos crop = below.east().above();
        // Seeds planted by the player, then grown to age 7 by setBlock, still pay the full 30
        // Herbalism XP when harvested.
        place(Items.WHEAT_SEEDS, below.east());
        level.setBlock(crop, wheat(7), Block.UPDATE_ALL);
        p.gameMode.destroyBlock(crop);
        assertEquals(30, data.xp(Skill.HERBALISM), 0.01);
        Config.TRACK_PLACED_BLOCKS.set(false);
        hold(Items.IRON_PICKAXE);
        // With tracking off, a placed stone pays the 30 Mining XP of any stone.
        assertEquals(30, place(Items.STONE, below));
    }

    /** Places a block item from the off hand on top of on, then breaks it; returns the Mining XP gained. */
    private float place(Item item, BlockPos on) {
        p.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(item));
        // The hit is on the top face of on, so the block goes into the space above it.
        p.gameMode.useItemOn(p, level, p.getOffhandItem(), InteractionHand.OFF_HAND,
                new BlockHitResult(Vec3.atCenterOf(on), Direction.UP, on, false));
        // Only stone is broken again; other items are just placed and report 0.
        if (item != Items.STONE) return 0;
        float before = data.xp(Skill.MINING);
        // Clears older drops so the caller's count sees only this break.
        drops();
        p.gameMode.destroyBlock(on.above());
        return data.xp(Skill.MINING) - before;
    }

    @Test
    void skill6GatheringXp() {
        Config.XP_CURVE_BASE.set(100000);
        hold(Items.IRON_PICKAXE);
        // XP depends on the block, not the tool: an oak log broken with a pickaxe still pays 70
        // Woodcutting XP.
        assertEquals(750, gain(Skill.MINING, Blocks.DIAMOND_ORE.defaultBlockState()), 0.01);
        assertEquals(70, gain(Skill.WOODCUTTING, Blocks.OAK_LOG.defaultBlockState()), 0.01);
        hold(Items.IRON_SHOVEL);
        assertEquals(40, gain(Skill.EXCAVATION, Blocks.DIRT.defaultBlockState()), 0.01);
        assertEquals(30, gain(Skill.HERBALISM, wheat(7)), 0.01);
        // Unripe wheat (age 3) pays nothing, and neither does ripe wheat in creative mode.
        assertEquals(0, gain(Skill.HERBALISM, wheat(3)), 0.01);
        p.setGameMode(GameType.CREATIVE);
        assertEquals(0, gain(Skill.HERBALISM, wheat(7)), 0.01);
    }

    @Test
    void skill7DoubleDrops() {
        hold(Items.IRON_PICKAXE);
        SkillManager.setLevel(p, Skill.MINING, 1000);
        drops();
        gain(Skill.MINING, Blocks.IRON_ORE.defaultBlockState());
        // At level 1000 the ore drops twice; the furnace below is not eligible and drops once.
        assertEquals(2, count(drops(), Items.RAW_IRON));
        gain(Skill.MINING, Blocks.FURNACE.defaultBlockState());
        assertEquals(1, count(drops(), Items.FURNACE));
        // Level 0 rules out the level-based double drop, so the three raw iron from one ore come
        // from the active ability.
        SkillManager.setLevel(p, Skill.MINING, 0);
        BlockPos ore = put(Blocks.IRON_ORE.defaultBlockState(), 0, 64);
        activate(ore);
        p.gameMode.destroyBlock(ore);
        assertEquals(3, count(drops(), Items.RAW_IRON));
    }

    @Test
    void skill8Replant() {
        hold(Items.IRON_HOE);
        BlockPos pos = put(wheat(7), 0, 64);
        activate(pos);
        assertEquals(Ability.GREEN_TERRA, data.active);
        p.gameMode.destroyBlock(pos);
        // The replant appears a tick after the harvest, so the server must tick before the check.
        server.tick();
        assertEquals(((CropBlock) Blocks.WHEAT).getStateForAge(0), level.getBlockState(pos));
    }

    @Test
    void skill9ExcavationTreasure() {
        hold(Items.IRON_SHOVEL);
        BlockPos dirt = put(Blocks.DIRT.defaultBlockState(), 0, 64);
        activate(dirt);
        p.gameMode.destroyBlock(dirt);
        // With the shovel ability active, one dirt block drops two dirt.
        assertEquals(2, count(drops(), Items.DIRT));
        // Clearing the messages keeps earlier text from ending the search loop early.
        p.messages.clear();
        SkillManager.setLevel(p, Skill.EXCAVATION, 1000);
        float g = 0;
        for (int seed = 0; seed < 500 && !text().contains("You dug up"); seed++) {
            // Each pass reseeds the world random with a value derived from the loop counter, until
            // one break turns up treasure or 500 tries run out; g keeps the gain of the last
            // break.
            level.getRandom().setSeed(seed * 0x9E3779B97F4A7C15L);
            g = gain(Skill.EXCAVATION, Blocks.DIRT.defaultBlockState());
        }
        assertTrue(text().contains("You dug up"), text());
        // The treasure break pays 140, against the 40 that plain dirt pays in skill6.
        assertEquals(140, g, 0.01);
    }

    @Test
    void skill10DigSpeed() {
        hold(Items.IRON_PICKAXE);
        BlockPos stone = put(Blocks.STONE.defaultBlockState(), 0, 64);
        BlockState s = level.getBlockState(stone);
        float base = p.getDestroySpeed(s, stone);
        activate(stone);
        // The active ability multiplies dig speed by exactly three.
        assertEquals(base * 3, p.getDestroySpeed(s, stone), 0.01);
    }

    @Test
    void skill11TreeFeller() {
        hold(Items.IRON_AXE);
        // With a limit of 3 logs, the six-log trunk is too big to fell.
        Config.TREE_FELLER_MAX_BLOCKS.set(3);
        BlockPos base = put(Blocks.OAK_LOG.defaultBlockState(), 0, 64);
        // Logs alternate between x = 0 and x = 1 going up, so each one touches the next only
        // diagonally and the feller must follow diagonal neighbours.
        for (int y = 65; y < 70; y++) put(Blocks.OAK_LOG.defaultBlockState(), y % 2, y);
        activate(base);
        p.gameMode.destroyBlock(base);
        int left = 0;
        for (int y = 64; y < 70; y++) if (!level.getBlockState(new BlockPos(y % 2, y, 3)).isAir()) left++;
        // Two logs remain, so four went: the broken base plus the three the limit allows. The
        // refusal message is still sent.
        assertEquals(2, left);
        assertTrue(text().contains("too big to fell"), text());
    }

    @Test
    void skill12Fishing() {
        put(Blocks.WATER.defaultBlockState(), 0, 60);
        p.setPos(0.5, 62, 3.5);
        p.setXRot(90);
        FishingHook hook = new FishingHook(p, level, 0, 0);
        // The hook sits inside the water block at y = 60, below the player, who looks straight
        // down.
        hook.setPos(0.5, 60.5, 3.5);
        level.addFreshEntity(hook);
        // Reeling in with a plain rod pays 250 Fishing XP.
        hook.retrieve(new ItemStack(Items.FISHING_ROD));
        assertEquals(250, data.xp(Skill.FISHING), 0.01);
        hold(ModItems.ANGLERS_ROD.get());
        p.gameMode.useItem(p, level, p.getMainHandItem(), InteractionHand.MAIN_HAND);
        // One use of the Angler's Rod pays 312.5 − 250 = 62.5 XP.
        assertEquals(312.5, data.xp(Skill.FISHING), 0.01);
        SkillManager.setLevel(p, Skill.FISHING, 1000);
        float before = 0;
        for (long seed = 1; seed < 100 && !text().contains("You dug up"); seed++) {
            // Reseeds the player's random on each pass until a use reports treasure; before holds
            // the xp just before that use.
            p.getRandom().setSeed(seed * 0x9E3779B97F4A7C15L);
            before = data.xp(Skill.FISHING);
            p.gameMode.useItem(p, level, p.getMainHandItem(), InteractionHand.MAIN_HAND);
        }
        assertTrue(text().contains("You dug up"), text());
        // The treasure use pays the usual 62.5 plus 37.5 more.
        assertEquals(62.5 + 37.5, data.xp(Skill.FISHING) - before, 0.01);
    }
}
