/*
 * Server-side tests for the PE tools. Each test builds a small scene with the helpers below,
 * drives the held item through the same gameMode calls a real right-click takes, advances the
 * server by whole ticks, then checks blocks, entities, EMC, experience and chat. start recreates
 * the server and player p before every test, so sneak state, EMC and inventory do not carry
 * between tests. Sneaking, block clicks, and filling and counting regions are shared helpers, so
 * each test reads as actions followed by expected numbers.
 */
package com.telranix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.telranix.emc.EmcManager;
import com.telranix.emc.EmcValues;
import com.telranix.emc.PlayerEmc;
import com.telranix.item.PERingItem;
import com.telranix.menu.PortableCraftingMenu;
import com.telranix.network.Network;
import com.telranix.pe.GemDensityItem;
import com.telranix.pe.MindStoneItem;
import com.telranix.pe.PEUtil;
import com.telranix.registry.ModBlocks;
import com.telranix.registry.ModComponents;
import com.telranix.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/** ITEM-33..45: the PE utilities, lenses, rods, Nova blocks and the philosopher's stone. */
class PeToolTest extends ServerTest {
    /**
     * Entity search box spanning x and z from -40 to 40 and y from 0 to 200; the tests count
     * arrows, orbs, TNT and drops inside it.
     */
    static final AABB ALL = new AABB(-40, 0, -40, 40, 200, 40);
    ServerPlayer p;

    @BeforeEach
    void start() {
        startServer();
        p = TestHost.player(server, "Steve");
    }

    /**
     * Puts the stack in the main hand first so the held item and the used stack are the same
     * object, then runs the server's right-click-in-air path and returns its result.
     */
    private InteractionResult use(ItemStack stack) {
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return p.gameMode.useItem(p, level, stack, InteractionHand.MAIN_HAND);
    }

    /**
     * The shift flag is cleared again afterwards so that a following plain use is not treated as
     * sneaking.
     */
    private InteractionResult sneakUse(ItemStack stack) {
        p.setShiftKeyDown(true);
        InteractionResult r = use(stack);
        p.setShiftKeyDown(false);
        return r;
    }

    /**
     * Right-clicks the given face of a block, aiming at the block's centre, through the server's
     * use-on-block path.
     */
    private void click(ItemStack stack, BlockPos pos, Direction face) {
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        p.gameMode.useItemOn(p, level, stack, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false));
    }

    /**
     * Both corners are inclusive, so fill(STONE, -1, 62, -1, 1, 62, 1) sets a 3 by 3 layer of 9
     * blocks; UPDATE_ALL notifies neighbours and clients as a normal placement would.
     */
    private void fill(Block block, int x0, int y0, int z0, int x1, int y1, int z1) {
        for (BlockPos pos : BlockPos.betweenClosed(x0, y0, z0, x1, y1, z1)) level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
    }

    /**
     * Counts blocks of one type in the same inclusive box that fill uses.
     */
    private int count(Block block, int x0, int y0, int z0, int x1, int y1, int z1) {
        int n = 0;
        for (BlockPos pos : BlockPos.betweenClosed(x0, y0, z0, x1, y1, z1)) if (level.getBlockState(pos).is(block)) n++;
        return n;
    }

    /**
     * Each server.tick runs one full game tick, so entity, block and item updates happen just as
     * in play.
     */
    private void ticks(int n) {
        for (int i = 0; i < n; i++) server.tick();
    }

    private PlayerEmc emc() {
        return EmcManager.data(p);
    }

    /**
     * Spawns a zombie at y 64 at the given x and z as a command spawn would; tests use it as a
     * target for arrows and for the watch's slowing.
     */
    private Zombie zombie(double x, double z) {
        Zombie zombie = EntityTypes.ZOMBIE.create(level, EntitySpawnReason.COMMAND);
        zombie.setPos(x, 64, z);
        level.addFreshEntity(zombie);
        return zombie;
    }

    /**
     * Sums counts over the Inventory.INVENTORY_SIZE slots, so a result split across stacks is
     * counted in full.
     */
    private int held(net.minecraft.world.item.Item item) {
        int n = 0;
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) if (p.getInventory().getItem(i).is(item)) n += p.getInventory().getItem(i).getCount();
        return n;
    }

    /**
     * All chat the player has received, joined with '|' so that one contains check can look across
     * several messages.
     */
    private String text() {
        return String.join("|", p.messages.stream().map(m -> m.getString()).toList());
    }

    @Test
    void item33MindStone() {
        // Using the stone once turns it on; the 100 points given next must end up stored in the
        // stone within 10 ticks, leaving the player with none.
        ItemStack stone = new ItemStack(ModItems.MIND_STONE.get());
        use(stone);
        p.giveExperiencePoints(100);
        ticks(10);
        assertEquals(100, MindStoneItem.stored(stone));
        assertEquals(0, PEUtil.totalXp(p));
        // Sneak-use pays the stored experience back, removes the STORED_XP component rather than
        // leaving it at zero, and reports the amount in chat.
        sneakUse(stone);
        assertEquals(100, PEUtil.totalXp(p));
        assertNull(stone.get(ModComponents.STORED_XP.get()));
        assertTrue(TestHost.last(p).contains("100"), TestHost.last(p));
    }

    @Test
    void item34RepairTalisman() {
        // The sword sits in an ordinary slot while the shield is held in the off hand and actively
        // used, to check that the talisman passes over an item in use.
        ItemStack sword = new ItemStack(Items.IRON_SWORD), shield = new ItemStack(Items.SHIELD);
        sword.setDamageValue(10);
        shield.setDamageValue(10);
        p.getInventory().setItem(1, sword);
        p.getInventory().setItem(2, new ItemStack(ModItems.REPAIR_TALISMAN.get()));
        p.setItemInHand(InteractionHand.OFF_HAND, shield);
        p.startUsingItem(InteractionHand.OFF_HAND);
        // Twenty ticks repair the sword by one point, from 10 to 9, and leave the raised shield at
        // 10.
        ticks(20);
        assertEquals(9, sword.getDamageValue());
        assertEquals(10, shield.getDamageValue());
    }

    @Test
    void item35ArchangelSmite() {
        ItemStack smite = new ItemStack(ModItems.ARCHANGEL_SMITE.get());
        // A zombie 6 blocks along x gives the smite something to aim at.
        zombie(6, 0.5);
        use(smite);
        // A plain use fires exactly one arrow; these arrows are then discarded so the later check
        // sees only arrows from the active mode.
        assertEquals(1, level.getEntitiesOfClass(Arrow.class, ALL).size());
        level.getEntitiesOfClass(Arrow.class, ALL).forEach(Arrow::discard);
        // Sneak-use switches the item to its active mode; it is then moved out of the hand into
        // slot 5 to show that it keeps firing from the inventory.
        sneakUse(smite);
        assertTrue(PERingItem.active(smite));
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        p.getInventory().setItem(5, smite);
        ticks(10);
        assertFalse(level.getEntitiesOfClass(Arrow.class, ALL).isEmpty());
    }

    @Test
    void item36TimeWatch() {
        ItemStack watch = new ItemStack(ModItems.WATCH_OF_FLOWING_TIME.get());
        // The watch is sneak-used and then used, after which the test expects it to draw EMC and
        // speed up time each tick.
        sneakUse(watch);
        use(watch);
        emc().setEmc(1000);
        Zombie z = zombie(2, 0.5);
        long day = level.getDayTime();
        ticks(20);
        // Over 20 ticks the watch costs 64 EMC (1000 to 936), day time advances 420, which is 21
        // per tick instead of 1, and the nearby zombie is slowed.
        assertEquals(936, emc().emc());
        assertEquals(21 * 20, level.getDayTime() - day);
        assertTrue(z.hasEffect(MobEffects.SLOWNESS));
        // In creative mode another 20 ticks leave EMC at 936, so nothing is charged there.
        p.setGameMode(GameType.CREATIVE);
        ticks(20);
        assertEquals(936, emc().emc());
        p.setGameMode(GameType.SURVIVAL);
        // With only 10 EMC left in survival, the watch turns itself off within 20 ticks.
        emc().setEmc(10);
        ticks(20);
        assertFalse(PERingItem.active(watch));
    }

    @Test
    void item37GemOfDensity() {
        ItemStack gem = new ItemStack(ModItems.GEM_OF_ETERNAL_DENSITY.get());
        // The gem is activated before the inventory is filled with 3 coal, 10 cobblestone and 1
        // diamond in slots 9 to 11.
        use(gem);
        p.getInventory().setItem(9, new ItemStack(Items.COAL, 3));
        p.getInventory().setItem(10, new ItemStack(Items.COBBLESTONE, 10));
        p.getInventory().setItem(11, new ItemStack(Items.DIAMOND));
        ticks(10);
        // After 10 ticks two of the coal are gone and one iron ingot is held.
        assertEquals(1, held(Items.IRON_INGOT));
        assertEquals(1, p.getInventory().getItem(9).getCount());
        ticks(10);
        // After 10 more ticks the gem holds 138, while the diamond is left untouched.
        assertEquals(138, GemDensityItem.stored(gem));
        assertEquals(1, held(Items.DIAMOND));
        // Sneak-use moves the target on to gold and empties the stored amount.
        sneakUse(gem);
        assertEquals(Items.GOLD_INGOT, GemDensityItem.target(gem));
        assertEquals(0, GemDensityItem.stored(gem));
    }

    @Test
    void item38Tome() {
        // Size of the server's EMC table, which the first tome message must quote.
        int all = EmcValues.SERVER.all().size();
        use(new ItemStack(ModItems.TOME.get()));
        assertTrue(emc().knows(Identifier.parse("minecraft:diamond")));
        assertTrue(TestHost.last(p).contains("" + all), TestHost.last(p));
        // A second tome has nothing left to teach, so its message reports 0.
        use(new ItemStack(ModItems.TOME.get()));
        assertTrue(TestHost.last(p).contains("0"), TestHost.last(p));
    }

    @Test
    void item39DiviningRods() {
        // A 3 by 3 stone column from y 47 to 62 under the clicked block, with iron ore 1 block
        // down at y 61 and gold ore 4 blocks down at y 58, one block over on x.
        fill(Blocks.STONE, -1, 47, -1, 1, 62, 1);
        level.setBlock(new BlockPos(0, 61, 0), Blocks.IRON_ORE.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(new BlockPos(1, 58, 0), Blocks.GOLD_ORE.defaultBlockState(), Block.UPDATE_ALL);
        // The first rod sends two messages that mention 10 and iron and do not mention gold.
        click(new ItemStack(ModItems.DIVINING_ROD_1.get()), new BlockPos(0, 62, 0), Direction.UP);
        assertEquals(2, p.messages.size());
        assertTrue(text().contains("10") && text().toLowerCase().contains("iron") && !text().toLowerCase().contains("gold"), text());
        p.messages.clear();
        // The third rod sends four messages mentioning 16, and names gold before iron.
        click(new ItemStack(ModItems.DIVINING_ROD_3.get()), new BlockPos(0, 62, 0), Direction.UP);
        assertEquals(4, p.messages.size());
        assertTrue(text().contains("16") && text().toLowerCase().indexOf("gold") < text().toLowerCase().indexOf("iron"), text());
        p.messages.clear();
        // Used again straight away, the first rod sends nothing.
        click(new ItemStack(ModItems.DIVINING_ROD_1.get()), new BlockPos(0, 62, 0), Direction.UP);
        assertEquals(0, p.messages.size());
        // The second rod, clicked at y 100 far above the stone, still answers with one message.
        click(new ItemStack(ModItems.DIVINING_ROD_2.get()), new BlockPos(0, 100, 0), Direction.UP);
        assertEquals(1, p.messages.size());
    }

    @Test
    void item40DestructionCatalyst() {
        // A 3 by 3 by 3 stone cube at x 2 to 4, with a chest in its centre.
        fill(Blocks.STONE, 2, 64, -1, 4, 66, 1);
        level.setBlock(new BlockPos(3, 65, 0), Blocks.CHEST.defaultBlockState(), Block.UPDATE_ALL);
        emc().setEmc(1000);
        // Yaw -90 faces the player toward +x, where the cube is.
        p.setYRot(-90);
        use(new ItemStack(ModItems.DESTRUCTION_CATALYST.get()));
        assertEquals(0, count(Blocks.STONE, 2, 64, -1, 4, 66, 1));
        assertTrue(level.getBlockState(new BlockPos(3, 65, 0)).is(Blocks.CHEST));
        // The 26 stones cost 8 EMC each, 1000 - 208 = 792, and the chest is neither broken nor
        // charged; the broken blocks' items land next to the player.
        assertEquals(1000 - 26 * 8, emc().emc());
        assertFalse(level.getEntitiesOfClass(ItemEntity.class, p.getBoundingBox().inflate(1)).isEmpty());
    }

    @Test
    void item41HyperkineticLens() {
        // A stone block 3 wide in x, 11 high and 7 deep in z at x 10 to 12, in the player's line
        // once facing +x.
        fill(Blocks.STONE, 10, 60, -3, 12, 70, 3);
        emc().setEmc(1000);
        p.setYRot(-90);
        ItemStack lens = new ItemStack(ModItems.HYPERKINETIC_LENS.get());
        use(lens);
        assertTrue(level.getBlockState(new BlockPos(10, 65, 0)).isAir());
        // One shot costs 384 EMC (1000 to 616), leaves the player at full health and puts the lens
        // on cooldown.
        assertEquals(616, emc().emc());
        assertEquals(20, p.getHealth(), 0.01);
        assertTrue(p.getCooldowns().isOnCooldown(lens));
        // With only 100 EMC, the shot after the 20-tick wait breaks nothing and the player is told
        // about EMC.
        emc().setEmc(100);
        ticks(20);
        use(lens);
        assertFalse(level.getBlockState(new BlockPos(11, 65, 0)).isAir());
        assertTrue(TestHost.last(p).contains("EMC"), TestHost.last(p));
    }

    @Test
    void item42MercurialEye() {
        ItemStack eye = new ItemStack(ModItems.MERCURIAL_EYE.get());
        // A 3 by 3 dirt layer at y 62.
        fill(Blocks.DIRT, -1, 62, -1, 1, 62, 1);
        // With no target block chosen, a click places nothing on top.
        click(eye, new BlockPos(0, 62, 0), Direction.UP);
        assertEquals(0, count(Blocks.STONE, -1, 63, -1, 1, 63, 1));
        level.setBlock(new BlockPos(5, 62, 5), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        // Sneak-clicking a stone block chooses it as the target, stored as its block id.
        p.setShiftKeyDown(true);
        click(eye, new BlockPos(5, 62, 5), Direction.UP);
        p.setShiftKeyDown(false);
        assertEquals(Identifier.parse("minecraft:stone"), eye.get(ModComponents.TARGET_BLOCK.get()));
        // With charge 1 and 100 EMC, the click covers the layer above the dirt with 9 stone for 9
        // EMC, 1 per block.
        ModItems.MERCURIAL_EYE.get().setCharge(eye, 1);
        emc().setEmc(100);
        click(eye, new BlockPos(0, 62, 0), Direction.UP);
        assertEquals(9, count(Blocks.STONE, -1, 63, -1, 1, 63, 1));
        assertEquals(91, emc().emc());
        // Sneak-use in the air switches mode; the next click turns the 9 dirt blocks themselves
        // into stone and leaves EMC at 91.
        sneakUse(eye);
        click(eye, new BlockPos(0, 62, 0), Direction.UP);
        assertEquals(9, count(Blocks.STONE, -1, 62, -1, 1, 62, 1));
        assertEquals(91, emc().emc());
    }

    @Test
    void item43InstantRods() {
        // A water block at (0, 60, 0), with pitch 90 so the player looks straight down.
        level.setBlock(new BlockPos(0, 60, 0), Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL);
        p.setXRot(90);
        // The angler's rod catches at once: a fish lands in slot 1, the FISH_CAUGHT statistic
        // becomes 1 and experience orbs appear.
        assertEquals(InteractionResult.SUCCESS, use(new ItemStack(ModItems.ANGLERS_ROD.get())));
        assertTrue(p.getInventory().getItem(1).is(ItemTags.FISHES), p.getInventory().getItem(1).toString());
        assertEquals(1, p.getStats().get(Stats.FISH_CAUGHT));
        assertFalse(level.getEntitiesOfClass(ExperienceOrb.class, ALL).isEmpty());
        use(new ItemStack(ModItems.RED_MATTER_ROD.get()));
        // The red matter rod puts an enchanted book in slot 2 with one to three enchantments, each
        // at its maximum level.
        var book = p.getInventory().getItem(2).get(DataComponents.STORED_ENCHANTMENTS);
        assertTrue(book.size() >= 1 && book.size() <= 3);
        book.entrySet().forEach(e -> assertEquals(e.getKey().value().getMaxLevel(), e.getIntValue()));
        // With the water replaced, the treasure rod fails and says why, mentioning water.
        level.setBlock(new BlockPos(0, 60, 0), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        assertEquals(InteractionResult.FAIL, use(new ItemStack(ModItems.TREASURE_ROD.get())));
        assertTrue(TestHost.last(p).contains("water"), TestHost.last(p));
    }

    @Test
    void item44NovaCatalyst() {
        // The catalyst site is at (0, 64, 5) on a 5 by 5 stone base two layers deep, with a chest
        // east of it holding 10 dirt and a shulker box south of the chest holding 7.
        BlockPos nova = new BlockPos(0, 64, 5), chest = nova.east();
        fill(Blocks.STONE, -2, 62, 3, 2, 63, 7);
        level.setBlock(chest, Blocks.CHEST.defaultBlockState(), Block.UPDATE_ALL);
        ((ChestBlockEntity) level.getBlockEntity(chest)).setItem(0, new ItemStack(Items.DIRT, 10));
        // A shulker box's loot carries its contents: they drop inside the box, not loose as well.
        level.setBlock(chest.south(), Blocks.SHULKER_BOX.defaultBlockState(), Block.UPDATE_ALL);
        ((ChestBlockEntity) level.getBlockEntity(chest.south())).setItem(0, new ItemStack(Items.DIRT, 7));
        // A cataclysm block two north of the catalyst; the redstone block placed west then powers
        // the catalyst.
        level.setBlock(nova.north(2), ModBlocks.NOVA_CATACLYSM.get().defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(nova, ModBlocks.NOVA_CATALYST.get().defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(nova.west(), Blocks.REDSTONE_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        // Power primes the catalyst at once, so its block is air straight away.
        assertTrue(level.getBlockState(nova).isAir());
        // After 81 ticks the blast has removed the chest and the stone below the catalyst, and one
        // primed TNT is left in the world.
        ticks(81);
        assertTrue(level.getBlockState(chest).isAir());
        assertTrue(level.getBlockState(nova.below()).isAir());
        assertEquals(1, level.getEntitiesOfClass(PrimedTnt.class, ALL).size());
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, ALL);
        // Exactly 10 loose dirt, which is the chest's stack only.
        assertEquals(10, drops.stream().filter(e -> e.getItem().is(Items.DIRT)).mapToInt(e -> e.getItem().getCount()).sum());
        ItemStack box = drops.stream().map(ItemEntity::getItem).filter(s -> s.is(Items.SHULKER_BOX)).findFirst().orElseThrow();
        assertEquals(7, box.get(DataComponents.CONTAINER).items().get(0).getCount());
        // Every drop lies within 0.01 of the first, so all items were gathered into one spot.
        assertTrue(drops.stream().allMatch(e -> e.position().distanceTo(drops.get(0).position()) < 0.01));
    }

    @Test
    void item45PhilosophersStone() {
        // Logs the test client in as p, so that packets sent through ClientPacketDistributor
        // arrive from this player.
        Minecraft.getInstance().login(p);
        ItemStack stone = new ItemStack(ModItems.PHILOSOPHERS_STONE.get());
        // Using the stone opens the portable crafting menu; an oak log in slot 1 shows planks in
        // result slot 0.
        use(stone);
        PortableCraftingMenu menu = (PortableCraftingMenu) p.containerMenu;
        menu.getSlot(1).set(new ItemStack(Items.OAK_LOG));
        assertTrue(menu.getSlot(0).getItem().is(Items.OAK_PLANKS));
        // Teleporting 500 blocks away and ticking once leaves the same menu open.
        p.teleportTo(500, 64, 500);
        ticks(1);
        assertEquals(menu, p.containerMenu);
        p.closeContainer();
        int max = Config.PHIL_STONE_MAX_CHARGE.get();
        // Each ChangeCharge(false) packet raises the held stone's charge by one, so max packets
        // from 0 reach the configured maximum.
        for (int i = 1; i <= max; i++) ClientPacketDistributor.sendToServer(new Network.ChangeCharge(false));
        assertEquals(max, ModItems.PHILOSOPHERS_STONE.get().getCharge(stone));
        // One more packet past the maximum wraps the charge round to 0.
        ClientPacketDistributor.sendToServer(new Network.ChangeCharge(false));
        assertEquals(0, ModItems.PHILOSOPHERS_STONE.get().getCharge(stone));
    }
}
