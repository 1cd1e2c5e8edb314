/*
 * Places, opens and ticks the mod's machines on a live server restarted before each test. One
 * player acts through the game mode the way a client would: block placement, right-clicks, menu
 * clicks, hopper inserts and packets. Most tests build at A or at offsets from it, advance the
 * server with ticks, then read stored EMC, container slots, menu data slots, block states and
 * nearby entities. Several tests flip Config values midway to compare a setting on and off. The
 * place helper goes through click, which puts the stack in hand before each use.
 */
package com.telranix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.telranix.alch.AlchemicalStorageMenu;
import com.telranix.block.entity.CollectorBlockEntity;
import com.telranix.block.entity.CondenserBlockEntity;
import com.telranix.block.entity.MatterFurnaceBlockEntity;
import com.telranix.block.entity.PedestalBlockEntity;
import com.telranix.block.entity.RelayBlockEntity;
import com.telranix.emc.EmcManager;
import com.telranix.enchant.ArcaneEnchanting;
import com.telranix.item.KleinStarItem;
import com.telranix.item.PERingItem;
import com.telranix.menu.ArcaneEnchanterMenu;
import com.telranix.menu.CondenserMenu;
import com.telranix.menu.MatterFurnaceMenu;
import com.telranix.menu.RelayMenu;
import com.telranix.menu.TransmutationMenu;
import com.telranix.network.Network;
import com.telranix.registry.ModBlocks;
import com.telranix.registry.ModItems;
import com.telranix.skill.Skill;
import com.telranix.skill.SkillManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/** MACH-1..18: the machines placed, used and ticked as a player would. */
class MachineTest extends ServerTest {
    /**
     * Base position two blocks east of the origin at y 64, used by most tests.
     */
    static final BlockPos A = new BlockPos(2, 64, 0);
    ServerPlayer p;

    @BeforeEach
    void start() {
        startServer();
        p = TestHost.player(server, "Alex");
    }

    /** The player puts the block down at pos (clicking pos from above) and gets its block entity. */
    @SuppressWarnings("unchecked")
    <T extends BlockEntity> T place(ServerPlayer who, Block block, BlockPos pos) {
        // Clicking the top face of pos puts the block into pos only while pos is air or otherwise
        // replaceable. On a solid pos the block would go above it, and the cast would read
        // whatever entity pos holds, or null.
        click(who, new ItemStack(block.asItem()), pos, Direction.UP);
        return (T) level.getBlockEntity(pos);
    }

    void click(ServerPlayer who, ItemStack held, BlockPos pos, Direction face) {
        // The stack is put in the main hand first so the hand and the stack passed to useItemOn
        // are the same.
        who.setItemInHand(InteractionHand.MAIN_HAND, held);
        who.gameMode.useItemOn(who, level, held, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false));
    }

    void ticks(int n) {
        for (int i = 0; i < n; i++) server.tick();
    }

    ItemEntity drop(Item item, double x, double y, double z) {
        ItemEntity e = new ItemEntity(level, x, y, z, new ItemStack(item));
        level.addFreshEntity(e);
        return e;
    }

    Zombie zombie(double x, double y, double z) {
        Zombie zombie = EntityTypes.ZOMBIE.create(level, EntitySpawnReason.COMMAND);
        zombie.setPos(x, y, z);
        level.addFreshEntity(zombie);
        return zombie;
    }

    <T extends Entity> java.util.List<T> near(Class<T> type, BlockPos pos) {
        // Entities of the given type inside the block at pos grown by 6 blocks in every direction.
        return level.getEntitiesOfClass(type, new AABB(pos).inflate(6));
    }

    static int count(Container c, Item item) {
        int n = 0;
        // Sums the counts across every slot holding the item; 0 when none does.
        for (int i = 0; i < c.getContainerSize(); i++) if (c.getItem(i).is(item)) n += c.getItem(i).getCount();
        return n;
    }

    @Test
    void mach1TableOpensTransmutation() {
        place(p, ModBlocks.TRANSMUTATION_TABLE.get(), A);
        // An empty-hand click on the placed table opens the transmutation menu.
        click(p, ItemStack.EMPTY, A, Direction.UP);
        assertTrue(p.containerMenu instanceof TransmutationMenu);
    }

    @Test
    void mach2CollectorsGenerate() {
        CollectorBlockEntity lit = place(p, ModBlocks.COLLECTOR_MK1.get(), A);
        BlockPos shaded = A.east(3);
        // The second collector sits three blocks east with stone two blocks above it, which shades
        // it.
        level.setBlockAndUpdate(shaded.above(2), Blocks.STONE.defaultBlockState());
        CollectorBlockEntity dark = place(p, ModBlocks.COLLECTOR_MK1.get(), shaded);
        ticks(20);
        // 20 ticks in full light give the lit collector 4.
        assertEquals(4, lit.stored());
        // Shaded, only its own glow (10) lights the block above: light 9 of 15.
        assertEquals(2, dark.stored());
        // With rates far too high, the totals stop at 10000 for the MK1 and 250000 for the divine
        // collector, the most each holds.
        Config.COLLECTOR_MK1_RATE.set(1000000);
        ticks(5);
        assertEquals(10000, lit.stored());
        CollectorBlockEntity divine = place(p, ModBlocks.COLLECTOR_DIVINE.get(), A.west(3));
        Config.COLLECTOR_DIVINE_RATE.set(1000000);
        ticks(6);
        assertEquals(250000, divine.stored());
    }

    /** Collectors at A with a diamond condenser north and (second scene) a relay north. */
    @Test
    void mach3CollectorsPushToNeighbours() {
        Config.COLLECTOR_MK1_RATE.set(50);
        CondenserBlockEntity condenser = place(p, ModBlocks.ENERGY_CONDENSER.get(), A.north());
        condenser.setItem(0, new ItemStack(Items.DIAMOND));
        CollectorBlockEntity c1 = place(p, ModBlocks.COLLECTOR_MK1.get(), A);
        BlockPos b = A.east(4);
        RelayBlockEntity relay = place(p, ModBlocks.RELAY_MK1.get(), b.north());
        CollectorBlockEntity c2 = place(p, ModBlocks.COLLECTOR_MK1.get(), b);
        // Runs to the next game time divisible by 20: at time 7 that is 13 ticks, at time 0 a full
        // 20. The 0 stored afterwards shows both collectors handed all they made to the block
        // north of them at that boundary.
        ticks(20 - (int) (level.getGameTime() % 20));
        assertEquals(0, c1.stored());
        assertEquals(0, c2.stored());
        click(p, ItemStack.EMPTY, A.north(), Direction.UP);
        // Opening the condenser is how its stored EMC is read, through the menu.
        long made = ((CondenserMenu) p.containerMenu).storedEmc();
        assertTrue(made > 0);
        // The relay got what the collector made plus 20 ticks of the MK1 bonus (0.05 each).
        assertEquals(made + 1, relay.stored());
    }

    @Test
    void mach4CondenserTurnsGridIntoTarget() {
        CondenserBlockEntity be = place(p, ModBlocks.ENERGY_CONDENSER.get(), A);
        click(p, ItemStack.EMPTY, A, Direction.UP);
        CondenserMenu menu = (CondenserMenu) p.containerMenu;
        menu.setCarried(new ItemStack(Items.NETHER_STAR));
        // The nether star is refused as a target, so slot 0 stays empty. From five carried
        // cobblestones, slot 0 takes a single one.
        menu.clicked(0, 0, ClickType.PICKUP, p);
        assertTrue(be.getItem(0).isEmpty());
        menu.setCarried(new ItemStack(Items.COBBLESTONE, 5));
        menu.clicked(0, 0, ClickType.PICKUP, p);
        assertEquals(1, be.getItem(0).getCount());
        menu.setCarried(new ItemStack(Items.DIRT, 10));
        // Ten dirt go into grid slot 1. One tick uses 2 of them, and four more ticks make 10
        // cobblestone beyond the target copy, which the -1 removes.
        menu.clicked(1, 0, ClickType.PICKUP, p);
        ticks(1);
        assertEquals(8, count(be, Items.DIRT));
        ticks(4);
        assertEquals(10, count(be, Items.COBBLESTONE) - 1);
        // Offered 1000 EMC, the condenser reports 64 taken.
        assertEquals(64, be.acceptEmc(1000));
    }

    @Test
    void mach5CondenserMk2AndDivine() {
        CondenserBlockEntity mk2 = place(p, ModBlocks.ENERGY_CONDENSER_MK2.get(), A);
        CondenserBlockEntity divine = place(p, ModBlocks.ENERGY_CONDENSER_DIVINE.get(), A.east(2));
        for (CondenserBlockEntity be : new CondenserBlockEntity[] {mk2, divine}) {
            // For both condensers, a hopper from above fills slot 1 with all 64 dirt; slot 43
            // refuses insertion from above and slot 1 refuses extraction from below.
            be.setItem(0, new ItemStack(Items.COBBLESTONE));
            assertTrue(HopperBlockEntity.addItem(null, be, new ItemStack(Items.DIRT, 64), Direction.UP).isEmpty());
            assertEquals(64, be.getItem(1).getCount());
            assertFalse(be.canPlaceItemThroughFace(43, new ItemStack(Items.DIRT), Direction.UP));
            assertFalse(be.canTakeItemThroughFace(1, be.getItem(1), Direction.DOWN));
        }
        ticks(1);
        // One tick makes 8 cobblestone in the mk2 and 32 in the divine condenser, beyond the
        // target copy.
        assertEquals(8, count(mk2, Items.COBBLESTONE) - 1);
        assertEquals(32, count(divine, Items.COBBLESTONE) - 1);
        // Extraction from slot 43 is allowed from below, unlike slot 1.
        assertTrue(mk2.canTakeItemThroughFace(43, mk2.getItem(43), Direction.DOWN));
        click(p, ItemStack.EMPTY, A, Direction.UP);
        CondenserMenu menu = (CondenserMenu) p.containerMenu;
        // Menu slot 50 refuses dirt, and the menu marks itself as mk2.
        assertFalse(menu.getSlot(50).mayPlace(new ItemStack(Items.DIRT)));
        assertTrue(menu.mk2);
    }

    @Test
    void mach6RelayBurnsChargesAndFeeds() {
        RelayBlockEntity relay = place(p, ModBlocks.RELAY_MK1.get(), A);
        CondenserBlockEntity condenser = place(p, ModBlocks.ENERGY_CONDENSER.get(), A.north());
        condenser.setItem(0, new ItemStack(Items.DIAMOND));
        RelayBlockEntity other = place(p, ModBlocks.RELAY_MK1.get(), A.south());
        // All ten ingots go in by hopper. The charge slot refuses a Klein star from above, and
        // slot 0 can't be extracted from below.
        assertTrue(HopperBlockEntity.addItem(null, relay, new ItemStack(Items.IRON_INGOT, 10), Direction.UP).isEmpty());
        assertFalse(relay.canPlaceItemThroughFace(relay.chargeSlot(), new ItemStack(ModItems.KLEIN_STAR_EIN.get()), Direction.UP));
        assertFalse(relay.canTakeItemThroughFace(0, relay.getItem(0), Direction.DOWN));
        click(p, ItemStack.EMPTY, A, Direction.UP);
        p.getInventory().setItem(3, new ItemStack(ModItems.KLEIN_STAR_EIN.get()));
        // Quick-moves the star from hotbar slot 3 into the charge slot. The index counts
        // chargeSlot + 1 relay slots, then 27 main-inventory slots, then 3 hotbar slots, so the
        // player's rows sit after the relay slots.
        p.containerMenu.clicked(relay.chargeSlot() + 1 + 27 + 3, 0, ClickType.QUICK_MOVE, p);
        ItemStack star = relay.getItem(relay.chargeSlot());
        ticks(1);
        // One ingot (256): 64 to the star, 64 to the condenser, none to the other relay.
        assertEquals(9, relay.getItem(0).getCount());
        assertEquals(64, KleinStarItem.stored(star));
        assertEquals(128, relay.stored());
        assertEquals(0, other.stored());
        click(p, ItemStack.EMPTY, A.north(), Direction.UP);
        // The condenser's menu shows the 64 the relay fed it.
        assertEquals(64, ((CondenserMenu) p.containerMenu).storedEmc());
    }

    @Test
    void mach7SneakWithdraw() {
        Config.COLLECTOR_MK1_RATE.set(10000);
        CollectorBlockEntity collector = place(p, ModBlocks.COLLECTOR_MK1.get(), A);
        RelayBlockEntity relay = place(p, ModBlocks.RELAY_MK1.get(), A.east(3));
        relay.setItem(0, new ItemStack(Items.IRON_INGOT));
        // One tick at rate 10000 leaves the collector at 500; the rate then drops to 0 so later
        // clicks see that same 500.
        ticks(1);
        Config.COLLECTOR_MK1_RATE.set(0);
        Config.COLLECTOR_WITHDRAW.set(false);
        p.setShiftKeyDown(true);
        // With withdrawing off, a sneaking empty-hand click leaves the 500 in place.
        click(p, ItemStack.EMPTY, A, Direction.UP);
        assertEquals(500, collector.stored());
        // With it on, sneak-clicking the collector and the relay moves both stores to the player:
        // 500 plus the relay's burned ingot of 256 gives 756.
        Config.COLLECTOR_WITHDRAW.set(true);
        click(p, ItemStack.EMPTY, A, Direction.UP);
        click(p, ItemStack.EMPTY, A.east(3), Direction.UP);
        assertEquals(0, collector.stored());
        assertEquals(0, relay.stored());
        assertEquals(756, EmcManager.data(p).emc());
    }

    @Test
    void mach8MachinesLockedToOwner() {
        ServerPlayer b = TestHost.player(server, "Bob");
        ServerPlayer op = TestHost.op(server, "Op");
        Config.LOCK_MACHINES_TO_OWNER.set(true);
        place(p, ModBlocks.ENERGY_CONDENSER.get(), A);
        place(p, ModBlocks.DM_FURNACE.get(), A.east());
        // The relay is set straight into the world with no placer, so the second player can still
        // open it while the lock is on.
        level.setBlockAndUpdate(A.west(), ModBlocks.RELAY_MK1.get().defaultBlockState());
        for (BlockPos pos : new BlockPos[] {A, A.east()}) {
            // The non-owner's open menu stays its own inventory menu, so nothing opened; the owner
            // and the operator both open each machine.
            click(b, ItemStack.EMPTY, pos, Direction.UP);
            assertEquals(b.inventoryMenu, b.containerMenu);
            click(p, ItemStack.EMPTY, pos, Direction.UP);
            click(op, ItemStack.EMPTY, pos, Direction.UP);
            assertTrue(p.containerMenu != p.inventoryMenu && op.containerMenu != op.inventoryMenu);
        }
        click(b, ItemStack.EMPTY, A.west(), Direction.UP);
        assertTrue(b.containerMenu instanceof RelayMenu);
        // With the lock off, the non-owner opens the condenser too.
        Config.LOCK_MACHINES_TO_OWNER.set(false);
        click(b, ItemStack.EMPTY, A, Direction.UP);
        assertTrue(b.containerMenu instanceof CondenserMenu);
    }

    @Test
    void mach9And10MatterFurnaceSmeltsAndPaysXp() {
        SkillManager.setLevel(p, Skill.SMELTING, 300);
        Config.SMELT_FUEL_EFFICIENCY.set(false);
        MatterFurnaceBlockEntity be = place(p, ModBlocks.DM_FURNACE.get(), A);
        // Coal sent by hopper through the north face goes to slot 0 and ore from above goes to
        // slot 1; slot 1 can't be extracted from below.
        assertTrue(HopperBlockEntity.addItem(null, be, new ItemStack(Items.COAL), Direction.NORTH).isEmpty());
        assertTrue(HopperBlockEntity.addItem(null, be, new ItemStack(Items.IRON_ORE, 9), Direction.UP).isEmpty());
        assertTrue(be.getItem(0).is(Items.COAL) && be.getItem(1).is(Items.IRON_ORE));
        assertFalse(be.canTakeItemThroughFace(1, be.getItem(1), Direction.DOWN));
        click(p, ItemStack.EMPTY, A, Direction.UP);
        MatterFurnaceMenu menu = (MatterFurnaceMenu) p.containerMenu;
        ticks(10);
        // After 10 ticks, menu data slot 1 reads 240, the block is LIT and one ore has gone,
        // leaving 8.
        assertEquals(240, menu.getDataSlotValue(1));
        assertTrue(level.getBlockState(A).getValue(com.telranix.block.MatterFurnaceBlock.LIT));
        assertEquals(8, be.getItem(1).getCount());
        ticks(80);
        int ingots = count(be, Items.IRON_INGOT);
        // After 80 more ticks the ingot count is checked against a range, 9 to 27, rather than an
        // exact value.
        assertTrue(ingots >= 9 && ingots <= 27, "ingots " + ingots);
        // The menu is 176 wide and 168 high.
        assertEquals(176, menu.width);
        assertEquals(168, menu.height);
        // MACH-10: 9 × 0.7 recipe XP × 2 (Smelting 300) on taking the output.
        menu.clicked(10, 0, ClickType.QUICK_MOVE, p);
        int xp = near(ExperienceOrb.class, A).stream().mapToInt(ExperienceOrb::getValue).sum();
        assertTrue(xp == 12 || xp == 13, "xp " + xp);
        // Quick-moving the next output slot adds no orbs, so the XP is paid out once.
        menu.clicked(11, 0, ClickType.QUICK_MOVE, p);
        assertEquals(xp, near(ExperienceOrb.class, A).stream().mapToInt(ExperienceOrb::getValue).sum());
        // 160 more ticks later the block is no longer lit.
        ticks(160);
        assertFalse(level.getBlockState(A).getValue(com.telranix.block.MatterFurnaceBlock.LIT));
    }

    /** The divine furnace's ore bonus plus a sure second smelt must all find room. */
    @Test
    void mach9DivineFurnaceKeepsAllOutput() {
        SkillManager.setLevel(p, Skill.SMELTING, 1000);
        Config.SMELT_SECOND_CHANCE.set(100.0);
        MatterFurnaceBlockEntity be = place(p, ModBlocks.DIVINE_FURNACE.get(), A);
        be.setItem(0, new ItemStack(ModItems.MOBIUS_FUEL.get()));
        be.setItem(1, new ItemStack(Items.IRON_ORE));
        // Every output slot is filled with dirt except the first, which holds 61 ingots and so has
        // room for only 3 of the 4 ingots one ore gives.
        for (int i = be.firstOutput(); i < be.getContainerSize(); i++) be.setItem(i, new ItemStack(Items.DIRT, 64));
        be.setItem(be.firstOutput(), new ItemStack(Items.IRON_INGOT, 61));
        ticks(3);
        // One ore gives 1 + 2 bonus + 1 second smelt = 4 ingots: smelted and kept, or left unsmelted.
        assertEquals(65, count(be, Items.IRON_INGOT) + 4 * count(be, Items.IRON_ORE));
        // After one output slot is freed, the ore must smelt in full: 61 + 4 = 65 ingots and no
        // ore left, where before it was 61 + 4 × 1 ore.
        be.setItem(be.firstOutput() + 1, ItemStack.EMPTY);
        ticks(3);
        assertEquals(65, count(be, Items.IRON_INGOT));
    }

    @Test
    void mach11PedestalHoldsTogglesAndGivesBack() {
        PedestalBlockEntity pe = place(p, ModBlocks.DM_PEDESTAL.get(), A);
        // An empty-hand click on an empty pedestal doesn't make it active.
        click(p, ItemStack.EMPTY, A, Direction.UP);
        assertFalse(pe.isActive());
        // Clicking with the void ring moves it from the hand into the pedestal, and the next
        // empty-hand click makes it active.
        click(p, new ItemStack(ModItems.VOID_RING.get()), A, Direction.UP);
        assertTrue(pe.getItem().is(ModItems.VOID_RING.get()));
        assertTrue(p.getMainHandItem().isEmpty());
        click(p, ItemStack.EMPTY, A, Direction.UP);
        assertTrue(pe.isActive());
        // A sneaking empty-hand click gives the ring back to the inventory and makes the pedestal
        // inactive.
        p.setShiftKeyDown(true);
        click(p, ItemStack.EMPTY, A, Direction.UP);
        assertTrue(pe.getItem().isEmpty() && !pe.isActive());
        assertEquals(1, count(p.getInventory(), ModItems.VOID_RING.get()));
        pe.setItem(new ItemStack(ModItems.ZERO_RING.get()));
        // Breaking the pedestal drops the zero ring it held as an item entity nearby.
        p.gameMode.destroyBlock(A);
        assertTrue(near(ItemEntity.class, A).stream().anyMatch(e -> e.getItem().is(ModItems.ZERO_RING.get())));
    }

    void pedestal(BlockPos pos, Item item) {
        PedestalBlockEntity pe = place(p, ModBlocks.DM_PEDESTAL.get(), pos);
        pe.setItem(new ItemStack(item));
        pe.setActive(true);
    }

    @Test
    void mach12PedestalRings() {
        // Each ring gets its own pedestal 20 blocks further east, with its target set up beside
        // it.
        BlockPos hole = A.east(20), fire = A.east(40), ice = A.east(60);
        pedestal(hole, ModItems.BLACK_HOLE_BAND.get());
        level.setBlockAndUpdate(hole.below(), Blocks.CHEST.defaultBlockState());
        drop(Items.APPLE, hole.getX() + 3.5, hole.getY(), hole.getZ() + 0.5);
        pedestal(fire, ModItems.IGNITION_RING.get());
        Zombie z = zombie(fire.getX() + 2.5, fire.getY(), fire.getZ() + 0.5);
        pedestal(ice, ModItems.ZERO_RING.get());
        level.setBlockAndUpdate(ice.east(2), Blocks.WATER.defaultBlockState());
        pedestal(A.east(80), ModItems.SWIFTWOLF_RING.get());
        zombie(A.getX() + 82.5, A.getY(), A.getZ() + 0.5);
        // After 70 ticks lightning has struck near the swiftwolf pedestal, whose zombie stands 2.5
        // blocks east of it. Ten ticks later the apple has reached the chest under the black hole
        // band, the zombie by the ignition ring is hurt and burning, and the water by the zero
        // ring has frozen.
        ticks(70);
        assertFalse(near(LightningBolt.class, A.east(80)).isEmpty());
        ticks(10);
        assertEquals(1, count((Container) level.getBlockEntity(hole.below()), Items.APPLE));
        assertTrue(z.getHealth() < z.getMaxHealth() && z.isOnFire());
        assertTrue(level.getBlockState(ice.east(2)).is(Blocks.ICE));
    }

    @Test
    void mach13PedestalAmuletsAndOthers() {
        pedestal(A, ModItems.EVERTIDE_AMULET.get());
        pedestal(A.east(20), ModItems.BODY_STONE.get());
        // The player stands between the body stone 20 blocks east and the repair talisman 22
        // blocks east, at 10 food and holding a pickaxe at 50 damage.
        p.teleportTo(A.getX() + 21.5, A.getY(), A.getZ() + 0.5);
        p.getFoodData().setFoodLevel(10);
        pedestal(A.east(40), ModItems.MIND_STONE.get());
        // A 7-point orb is dropped next to the mind stone's pedestal.
        level.addFreshEntity(new ExperienceOrb(level, A.getX() + 42.5, A.getY(), A.getZ() + 0.5, 7));
        pedestal(A.east(22), ModItems.REPAIR_TALISMAN.get());
        ItemStack pick = new ItemStack(Items.IRON_PICKAXE);
        pick.setDamageValue(50);
        p.setItemInHand(InteractionHand.MAIN_HAND, pick);
        // After 20 ticks the pickaxe is less damaged, rain has started, food is above 10, and the
        // orb is gone with its 7 points stored in the mind stone.
        ticks(20);
        assertTrue(p.getMainHandItem().getDamageValue() < 50);
        assertTrue(level.isRaining());
        assertTrue(p.getFoodData().getFoodLevel() > 10);
        assertTrue(near(ExperienceOrb.class, A.east(40)).isEmpty());
        assertEquals(7, com.telranix.pe.MindStoneItem.stored(((PedestalBlockEntity) level.getBlockEntity(A.east(40))).getItem()));
    }

    @Test
    void mach14RadiantLampLightsArea() {
        place(p, ModBlocks.RADIANT_LAMP.get(), A);
        // The lamp lights blocks as far as 30 north but not 36 north; breaking it turns a light
        // block back into air.
        assertTrue(level.getBlockState(A.east(6)).is(Blocks.LIGHT));
        assertTrue(level.getBlockState(A.north(30)).is(Blocks.LIGHT));
        assertFalse(level.getBlockState(A.north(36)).is(Blocks.LIGHT));
        p.gameMode.destroyBlock(A);
        assertTrue(level.getBlockState(A.east(6)).isAir());
    }

    @Test
    void mach15InterdictionTorchPushesHostiles() {
        level.setBlockAndUpdate(A.below(), Blocks.STONE.defaultBlockState());
        // The same torch item placed on top of stone becomes the standing torch at A; placed on
        // the north face it becomes the wall torch in front of that face.
        click(p, new ItemStack(ModItems.INTERDICTION_TORCH.get()), A.below(), Direction.UP);
        click(p, new ItemStack(ModItems.INTERDICTION_TORCH.get()), A.below(), Direction.NORTH);
        assertTrue(level.getBlockState(A).is(ModBlocks.INTERDICTION_TORCH.get()));
        assertTrue(level.getBlockState(A.below().north()).is(ModBlocks.WALL_INTERDICTION_TORCH.get()));
        assertEquals(14, level.getBlockState(A).getLightEmission());
        // A zombie 2.5 blocks east must move or be moving further east within 3 ticks.
        Zombie z = zombie(A.getX() + 2.5, A.getY(), A.getZ() + 0.5);
        ticks(3);
        assertTrue(z.getDeltaMovement().x > 0 || z.getX() > A.getX() + 2.5);
    }

    @Test
    void mach16ArcaneEnchanter() {
        SkillManager.setLevel(p, Skill.TRANSMUTATION, 500);
        place(p, ModBlocks.ARCANE_ENCHANTER.get(), A);
        click(p, ItemStack.EMPTY, A, Direction.UP);
        ArcaneEnchanterMenu menu = (ArcaneEnchanterMenu) p.containerMenu;
        menu.getSlot(0).set(new ItemStack(Items.IRON_SWORD));
        menu.getSlot(1).set(new ItemStack(Items.LAPIS_LAZULI, 10));
        p.experienceLevel = 40;
        Identifier sharpness = Identifier.parse("minecraft:sharpness");
        // Sharpness 7 is sent with the flag false. The target then shows Sharpness 7, lapis drops
        // from 10 to 3 and levels from 40 to 5.
        ClientPacketDistributor.sendToServer(new Network.ArcaneEnchant(Map.of(sharpness, 7), false));
        assertEquals(Map.of(sharpness, 7), ids(menu.target()));
        assertEquals(3, menu.lapis());
        assertEquals(5, p.experienceLevel);
        // Asking for Sharpness with Smite is refused with a chat message.
        ClientPacketDistributor.sendToServer(new Network.ArcaneEnchant(Map.of(sharpness, 7, Identifier.parse("minecraft:smite"), 1), true));
        assertEquals("Those enchantments can't go together.", TestHost.last(p));
        menu.getSlot(0).set(new ItemStack(Items.IRON_SWORD));
        EmcManager.data(p).setEmc(100000);
        // From 20 blocks away the request costs no EMC; next to the enchanter the same request
        // takes 71680 of the 100000.
        p.teleportTo(A.getX() + 20, A.getY(), A.getZ());
        ClientPacketDistributor.sendToServer(new Network.ArcaneEnchant(Map.of(sharpness, 7), true));
        assertEquals(100000, EmcManager.data(p).emc());
        p.teleportTo(A.getX() + 1, A.getY(), A.getZ());
        ClientPacketDistributor.sendToServer(new Network.ArcaneEnchant(Map.of(sharpness, 7), true));
        assertEquals(100000 - 71680, EmcManager.data(p).emc());
        // Taking every enchantment off an enchanted book leaves a plain book with none stored.
        menu.getSlot(0).set(new ItemStack(Items.BOOK));
        ClientPacketDistributor.sendToServer(new Network.ArcaneEnchant(Map.of(sharpness, 1), true));
        assertTrue(menu.target().is(Items.ENCHANTED_BOOK));
        ClientPacketDistributor.sendToServer(new Network.ArcaneEnchant(Map.of(), true));
        assertTrue(menu.target().is(Items.BOOK));
        assertFalse(menu.target().has(DataComponents.STORED_ENCHANTMENTS));
    }

    static Map<Identifier, Integer> ids(ItemStack stack) {
        Map<Identifier, Integer> out = new java.util.HashMap<>();
        // Maps each enchantment holder from ArcaneEnchanting.current to its identifier and level,
        // so results compare with Map.of; orElseThrow fails on a holder without a key.
        ArcaneEnchanting.current(stack).forEach((h, l) -> out.put(h.unwrapKey().orElseThrow().identifier(), l));
        return out;
    }

    @Test
    void mach17And18AlchemicalChest() {
        place(p, ModBlocks.ALCHEMICAL_CHEST.get(), A);
        click(p, ItemStack.EMPTY, A, Direction.UP);
        AlchemicalStorageMenu menu = (AlchemicalStorageMenu) p.containerMenu;
        // An alchemical bag is refused in the chest.
        assertFalse(menu.getSlot(0).mayPlace(new ItemStack(ModItems.ALCHEMICAL_BAGS.values().iterator().next().get())));
        // Menu slot 103 gets five diamonds, and slot 0 gets an active void ring.
        menu.getSlot(103).set(new ItemStack(Items.DIAMOND, 5));
        ItemStack ring = new ItemStack(ModItems.VOID_RING.get());
        PERingItem.setActive(ring, true);
        menu.getSlot(0).set(ring);
        p.closeContainer();
        // After the restart, the chest is looked up afresh in the new level, and its diamonds have
        // been kept.
        server.stop();
        startServer();
        p = TestHost.player(server, "Alex");
        Container chest = (Container) level.getBlockEntity(A);
        assertEquals(5, chest.getItem(103).getCount());
        // MACH-18: an apple 4 blocks away drifts in.
        drop(Items.APPLE, A.getX() + 4.5, A.getY(), A.getZ() + 0.5);
        ticks(60);
        assertEquals(1, count(chest, Items.APPLE));
        p.gameMode.destroyBlock(A);
        // Breaking the chest drops its five diamonds on the ground.
        assertEquals(5, onGround(A, Items.DIAMOND));
        // Breaking a matter furnace drops what it held, once.
        int far = 0;
        for (Block furnace : new Block[] {ModBlocks.DM_FURNACE.get(), ModBlocks.RM_FURNACE.get()}) {
            // The furnaces go 20 and then 40 blocks south, far enough that their drops are counted
            // apart.
            BlockPos at = A.south(20 * ++far);
            MatterFurnaceBlockEntity be = place(p, furnace, at);
            be.setItem(0, new ItemStack(Items.COAL, 5));
            p.gameMode.destroyBlock(at);
            // Exactly 5 coal on the ground: the held items dropped once, not twice.
            assertEquals(5, onGround(at, Items.COAL));
        }
    }

    int onGround(BlockPos pos, Item item) {
        // Sums the counts of item entities near pos that hold the item; 0 when there are none.
        return near(ItemEntity.class, pos).stream().filter(e -> e.getItem().is(item)).mapToInt(e -> e.getItem().getCount()).sum();
    }
}
