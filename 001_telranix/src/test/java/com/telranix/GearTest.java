/*
 * Exercises the mod's armour, matter tools, fuels, alchemical bags and the Holy Edge bonus on a
 * live server that is started fresh before each test, with one player in it. Each test equips the
 * player or puts items in its hand through the small helpers below. It then drives the game the
 * way a client would: server ticks, game-mode calls, or packets sent through the client
 * distributor once the client is logged in as that player. Assertions read the resulting health,
 * attributes, blocks, entities, item components, tooltips and chat lines. Some tests change Config
 * values in place and then check that the code under test follows them.
 */
package com.telranix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.telranix.alch.AlchemicalStorageMenu;
import com.telranix.block.entity.MatterFurnaceBlockEntity;
import com.telranix.item.PERingItem;
import com.telranix.registry.ModAttachments;
import com.telranix.item.Chargeable;
import com.telranix.item.MatterTool;
import com.telranix.network.Network;
import com.telranix.registry.ModComponents;
import com.telranix.registry.ModItems;
import com.telranix.skill.Skill;
import com.telranix.skill.SkillManager;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/** ITEM-25..31, 48: gem and matter armour, matter tools and their charge, Holy Edge. */
class GearTest extends ServerTest {
    /**
     * The player every test acts through; a test that removes it from the player list assigns a
     * new one here.
     */
    ServerPlayer p;

    @BeforeEach
    void start() {
        startServer();
        p = TestHost.player(server, "Steve");
    }

    private void wear(Item... items) {
        EquipmentSlot[] slots = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
        // Items fill the armour slots in head, chest, legs, feet order, and a null leaves that
        // slot as it was, so wear(null, chest, null, boots) equips only those two pieces.
        for (int i = 0; i < items.length; i++) if (items[i] != null) p.setItemSlot(slots[i], new ItemStack(items[i]));
    }

    private void gemSet() {
        wear(ModItems.GEM_HELMET.get(), ModItems.GEM_CHESTPLATE.get(), ModItems.GEM_LEGGINGS.get(), ModItems.GEM_BOOTS.get());
    }

    private Zombie zombie(double x, double y, double z) {
        // Spawns with the COMMAND reason at the exact given position and adds the zombie to the
        // test level, so it ticks along with the server.
        Zombie zombie = EntityTypes.ZOMBIE.create(level, EntitySpawnReason.COMMAND);
        zombie.setPos(x, y, z);
        level.addFreshEntity(zombie);
        return zombie;
    }

    private void ticks(int n) {
        // Each step ticks the whole server, so players, entities and block entities all advance
        // together.
        for (int i = 0; i < n; i++) server.tick();
    }

    /** Health lost by a hit of 10 from the given source kind on the player. */
    private float lost(LivingEntity target, net.minecraft.world.damagesource.DamageSource src) {
        float before = target.getHealth();
        // Clearing the hurt cooldown lets several hits follow one another in the same test;
        // without it, vanilla invulnerability frames would shrink or drop a hit that comes right
        // after another. The result is 0 when the hit is fully cancelled and 10 when nothing
        // reduces it.
        target.invulnerableTime = 0;
        target.hurtServer(level, src, 10);
        return before - target.getHealth();
    }

    @Test
    void item25GemArmorPassives() {
        gemSet();
        // Health, food and burning start below normal so the 20 ticks below can show healing (10
        // to 12), feeding and the fire going out.
        p.setHealth(10);
        p.getFoodData().setFoodLevel(10);
        p.igniteForSeconds(5);
        p.setShiftKeyDown(true);
        // The zombie starts 2.5 blocks east; its x must have grown after the ticks, so the armour
        // pushed it away.
        Zombie z = zombie(2.5, 64, 0.5);
        ticks(20);
        // The boots give speed and jump modifiers on their own. The step-height modifier stays off
        // here and appears only in the action test, after gem actions have been sent.
        assertTrue(p.getAttribute(Attributes.MOVEMENT_SPEED).hasModifier(Identifier.parse("telranix:gem_boots_speed")));
        assertTrue(p.getAttribute(Attributes.JUMP_STRENGTH).hasModifier(Identifier.parse("telranix:gem_boots_jump")));
        assertFalse(p.getAttribute(Attributes.STEP_HEIGHT).hasModifier(Identifier.parse("telranix:gem_boots_step")));
        assertEquals(12, p.getHealth(), 0.01);
        assertTrue(p.getFoodData().getFoodLevel() > 10);
        assertFalse(p.isOnFire());
        assertTrue(z.getX() > 2.5);
        // With the player off the ground and a zombie just below, one tick must hurt the zombie
        // and send the player down faster than 0.08 per tick, which is one tick of plain gravity.
        p.setOnGround(false);
        Zombie below = zombie(0.5, 62, 1.5);
        ticks(1);
        assertTrue(below.getHealth() < 20 && p.getDeltaMovement().y < -0.08);
    }

    @Test
    void item26GemArmorDamageRules() {
        // With only chestplate and boots worn, fire and fall hits are cancelled while magic still
        // gets through.
        wear(null, ModItems.GEM_CHESTPLATE.get(), null, ModItems.GEM_BOOTS.get());
        assertEquals(0, lost(p, level.damageSources().onFire()));
        assertEquals(0, lost(p, level.damageSources().fall()));
        assertTrue(lost(p, level.damageSources().magic()) > 0);
        // The full set adds explosion immunity, cuts a 10-point mob hit to above 0 but at most 1,
        // and still lets magic do its full 10.
        gemSet();
        p.setHealth(20);
        assertEquals(0, lost(p, level.damageSources().explosion(null, null)));
        float hit = lost(p, level.damageSources().mobAttack(zombie(1, 64, 0)));
        assertTrue(hit > 0 && hit <= 1, "" + hit);
        assertEquals(10, lost(p, level.damageSources().magic()), 0.01);
    }

    @Test
    void item27GemArmorActions() {
        // Logging the client in as this player makes the packets sent below reach the server as
        // coming from it.
        Minecraft.getInstance().login(p);
        gemSet();
        // After action 1 and then action 0, the boots carry GEM_TOGGLE as true. One tick later
        // night vision is on, and a second action 0 takes night vision off while the step-height
        // modifier is present.
        ClientPacketDistributor.sendToServer(new Network.GemAction(1));
        ClientPacketDistributor.sendToServer(new Network.GemAction(0));
        assertTrue(p.getItemBySlot(EquipmentSlot.FEET).get(ModComponents.GEM_TOGGLE.get()));
        ticks(1);
        assertTrue(p.hasEffect(MobEffects.NIGHT_VISION));
        ClientPacketDistributor.sendToServer(new Network.GemAction(0));
        assertFalse(p.hasEffect(MobEffects.NIGHT_VISION));
        assertTrue(p.getAttribute(Attributes.STEP_HEIGHT).hasModifier(Identifier.parse("telranix:gem_boots_step")));
        level.setBlock(new BlockPos(0, 60, 0), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        // Pitch 90 looks straight down onto the stone placed under the player. The action is sent
        // twice, yet only one lightning bolt appears there, and the helmet is on cooldown.
        p.setXRot(90);
        ClientPacketDistributor.sendToServer(new Network.GemAction(2));
        ClientPacketDistributor.sendToServer(new Network.GemAction(2));
        assertEquals(1, level.getEntitiesOfClass(LightningBolt.class, new AABB(0, 60, 0, 1, 63, 1)).size());
        assertTrue(p.getCooldowns().isOnCooldown(p.getItemBySlot(EquipmentSlot.HEAD)));
        // Action 3 clears the dirt two blocks south without costing the player health, and it puts
        // the chestplate on cooldown.
        level.setBlock(new BlockPos(0, 63, 2), Blocks.DIRT.defaultBlockState(), Block.UPDATE_ALL);
        ClientPacketDistributor.sendToServer(new Network.GemAction(3));
        assertTrue(level.getBlockState(new BlockPos(0, 63, 2)).isAir());
        assertEquals(20, p.getHealth(), 0.01);
        assertTrue(p.getCooldowns().isOnCooldown(p.getItemBySlot(EquipmentSlot.CHEST)));
        // 41 ticks pass before the offensive flag is switched off; with the flag off, a freshly
        // placed dirt block survives action 3.
        ticks(41);
        Config.GEM_OFFENSIVE.set(false);
        level.setBlock(new BlockPos(0, 63, 2), Blocks.DIRT.defaultBlockState(), Block.UPDATE_ALL);
        ClientPacketDistributor.sendToServer(new Network.GemAction(3));
        assertFalse(level.getBlockState(new BlockPos(0, 63, 2)).isAir());
    }

    @Test
    void item29StepCharge() {
        Minecraft.getInstance().login(p);
        ItemStack pick = new ItemStack(ModItems.RED_MATTER_PICKAXE.get());
        p.setItemInHand(InteractionHand.MAIN_HAND, pick);
        // The pickaxe starts at charge 2. One decrease takes the CHARGE component to 0, one
        // increase brings it back to 2, and the last chat line must mention Mining.
        ModItems.RED_MATTER_PICKAXE.get().setCharge(pick, 2);
        ClientPacketDistributor.sendToServer(new Network.ChangeCharge(false));
        assertEquals(0, pick.get(ModComponents.CHARGE.get()));
        ClientPacketDistributor.sendToServer(new Network.ChangeCharge(true));
        assertEquals(2, pick.get(ModComponents.CHARGE.get()));
        assertTrue(TestHost.last(p).contains("Mining"), TestHost.last(p));
    }

    @Test
    void item28MatterTools() {
        ItemStack pick = new ItemStack(ModItems.DARK_MATTER_PICKAXE.get());
        assertTrue(pick.has(DataComponents.UNBREAKABLE));
        // Stone destroy speed is 14 for the dark matter pickaxe and 18 for the red matter one.
        assertEquals(14, pick.getDestroySpeed(Blocks.STONE.defaultBlockState()), 0.01);
        assertEquals(18, new ItemStack(ModItems.RED_MATTER_PICKAXE.get()).getDestroySpeed(Blocks.STONE.defaultBlockState()), 0.01);
        assertTrue(ModItems.RED_MATTER_SWORD.get().components().has(DataComponents.DAMAGE_RESISTANT));
        ItemStack star = new ItemStack(ModItems.RED_MATTER_MORNING_STAR.get());
        // The morning star must beat bare speed 1 on stone, dirt and logs alike.
        for (var b : List.of(Blocks.STONE, Blocks.DIRT, Blocks.OAK_LOG)) assertTrue(star.getDestroySpeed(b.defaultBlockState()) > 1, b.toString());
        Sheep sheep = EntityTypes.SHEEP.create(level, EntitySpawnReason.COMMAND);
        level.addFreshEntity(sheep);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.RED_MATTER_KATAR.get()));
        // Using the katar on the sheep through the server game mode, as a right-click does, must
        // leave it sheared.
        p.gameMode.interact(sheep, InteractionHand.MAIN_HAND);
        assertTrue(sheep.isSheared());
    }

    /**
     * Sets the tool's charge and the player's level in the tool's skill. It then lays a 7 by 7
     * stone floor at y 62 centred on x 0, z 0, looks straight down, breaks the centre and counts
     * how many of the 49 floor blocks are air. A count of 1 means only the target broke, 9 a 3 by
     * 3 area and 25 a 5 by 5 area. The casts require the tool to be both Chargeable and
     * MatterTool.
     */
    private int mine(Item tool, int charge, int skill) {
        ItemStack stack = new ItemStack(tool);
        ((Chargeable) tool).setCharge(stack, charge);
        p.setItemInHand(InteractionHand.MAIN_HAND, stack);
        SkillManager.setLevel(p, ((MatterTool) tool).skill(), skill);
        for (int x = -3; x <= 3; x++) for (int z = -3; z <= 3; z++) level.setBlock(new BlockPos(x, 62, z), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        p.setXRot(90);
        p.gameMode.destroyBlock(new BlockPos(0, 62, 0));
        int gone = 0;
        for (int x = -3; x <= 3; x++) for (int z = -3; z <= 3; z++) if (level.getBlockState(new BlockPos(x, 62, z)).isAir()) gone++;
        return gone;
    }

    @Test
    void item30AreaByUsableCharge() {
        // At charge 2 the red matter pickaxe clears 5 by 5 with tier-2 skill but only 3 by 3 with
        // tier-1 skill, so the skill level limits how much of the charge takes effect. The dark
        // matter hammer already reaches 5 by 5 at charge 1 and tier 1.
        assertEquals(25, mine(ModItems.RED_MATTER_PICKAXE.get(), 2, Config.MATTER_TIER2_LEVEL.get()));
        assertEquals(9, mine(ModItems.RED_MATTER_PICKAXE.get(), 2, Config.MATTER_TIER1_LEVEL.get()));
        assertEquals(25, mine(ModItems.DARK_MATTER_HAMMER.get(), 1, Config.MATTER_TIER1_LEVEL.get()));
        // At skill 0 even the charged pickaxe breaks only the target, and the player gets a chat
        // line about Mining.
        assertEquals(1, mine(ModItems.RED_MATTER_PICKAXE.get(), 2, 0));
        assertTrue(TestHost.last(p).contains("Mining"), TestHost.last(p));
        // Sneaking also cuts the hammer to the single block.
        p.setShiftKeyDown(true);
        assertEquals(1, mine(ModItems.DARK_MATTER_HAMMER.get(), 1, Config.MATTER_TIER1_LEVEL.get()));
        p.setShiftKeyDown(false);
        ItemStack hoe = new ItemStack(ModItems.DARK_MATTER_HOE.get());
        ModItems.DARK_MATTER_HOE.get().setCharge(hoe, 1);
        SkillManager.setLevel(p, Skill.HERBALISM, Config.MATTER_TIER1_LEVEL.get());
        // A 3 by 3 dirt patch is tilled whole by one use of the charged hoe, given tier-1
        // Herbalism.
        for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++) level.setBlock(new BlockPos(x, 62, z), Blocks.DIRT.defaultBlockState(), Block.UPDATE_ALL);
        p.setItemInHand(InteractionHand.MAIN_HAND, hoe);
        p.gameMode.useItemOn(p, level, hoe, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(new BlockPos(0, 62, 0)), Direction.UP, new BlockPos(0, 62, 0), false));
        for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++) assertTrue(level.getBlockState(new BlockPos(x, 62, z)).is(Blocks.FARMLAND));
        // Without charge only the clicked block is tilled.
        ModItems.DARK_MATTER_HOE.get().setCharge(hoe, 0);
        for (int x = 0; x <= 1; x++) level.setBlock(new BlockPos(x, 62, 0), Blocks.DIRT.defaultBlockState(), Block.UPDATE_ALL);
        p.gameMode.useItemOn(p, level, hoe, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(new BlockPos(0, 62, 0)), Direction.UP, new BlockPos(0, 62, 0), false));
        assertTrue(level.getBlockState(new BlockPos(0, 62, 0)).is(Blocks.FARMLAND));
        assertTrue(level.getBlockState(new BlockPos(1, 62, 0)).is(Blocks.DIRT));
    }

    @Test
    void item31FullMatterSet() {
        // The dark matter set stops fall damage but not fire. The red matter set stops fire damage
        // and puts out the flames. With the helmet off, the red matter pieces left no longer stop
        // fall damage.
        wear(ModItems.DARK_MATTER_HELMET.get(), ModItems.DARK_MATTER_CHESTPLATE.get(), ModItems.DARK_MATTER_LEGGINGS.get(), ModItems.DARK_MATTER_BOOTS.get());
        assertEquals(0, lost(p, level.damageSources().fall()));
        assertTrue(lost(p, level.damageSources().inFire()) > 0);
        wear(ModItems.RED_MATTER_HELMET.get(), ModItems.RED_MATTER_CHESTPLATE.get(), ModItems.RED_MATTER_LEGGINGS.get(), ModItems.RED_MATTER_BOOTS.get());
        p.igniteForSeconds(5);
        assertEquals(0, lost(p, level.damageSources().inFire()));
        assertFalse(p.isOnFire());
        p.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        assertTrue(lost(p, level.damageSources().fall()) > 0);
    }

    @Test
    void item32FuelsBurn() {
        BlockPos at = new BlockPos(2, 64, 0);
        ItemStack block = new ItemStack(ModItems.DM_FURNACE.get());
        p.setItemInHand(InteractionHand.MAIN_HAND, block);
        // The furnace is placed from its item; its fuel slot 0 and input slot 1 are then filled
        // directly.
        p.gameMode.useItemOn(p, level, block, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(at), Direction.UP, at, false));
        MatterFurnaceBlockEntity be = (MatterFurnaceBlockEntity) level.getBlockEntity(at);
        be.setItem(0, new ItemStack(ModItems.MOBIUS_FUEL.get()));
        be.setItem(1, new ItemStack(Items.IRON_ORE));
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // An empty-hand click opens the furnace menu so p.containerMenu is that menu. One tick
        // later its data slot 1 must equal 25600 × 10 × 3 / 200, which is 3840 in integer
        // arithmetic.
        p.gameMode.useItemOn(p, level, ItemStack.EMPTY, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(at), Direction.UP, at, false));
        ticks(1);
        assertEquals(25600 * 10 * 3 / 200, p.containerMenu.getDataSlotValue(1));
        for (Item fuel : List.of(ModItems.ALCHEMICAL_COAL.get(), ModItems.AETERNALIS_FUEL.get(), ModItems.ALCHEMICAL_COAL_BLOCK.get(),
                ModItems.MOBIUS_FUEL_BLOCK.get(), ModItems.AETERNALIS_FUEL_BLOCK.get()))
            assertTrue(new ItemStack(fuel).get(DataComponents.COOKING_FUEL).burnTime().resolve(null) > 1600, fuel.toString());
    }

    private AlchemicalStorageMenu openBag(ServerPlayer who, DyeColor color) {
        // Right-clicks a bag of the given colour held in the main hand and returns the menu that
        // opened; the cast fails if any other menu opened.
        ItemStack bag = new ItemStack(ModItems.ALCHEMICAL_BAGS.get(color).get());
        who.setItemInHand(InteractionHand.MAIN_HAND, bag);
        who.gameMode.useItem(who, level, bag, InteractionHand.MAIN_HAND);
        return (AlchemicalStorageMenu) who.containerMenu;
    }

    @Test
    void item46AlchemicalBags() {
        AlchemicalStorageMenu red = openBag(p, DyeColor.RED);
        int inv = AlchemicalStorageMenu.SIZE;
        // Cobblestone in inventory slot 9, quick-moved from menu index inv, must land in bag slot
        // 0, so index inv is the first main-inventory row after the bag slots. By the same count,
        // inv + 27 is the hotbar slot holding the open bag, which can't be picked up, while the
        // next hotbar slot can.
        p.getInventory().setItem(9, new ItemStack(Items.COBBLESTONE, 20));
        red.quickMoveStack(p, inv);
        assertEquals(20, red.getSlot(0).getItem().getCount());
        assertFalse(red.getSlot(inv + 27).mayPickup(p));
        assertTrue(red.getSlot(inv + 28).mayPickup(p));
        // One bag can't go inside another.
        assertFalse(red.getSlot(1).mayPlace(new ItemStack(ModItems.ALCHEMICAL_BAGS.get(DyeColor.BLUE).get())));
        p.closeContainer();
        // The player is removed and recreated under the same name; the red bag still holds its
        // cobblestone, and the blue bag has a separate, empty store.
        server.getPlayerList().remove(p);
        p = TestHost.player(server, "Steve");
        assertTrue(openBag(p, DyeColor.RED).getSlot(0).getItem().is(Items.COBBLESTONE));
        assertTrue(openBag(p, DyeColor.BLUE).getSlot(0).getItem().isEmpty());
    }

    @Test
    void item47BagAutoPickup() {
        p.getInventory().setItem(5, new ItemStack(ModItems.ALCHEMICAL_BAGS.get(DyeColor.RED).get()));
        ItemStack ring = new ItemStack(ModItems.VOID_RING.get());
        // The store is read straight from the player's attachment, the same data the bag menu
        // shows; the void ring goes into its slot 0.
        var store = p.getData(ModAttachments.ALCHEMICAL_BAGS.get()).get(DyeColor.RED);
        store.set(0, ring);
        // With the ring not yet active, dirt dropped on the player is picked up the ordinary way
        // within a tick.
        ItemEntity late = new ItemEntity(level, 0.5, 64, 0.5, new ItemStack(Items.DIRT, 3));
        level.addFreshEntity(late);
        ticks(1);
        assertTrue(late.isRemoved());
        // Once the ring is active, the dropped cobblestone lands in store slot 1 and not in the
        // inventory, while the sand with a 40-tick pickup delay stays on the ground.
        PERingItem.setActive(ring, true);
        ItemEntity drop = new ItemEntity(level, 0.5, 64, 0.5, new ItemStack(Items.COBBLESTONE, 5));
        level.addFreshEntity(drop);
        ItemEntity thrown = new ItemEntity(level, 0.5, 64, 0.5, new ItemStack(Items.SAND, 2));
        thrown.setPickUpDelay(40);
        level.addFreshEntity(thrown);
        ticks(1);
        assertTrue(drop.isRemoved());
        assertEquals(5, store.get(1).getCount());
        assertTrue(store.get(1).is(Items.COBBLESTONE));
        assertFalse(thrown.isRemoved());
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) assertFalse(p.getInventory().getItem(i).is(Items.COBBLESTONE));
    }

    private String tip(ItemStack stack) {
        // Joins every tooltip line's plain text with "|", so contains and endsWith checks see all
        // lines at once.
        return String.join("|", Minecraft.getInstance().getTooltipLines(stack).stream().map(c -> c.getString()).toList());
    }

    @Test
    void item48HolyEdge() {
        var reg = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        ItemStack sword = new ItemStack(Items.IRON_SWORD);
        sword.enchant(reg.getOrThrow(Enchantments.SHARPNESS), 5);
        sword.enchant(reg.getOrThrow(Enchantments.SMITE), 3);
        p.setItemInHand(InteractionHand.MAIN_HAND, sword);
        Zombie z = zombie(1, 64, 0);
        z.getAttribute(Attributes.ARMOR).setBaseValue(0);
        // With the zombie's armour at 0, the 10-point hit from lost becomes 10 × 1.15 = 11.5
        // against this undead mob.
        assertEquals(11.5, lost(z, level.damageSources().playerAttack(p)), 0.01);
        LivingEntity cow = EntityTypes.COW.create(level, EntitySpawnReason.COMMAND);
        // 40 health keeps the cow alive through both 10 and 11.5-point hits. With undead-only on,
        // the cow is not undead and takes the plain 10.
        cow.getAttribute(Attributes.MAX_HEALTH).setBaseValue(40);
        cow.setHealth(40);
        assertEquals(10, lost(cow, level.damageSources().playerAttack(p)), 0.01);
        assertTrue(tip(sword).contains("x1.15 damage against undead"), tip(sword));
        // With undead-only off, the cow also takes 11.5, and the tooltip line ends at "damage"
        // without "against undead".
        Config.HOLY_EDGE_UNDEAD_ONLY.set(false);
        assertEquals(11.5, lost(cow, level.damageSources().playerAttack(p)), 0.01);
        assertTrue(tip(sword).endsWith("x1.15 damage"), tip(sword));
        // After the enchantments are cleared and Sharpness alone is put back, no tooltip line
        // mentions Holy.
        sword.remove(DataComponents.ENCHANTMENTS);
        sword.enchant(reg.getOrThrow(Enchantments.SHARPNESS), 5);
        assertFalse(tip(sword).contains("Holy"));
    }
}
