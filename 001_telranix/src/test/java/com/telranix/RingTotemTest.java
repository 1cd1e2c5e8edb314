/*
 * Server-side tests for the ring, amulet, stone, ward and totem items, run against a live game:
 * each test gets a fresh server and player, puts items in a hand, an inventory slot or an
 * accessory slot, advances the world tick by tick, and then checks EMC balances, block states,
 * entity positions, effects, cooldowns and the player's last message. The helpers all share the
 * player field p and the inherited server and level: use simulates a right-click, wear equips an
 * accessory, ticks advances time, and spawn, item, set and is build and inspect the world. Several
 * tests change Config values partway through, so their later checks depend on that order.
 */
package com.telranix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.telranix.emc.EmcManager;
import com.telranix.item.Accessories;
import com.telranix.item.CreeperWardItem;
import com.telranix.item.KleinStarItem;
import com.telranix.item.PERingItem;
import com.telranix.item.SanguineTotemItem;
import com.telranix.item.SwiftwolfRingItem;
import com.telranix.registry.ModBlocks;
import com.telranix.registry.ModComponents;
import com.telranix.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.DeathProtection;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForgeMod;

/** ITEM-5..24: rings, amulets and stones, Swiftwolf's ring, the creeper ward and its pedestal, the totems. */
class RingTotemTest extends ServerTest {
    /**
     * Replaced in some tests by a player with another name, so that state kept per player starts
     * fresh.
     */
    ServerPlayer p;

    @BeforeEach
    void start() {
        // The server must be running before the player can be created on it.
        startServer();
        p = TestHost.player(server, "Alex");
    }

    /**
     * Sneaking is set before the use because it selects the item's alternate action, and it is
     * cleared afterwards so that later ticks see a standing player. The stack passed in is
     * returned, so callers can check the components that the use changed on it.
     */
    ItemStack use(ItemStack stack, boolean sneak) {
        p.setShiftKeyDown(sneak);
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        p.gameMode.useItem(p, level, stack, InteractionHand.MAIN_HAND);
        p.setShiftKeyDown(false);
        return stack;
    }

    /** Wears a new stack of the item in an accessory slot (switched on when asked); returns the worn stack. */
    ItemStack wear(int slot, Item item, boolean on) {
        ItemStack s = new ItemStack(item);
        if (on) PERingItem.setActive(s, true);
        Accessories.set(p, slot, s);
        // Returns the stack the slot reports, because later steps switch that stack off or change
        // its mode and expect the worn item to react.
        return Accessories.get(p, slot);
    }

    /**
     * One server tick is one game tick; 20 of them make the one-second periods that the upkeep
     * assertions are counted in.
     */
    void ticks(int n) {
        for (int i = 0; i < n; i++) server.tick();
    }

    <T extends Entity> T spawn(EntityType<T> type, double x, double z) {
        // Every spawned entity stands at y 64 at the given x and z.
        T e = type.create(level, EntitySpawnReason.COMMAND);
        e.snapTo(x, 64, z);
        level.addFreshEntity(e);
        return e;
    }

    ItemEntity item(double dx) {
        // Loose dirt placed dx blocks along x from the player, at the same z, for the pull and
        // magnet tests.
        ItemEntity e = new ItemEntity(level, p.getX() + dx, 64, p.getZ(), new ItemStack(Items.DIRT));
        level.addFreshEntity(e);
        return e;
    }

    void emc(long n) {
        EmcManager.data(p).setEmc(n);
    }

    long emc() {
        return EmcManager.data(p).emc();
    }

    void set(BlockPos pos, Block block) {
        // UPDATE_ALL lets neighbours react to the change as well.
        level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
    }

    boolean is(BlockPos pos, Block block) {
        return level.getBlockState(pos).is(block);
    }

    @Test
    void item5TogglesAndGlint() {
        ItemStack ring = use(new ItemStack(ModItems.IGNITION_RING.get()), false);
        assertTrue(PERingItem.active(ring) && ring.isFoil());
        assertEquals("Ignition Ring: ON", TestHost.last(p));
        // A sneaking use switches the active ring off and removes its glint.
        use(ring, true);
        assertFalse(PERingItem.active(ring) || ring.isFoil());
        assertEquals("Ignition Ring: OFF", TestHost.last(p));
        assertTrue(use(new ItemStack(ModItems.SOUL_STONE.get()), false).isFoil());
        ItemStack watch = use(new ItemStack(ModItems.WATCH_OF_FLOWING_TIME.get()), false);
        assertTrue(PERingItem.active(watch) && watch.isFoil());
        assertEquals("Watch of Flowing Time: ON", TestHost.last(p));
        // A second plain use switches the watch off again.
        use(watch, false);
        assertFalse(watch.isFoil());
    }

    @Test
    void item6BlackHoleBandPullsItems() {
        wear(Accessories.RING_1, ModItems.BLACK_HOLE_BAND.get(), true);
        ItemEntity near = item(5);
        ticks(2);
        // After two ticks the item has moved at least half a block in from its start at +5.
        assertTrue(near.getX() < p.getX() + 4.5, near.toString());
        // No room in the inventory: left where it is; switched off: nothing pulls.
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) p.getInventory().setItem(i, new ItemStack(Items.STICK, 64));
        ItemEntity full = item(-5);
        ticks(2);
        // With every inventory slot full the item stays exactly where it was spawned.
        assertEquals(p.getX() - 5, full.getX(), 1e-9);
        p.getInventory().clearContent();
        // The band is switched off through the worn stack, so even with room in the inventory the
        // item at -5 stays put.
        PERingItem.setActive(Accessories.get(p, Accessories.RING_1), false);
        ticks(2);
        assertEquals(p.getX() - 5, full.getX(), 1e-9);
    }

    @Test
    void item7HarvestBandGrowsAndIsPaid() {
        p = TestHost.player(server, "Hana"); // unpaid fractions are kept per player
        // With random ticks off, only the band can make the 25 wheat blocks grow.
        level.getGameRules().set(GameRules.RANDOM_TICK_SPEED, 0, server);
        List<BlockPos> crops = new java.util.ArrayList<>();
        for (BlockPos c : BlockPos.betweenClosed(new BlockPos(-2, 64, -2), new BlockPos(2, 64, 2))) crops.add(c.immutable());
        crops.forEach(c -> set(c, Blocks.WHEAT));
        emc(1000);
        ItemStack ring = wear(Accessories.RING_1, ModItems.HARVEST_GODDESS_BAND.get(), true);
        ticks(20);
        // One second of upkeep: 6.4 is owed, 6 whole EMC are paid.
        assertEquals(994, emc());
        ticks(20);
        assertEquals(988, emc()); // 6.4 per second: 0.4 carried, then 0.8
        ticks(60);
        assertTrue(crops.stream().anyMatch(c -> ((CropBlock) Blocks.WHEAT).getAge(level.getBlockState(c)) > 0));
        // A balance of 3 cannot pay the next second, so the band switches itself off and tells the
        // player.
        emc(3);
        ticks(20);
        assertFalse(PERingItem.active(ring));
        assertEquals("Out of EMC; your items switched off.", TestHost.last(p));
    }

    @Test
    void item8IgnitionRingBurnsHostiles() {
        p = TestHost.player(server, "Iggy");
        emc(1000);
        wear(Accessories.RING_2, ModItems.IGNITION_RING.get(), true);
        // The zombie 6 blocks away is in range and the one at 20 is not.
        Zombie near = spawn(EntityTypes.ZOMBIE, 6, 0.5);
        Zombie far = spawn(EntityTypes.ZOMBIE, 20, 0.5);
        ticks(10);
        // More than 80 fire ticks after only 10 ticks, so the ring set a burn longer than the time
        // that has passed.
        assertTrue(near.getRemainingFireTicks() > 80);
        assertFalse(far.isOnFire());
    }

    @Test
    void item9ZeroRingFreezesAndBursts() {
        BlockPos c = p.blockPosition().below();
        // c is the block under the player; water goes in 2 and 6 blocks east and 2 blocks west.
        for (int dx : new int[] {2, 6, -2}) set(c.offset(dx, 0, 0), Blocks.WATER);
        set(c.offset(-2, 1, 0), Blocks.STONE);
        p.igniteForSeconds(5);
        wear(Accessories.RING_1, ModItems.ZERO_RING.get(), true);
        ticks(10);
        // Wearing the switched-on ring puts out the player's fire within 10 ticks.
        assertEquals(0, p.getRemainingFireTicks());
        assertTrue(is(c.offset(2, 0, 0), Blocks.ICE));
        // 6 blocks away is beyond the worn ring's passive freezing, until the burst below.
        assertTrue(is(c.offset(6, 0, 0), Blocks.WATER));
        assertTrue(is(c.offset(-2, 0, 0), Blocks.WATER)); // covered water stays
        Zombie z = spawn(EntityTypes.ZOMBIE, 5, 0.5);
        // A sneaking use with a new ring in hand fires the burst; the cooldown is checked on that
        // held stack.
        ItemStack ring = use(new ItemStack(ModItems.ZERO_RING.get()), true);
        assertTrue(is(c.offset(6, 0, 0), Blocks.ICE));
        // Amplifier 2 is the third level of slowness.
        assertEquals(2, z.getEffect(MobEffects.SLOWNESS).getAmplifier());
        assertEquals(20, p.getCooldowns().remaining(ring));
    }

    @Test
    void item10VoidRingTeleportCooldownOnTheRingUsed() {
        set(new BlockPos(0, 65, 20), Blocks.STONE);
        p.fallDistance = 6;
        ItemStack ring = new ItemStack(ModItems.VOID_RING.get());
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STICK));
        p.setItemInHand(InteractionHand.OFF_HAND, ring);
        p.setShiftKeyDown(true);
        p.gameMode.useItem(p, level, ring, InteractionHand.OFF_HAND);
        // The teleport ends at the block centre just short of the stone at z 20, and clears the
        // stored fall distance.
        assertEquals(new Vec3(0.5, 65, 19.5), p.position());
        assertEquals(0, p.fallDistance);
        // The cooldown goes on the ring used from the off hand, not on the main-hand stick.
        assertEquals(10, p.getCooldowns().remaining(ring));
        assertFalse(p.getCooldowns().isOnCooldown(p.getMainHandItem()));
        // This use comes during the 10-tick cooldown, so the player does not move.
        p.gameMode.useItem(p, level, ring, InteractionHand.OFF_HAND);
        assertEquals(19.5, p.getZ());
        ticks(10);
        p.gameMode.useItem(p, level, ring, InteractionHand.OFF_HAND);
        // 19.5 plus 32 blocks gives 51.5.
        assertEquals(51.5, p.getZ(), 1e-9); // nothing in sight: 32 blocks on
    }

    @Test
    void item11ArcanaRingModesAndFlight() {
        // Each sneaking use moves to the next mode: the first gives Ignition, and two more reach
        // Swiftwolf.
        ItemStack ring = use(new ItemStack(ModItems.ARCANA_RING.get()), true);
        assertEquals(PERingItem.ArcanaMode.IGNITION, PERingItem.mode(ring));
        assertEquals("Arcana mode: Ignition", TestHost.last(p));
        use(ring, true);
        use(ring, true);
        assertEquals(PERingItem.ArcanaMode.SWIFTWOLF, PERingItem.mode(ring));
        var flight = p.getAttribute(NeoForgeMod.CREATIVE_FLIGHT);
        ticks(2);
        // Holding the ring adds the flight modifier and allows flying even while the ring is
        // switched off.
        assertTrue(flight.hasModifier(TelraNix.id("arcana_flight")) && p.getAbilities().mayfly);
        Zombie z = spawn(EntityTypes.ZOMBIE, 3.5, 0.5);
        ticks(1);
        assertTrue(z.getX() <= 3.5); // carried but off: no mode effect
        // A plain use switches the ring on, and the Swiftwolf mode pushes the zombie more than 0.2
        // blocks in one tick.
        use(ring, false);
        double x = z.getX();
        ticks(1);
        assertTrue(z.getX() > x + 0.2, z.toString());
        // Once the ring is out of the hand, the modifier and flying are removed within two ticks.
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        ticks(2);
        assertFalse(flight.hasModifier(TelraNix.id("arcana_flight")) || p.getAbilities().mayfly);
    }

    boolean hurts(net.minecraft.world.damagesource.DamageSource source) {
        // The fire is set first so each caller can check afterwards whether it was put out; the
        // return value is hurtServer's, false when the 2 damage was not applied.
        p.igniteForSeconds(5);
        return p.hurtServer(level, source, 2);
    }

    @Test
    void item12ProtectivePassives() {
        wear(Accessories.NECKLACE, ModItems.EVERTIDE_AMULET.get(), false);
        p.setAirSupply(0);
        // Worn but not switched on, the amulet still blocks drowning and refills air to 300.
        assertFalse(hurts(level.damageSources().drown()));
        assertEquals(300, p.getAirSupply());
        Accessories.set(p, Accessories.NECKLACE, ItemStack.EMPTY);
        // Each item in turn sits switched on in slot 5, the old one overwritten, and must block
        // fire damage and put the fire out.
        for (Item item : List.of(ModItems.VOLCANITE_AMULET.get(), ModItems.IGNITION_RING.get(), ModItems.ARCANA_RING.get(), ModItems.ZERO_RING.get())) {
            ItemStack s = new ItemStack(item);
            PERingItem.setActive(s, true);
            p.getInventory().setItem(5, s);
            assertFalse(hurts(level.damageSources().onFire()), item.toString());
            assertEquals(0, p.getRemainingFireTicks());
        }
        // Slot 5 now holds the zero ring; switched off, it no longer protects.
        PERingItem.setActive(p.getInventory().getItem(5), false);
        assertTrue(hurts(level.damageSources().onFire()));
    }

    @Test
    void item13AmuletsPlaceFluids() {
        // A pitch of 90 looks straight down, so the fluid goes on the stone under the feet, at y
        // 64.
        p.setXRot(90);
        set(new BlockPos(0, 63, 0), Blocks.STONE);
        ItemStack amulet = use(new ItemStack(ModItems.EVERTIDE_AMULET.get()), false);
        assertTrue(is(new BlockPos(0, 64, 0), Blocks.WATER));
        assertEquals(4, p.getCooldowns().remaining(amulet));
        // The player moves to fresh stone so the lava is not placed onto the water.
        p.teleportTo(5.5, 64, 0.5);
        set(new BlockPos(5, 63, 0), Blocks.STONE);
        use(new ItemStack(ModItems.VOLCANITE_AMULET.get()), false);
        assertTrue(is(new BlockPos(5, 64, 0), Blocks.LAVA));
    }

    @Test
    void item14StonesFeedAndArePaid() {
        emc(100);
        p.getFoodData().setFoodLevel(10);
        ItemStack stone = wear(Accessories.NECKLACE, ModItems.BODY_STONE.get(), true);
        ticks(20);
        // Food goes from 10 to 12 in one second while the balance drops from 100 to 36, a cost of
        // 64.
        assertEquals(12, p.getFoodData().getFoodLevel());
        assertEquals(36, emc());
        ticks(20);
        // With 36 left, the next second ends with the stone switched off.
        assertFalse(PERingItem.active(stone));
        assertEquals("Out of EMC; your items switched off.", TestHost.last(p));
    }

    @Test
    void item15SwiftwolfToggles() {
        // The mode is a bit set: a plain use flips FLIGHT and a sneaking use flips SHIELD, and the
        // ring glints while any bit is set.
        ItemStack ring = use(new ItemStack(ModItems.SWIFTWOLF_RING.get()), false);
        assertEquals(SwiftwolfRingItem.FLIGHT, SwiftwolfRingItem.mode(ring));
        assertEquals("Flight toggled.", TestHost.last(p));
        assertTrue(ring.isFoil());
        use(ring, true);
        assertEquals(SwiftwolfRingItem.FLIGHT | SwiftwolfRingItem.SHIELD, SwiftwolfRingItem.mode(ring));
        assertEquals("Wind shield toggled.", TestHost.last(p));
        use(ring, false);
        use(ring, true);
        // Trace: 0, then FLIGHT, then FLIGHT|SHIELD, then SHIELD after the plain use, then 0.
        assertEquals(0, SwiftwolfRingItem.mode(ring));
        assertFalse(ring.isFoil());
    }

    @Test
    void item16SwiftwolfFlightShieldUpkeep() {
        emc(100);
        ItemStack ring = wear(Accessories.RING_1, ModItems.SWIFTWOLF_RING.get(), false);
        // The mode is written straight into the component, skipping the use toggle.
        ring.set(ModComponents.RING_MODE.get(), SwiftwolfRingItem.FLIGHT);
        var flight = p.getAttribute(NeoForgeMod.CREATIVE_FLIGHT);
        ticks(19);
        assertTrue(flight.hasModifier(TelraNix.id("swiftwolf_flight")) && p.getAbilities().mayfly);
        // Flying is switched on so that the following second is billed.
        p.getAbilities().flying = true;
        ticks(21);
        assertEquals(94, emc()); // paid only while flying
        // Shield only: flight is dropped, and nearby mobs and projectiles are pushed away.
        ring.set(ModComponents.RING_MODE.get(), SwiftwolfRingItem.SHIELD);
        Zombie z = spawn(EntityTypes.ZOMBIE, 3.5, 0.5);
        Arrow arrow = spawn(EntityTypes.ARROW, -2.5, 0.5);
        ticks(1);
        // The zombie goes past 3.9 from 3.5 and the arrow past -2.9 from -2.5 in one tick.
        assertTrue(z.getX() > 3.9 && arrow.getX() < -2.9);
        assertFalse(flight.hasModifier(TelraNix.id("swiftwolf_flight")));
        // With no EMC the ring's mode is cleared to 0, not just switched off.
        emc(0);
        ticks(20);
        assertEquals(0, SwiftwolfRingItem.mode(ring));
        assertEquals("Out of EMC; the ring stopped.", TestHost.last(p));
    }

    @Test
    void upkeepDrainsStarsFirstCreativeFreeSpectatorNothing() {
        p = TestHost.player(server, "Dana");
        ItemStack star = new ItemStack(ModItems.KLEIN_STAR_EIN.get());
        KleinStarItem.setStored(star, 10);
        p.getInventory().setItem(8, star);
        emc(100);
        wear(Accessories.RING_1, ModItems.IGNITION_RING.get(), true);
        ticks(20);
        // One second of the ignition ring takes 6 from the Klein star, from 10 to 4, and leaves
        // the player's balance alone.
        assertEquals(4, KleinStarItem.stored(p.getInventory().getItem(8)));
        assertEquals(100, emc());
        // In creative the balance stays at 100 over two seconds.
        p.setGameMode(GameType.CREATIVE);
        ticks(40);
        assertEquals(100, emc());
        p.setGameMode(GameType.SPECTATOR);
        Zombie z = spawn(EntityTypes.ZOMBIE, 3, 0.5);
        ticks(20);
        // In spectator the worn ring has no effect, so the zombie 3 blocks away does not burn.
        assertFalse(z.isOnFire());
    }

    @Test
    void item17CreeperWardToggle() {
        ItemStack ward = use(new ItemStack(ModItems.CREEPER_WARD.get()), false);
        // A new ward starts switched on, so the first use switches it off by setting the disabled
        // flag.
        assertTrue(ward.get(ModComponents.WARD_DISABLED.get()));
        assertEquals("Creeper Ward: OFF", TestHost.last(p));
        assertFalse(ward.isFoil());
        use(ward, false);
        assertTrue(CreeperWardItem.active(ward) && ward.isFoil());
    }

    @Test
    void wardCacheFollowsTogglesAndASecondWard() {
        ItemStack ward = use(new ItemStack(ModItems.CREEPER_WARD.get()), false);
        // The only ward is off, so the spot at the player's position is not warded.
        assertFalse(CreeperWardItem.isWarded(level, 0.5, 0.5));
        p.getInventory().setItem(5, new ItemStack(ModItems.CREEPER_WARD.get()));
        // Switching the first ward on and off again must not clear the area while the second ward
        // is still carried.
        use(ward, false);
        use(ward, false);
        assertTrue(CreeperWardItem.isWarded(level, 0.5, 0.5)); // the other ward is still on
        p.getInventory().setItem(5, ItemStack.EMPTY);
        // Removing a stack from the inventory is seen only after ticks; here 20 are enough to
        // clear the area.
        ticks(20);
        assertFalse(CreeperWardItem.isWarded(level, 0.5, 0.5));
    }

    /** A creeper at x with a player two blocks off to swell at; dirt under it. */
    Creeper creeper(double x, String name) {
        // Each call makes a new player, so callers pass a different name each time.
        ServerPlayer target = TestHost.player(server, name);
        target.teleportTo(x + 2, 64, 0.5);
        set(new BlockPos((int) Math.floor(x), 63, 0), Blocks.DIRT);
        Creeper c = spawn(EntityTypes.CREEPER, x, 0.5);
        c.setTarget(target);
        return c;
    }

    boolean blasted(Creeper c) {
        // The dirt under the creeper is gone only if an explosion broke it.
        return !is(c.blockPosition().below(), Blocks.DIRT);
    }

    @Test
    void item18CreeperWardProtectsAroundBearers() {
        p.getInventory().setItem(3, new ItemStack(ModItems.CREEPER_WARD.get()));
        // The ward in an inventory slot needs some ticks to be picked up before creepers are
        // spawned.
        ticks(20);
        Creeper near = creeper(10.5, "Bob");
        Creeper far = creeper(-69.5, "Carl");
        ticks(60);
        // 10 blocks from the bearer the creeper never starts to swell, while one at -69.5 explodes
        // and breaks the dirt.
        assertTrue(near.isAlive() && near.getSwelling(1) == 0);
        assertTrue(far.isRemoved() && blasted(far));
        // Terrain only: the blast goes off and hurts, but breaks no blocks.
        Config.WARD_TERRAIN_ONLY.set(true);
        // Index 1 is Bob, the player who joined second after Alex, and the target of the near
        // creeper.
        ServerPlayer bob = server.getPlayerList().getPlayers().get(1);
        ticks(40);
        // With terrain-only protection the near creeper now explodes, but the dirt stays and Bob
        // takes damage.
        assertTrue(near.isRemoved() && !blasted(near));
        assertTrue(bob.getHealth() < bob.getMaxHealth());
    }

    @Test
    void item19WardstonePedestal() {
        BlockPos pos = new BlockPos(200, 64, 0);
        set(pos, ModBlocks.DM_PEDESTAL.get());
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.CREEPER_WARD.get()));
        // The first use places the ward on the pedestal; the empty-hand use that follows works the
        // pedestal itself.
        p.gameMode.useItemOn(p, level, p.getMainHandItem(), InteractionHand.MAIN_HAND, hit);
        p.gameMode.useItemOn(p, level, ItemStack.EMPTY, InteractionHand.MAIN_HAND, hit);
        server.tick();
        // Warded 64 blocks east of the pedestal's centre at 200.5, but not 65.
        assertTrue(CreeperWardItem.isWarded(level, 200.5 + 64, 0.5));
        assertFalse(CreeperWardItem.isWarded(level, 200.5 + 65, 0.5));
        // No warded player: the creeper swells, and its blast is cancelled.
        Creeper a = creeper(203.5, "Bob");
        ticks(60);
        // No warded player, so the creeper swells and goes off, but the pedestal keeps the blast
        // from breaking the dirt.
        assertTrue(a.isRemoved() && !blasted(a));
        // A warded player anywhere: creepers in the pedestal's range stop swelling.
        p.getInventory().setItem(3, new ItemStack(ModItems.CREEPER_WARD.get()));
        ticks(20);
        Creeper b = spawn(EntityTypes.CREEPER, 203.5, 0.5);
        // Index 1 is Bob, the player made for creeper a.
        b.setTarget(server.getPlayerList().getPlayers().get(1));
        ticks(40);
        assertTrue(b.isAlive() && b.getSwelling(1) == 0);
        level.removeBlock(pos, false);
        // After the pedestal is removed, 41 ticks are allowed before the area must show as
        // unwarded.
        ticks(41);
        assertFalse(CreeperWardItem.isWarded(level, 200.5, 0.5));
    }

    @Test
    void item20TotemToggle() {
        // Totems start switched on, so the first use switches this one off.
        ItemStack totem = use(new ItemStack(ModItems.AZURE_TOTEM.get()), false);
        assertFalse(SanguineTotemItem.active(totem) || totem.isFoil());
        assertEquals("Azure Totem: OFF", TestHost.last(p));
        use(totem, false);
        assertTrue(SanguineTotemItem.active(totem) && totem.isFoil());
    }

    void lethal(ServerPlayer who, float amount) {
        // Each call spawns a zombie at x 1, z 0 to serve as the attacker.
        who.hurtServer(level, level.damageSources().mobAttack(spawn(EntityTypes.ZOMBIE, 1, 0)), amount);
    }

    @Test
    void item21TotemSavesThenRecharges() {
        // 10 seconds is 200 ticks, the offset expected in the recharge stamp below.
        Config.TOTEM_RECHARGE_SECONDS.set(10);
        ItemStack totem = wear(Accessories.NECKLACE, ModItems.SANGUINE_TOTEM.get(), false);
        p.setHealth(2);
        // A 30-point hit at 2 health would kill; the totem leaves the player at 1 health with
        // regeneration.
        lethal(p, 30);
        assertFalse(p.isDead());
        assertEquals(1, p.getHealth());
        assertTrue(p.hasEffect(MobEffects.REGENERATION));
        // The client's item activation animation shows the Sanguine Totem.
        assertTrue(Minecraft.getInstance().gameRenderer.itemActivationItem.is(ModItems.SANGUINE_TOTEM.get()));
        // No tick has passed since the save, so the game time is the same as when the stamp was
        // written.
        assertEquals(level.getGameTime() + 200, totem.get(ModComponents.TOTEM_RECHARGE.get()));
        assertEquals("The Sanguine Totem saved you! It recharges in 10 s.", TestHost.last(p));
        // While it is recharging the totem does not save, so the second hit kills.
        lethal(p, 60);
        assertTrue(p.isDead());
        // /kill is never saved; a totem consumed on use is gone.
        ServerPlayer bob = TestHost.player(server, "Bob");
        bob.getInventory().setItem(0, new ItemStack(ModItems.AZURE_TOTEM.get()));
        // kill goes through even with an Azure Totem in the inventory.
        bob.kill(level);
        assertTrue(bob.isDead());
        Config.TOTEM_CONSUMED.set(true);
        ServerPlayer carl = TestHost.player(server, "Carl");
        carl.getInventory().setItem(0, new ItemStack(ModItems.AZURE_TOTEM.get()));
        lethal(carl, 100);
        assertFalse(carl.isDead());
        // With TOTEM_CONSUMED on, Carl is saved and slot 0 is left empty.
        assertTrue(carl.getInventory().getItem(0).isEmpty());
    }

    @Test
    void item22TotemRechargeSweep() {
        ItemStack totem = new ItemStack(ModItems.SANGUINE_TOTEM.get());
        // A recharge stamp of game tick 30, with death protection attached as if the totem were
        // ready.
        totem.set(ModComponents.TOTEM_RECHARGE.get(), 30L);
        totem.set(DataComponents.DEATH_PROTECTION, DeathProtection.TOTEM_OF_UNDYING);
        p.getInventory().setItem(4, totem);
        ticks(20);
        // The first sweep strips the death protection while the stamp is still ahead.
        assertFalse(totem.has(DataComponents.DEATH_PROTECTION));
        assertTrue(totem.has(ModComponents.TOTEM_RECHARGE.get()));
        ticks(20);
        // By the next sweep the game time has passed 30, so the stamp is removed and the player is
        // told.
        assertFalse(totem.has(ModComponents.TOTEM_RECHARGE.get()));
        assertEquals("Your Sanguine Totem has recharged.", TestHost.last(p));
    }

    @Test
    void totemWithoutRechargeSavesEveryTimeOwnShotsPass() {
        // A recharge time of 0 saves on every lethal hit and writes no stamp.
        Config.TOTEM_RECHARGE_SECONDS.set(0);
        ItemStack totem = wear(Accessories.NECKLACE, ModItems.AZURE_TOTEM.get(), false);
        for (float hit : new float[] {30, 80}) {
            p.setHealth(1);
            lethal(p, hit);
            assertFalse(p.isDead());
        }
        assertFalse(totem.has(ModComponents.TOTEM_RECHARGE.get()));
        Arrow own = arrow(3, 0.5);
        own.setOwner(p);
        server.tick();
        // An arrow the player shot keeps flying toward -z and is not turned back.
        assertTrue(own.getDeltaMovement().z < 0);
    }

    Arrow arrow(double dz, double speed) {
        Arrow a = spawn(EntityTypes.ARROW, 0.5, 0.5 + dz);
        // The spawn put the arrow at y 64; it is moved up to 65 and sent toward the player along
        // -z at the given speed.
        a.snapTo(0.5, 65, 0.5 + dz);
        a.setDeltaMovement(0, 0, -speed);
        return a;
    }

    @Test
    void item23TotemPerksDeflectAndMagnet() {
        wear(Accessories.NECKLACE, ModItems.AZURE_TOTEM.get(), false);
        Arrow turned = arrow(3, 0.5);
        server.tick();
        // The arrow 3 blocks off has been turned to move in +z, away from the player.
        assertTrue(turned.getDeltaMovement().z > 0);
        Config.AZURE_DEFLECT_RADIUS.set(0);
        // With a deflect radius of 0, an arrow 1.5 blocks off at speed 1.5 reaches the player in
        // one tick.
        Arrow hit = arrow(1.5, 1.5);
        server.tick();
        assertEquals(p.getMaxHealth(), p.getHealth());
        // The arrow still does no damage; it stays alive, bounced upward and not toward the
        // player.
        assertTrue(hit.isAlive() && hit.getDeltaMovement().z >= 0 && hit.getDeltaMovement().y > 0);
        wear(Accessories.NECKLACE, ModItems.SANGUINE_TOTEM.get(), false);
        ItemEntity loot = item(8);
        p.setShiftKeyDown(true);
        ticks(2);
        // While the player sneaks, the Sanguine Totem does not pull the loot 8 blocks away.
        assertEquals(p.getX() + 8, loot.getX(), 1e-9);
        p.setShiftKeyDown(false);
        ticks(2);
        // Standing up again, the loot is pulled more than half a block in within two ticks.
        assertTrue(loot.getX() < p.getX() + 7.5);
    }

    @Test
    void item24SanguineTotemRepelsHostiles() {
        ItemStack totem = wear(Accessories.NECKLACE, ModItems.SANGUINE_TOTEM.get(), false);
        Zombie z = spawn(EntityTypes.ZOMBIE, 2.5, 0.5);
        Entity dragon = spawn(EntityTypes.ENDER_DRAGON, 0.5, 4.5);
        ticks(1);
        // In one tick the zombie is pushed out past 2.7 and lifted above y 64, with its horizontal
        // speed held to 0.9 or less.
        assertTrue(z.getX() > 2.7 && z.getY() > 64, z.toString());
        assertTrue(z.getDeltaMovement().horizontalDistance() <= 0.9);
        // The dragon 4 blocks away is not moved.
        assertEquals(4.5, dragon.getZ(), 1e-9);
        String repel = "Pushes hostile mobs within 6 blocks away.";
        assertTrue(lines(totem).contains(repel));
        assertFalse(lines(new ItemStack(ModItems.AZURE_TOTEM.get())).contains(repel));
        // Radius 0 or a switched-off totem: no push.
        Config.TOTEM_REPEL_RADIUS.set(0);
        // A radius of 0 also drops the push line from the tooltip.
        assertFalse(lines(totem).stream().anyMatch(l -> l.startsWith("Pushes")));
        Zombie still = spawn(EntityTypes.ZOMBIE, -2.5, 0.5);
        ticks(1);
        assertTrue(still.getX() >= -2.5);
        Config.TOTEM_REPEL_RADIUS.set(6);
        // Back at radius 6, a totem switched off through its disabled component still does not
        // push.
        totem.set(ModComponents.TOTEM_DISABLED.get(), true);
        ticks(1);
        assertTrue(still.getX() >= -2.5);
    }

    List<String> lines(ItemStack stack) {
        // Builds the tooltip with the client instance and turns each line into a plain string.
        return Minecraft.getInstance().getTooltipLines(stack).stream().map(c -> c.getString()).toList();
    }
}
