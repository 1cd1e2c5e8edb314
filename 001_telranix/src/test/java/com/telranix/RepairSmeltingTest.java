/*
 * Server-side tests for the Repair, Smelting and Alchemy skills. They cover repair and salvage by
 * right-clicking configured anvil blocks, repair experience from the philosopher's stone crafting
 * menu, and skill effects on furnaces and brewing stands owned by the player who placed them. Each
 * test puts blocks in a row beside the player, drives clicks through the server's gameMode,
 * advances whole ticks, and checks item damage, inventory counts, chat lines, skill experience and
 * orb values. login pins config values that would otherwise scale results or make them random, and
 * it is called again after a server restart to test persistence.
 */
package com.telranix;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.telranix.registry.ModItems;
import com.telranix.skill.Skill;
import com.telranix.skill.SkillManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Unit;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** SKILL-24..32: repair and salvage on their blocks, covalence crafting, furnaces and brewing stands. */
class RepairSmeltingTest extends ServerTest {
    /**
     * The test player, replaced whenever login runs.
     */
    ServerPlayer p;
    /**
     * Number of blocks put so far, so each new block lands 2 further along x and none overlap;
     * JUnit's fresh instance per test starts it at 0.
     */
    int spots;

    @BeforeEach
    void start() {
        login();
    }

    /**
     * Starts the server, spawns the player, and pins the experience multiplier to 1 and the
     * second-smelt chance to 0 so that expected numbers are exact.
     */
    private void login() {
        startServer();
        p = TestHost.player(server, "Smith");
        Config.XP_MULTIPLIER.set(1.0);
        Config.SMELT_SECOND_CHANCE.set(0.0);
    }

    private BlockPos put(Block block) {
        // The first block goes 2 along x from the player, then 4, 6 and so on, at the player's
        // height; the counter is not reset by login, so positions keep advancing after a restart.
        BlockPos pos = p.blockPosition().offset(2 + 2 * spots++, 0, 0);
        level.setBlockAndUpdate(pos, block.defaultBlockState());
        return pos;
    }

    /**
     * Right-clicks the top of a block with the given stack in hand and returns the result of the
     * use-on-block path.
     */
    private InteractionResult click(BlockPos pos, ItemStack held) {
        p.setItemInHand(MAIN_HAND, held);
        return p.gameMode.useItemOn(p, level, held, MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /** Places a block item on a stone block as the player does; the placed block's position. */
    private BlockPos place(Item item) {
        // Placing by click rather than setBlock goes through the player's placement, after which
        // skill28 finds the owner recorded; the tick lets the placement settle.
        BlockPos ground = put(Blocks.STONE);
        click(ground, new ItemStack(item));
        ticks(1);
        return ground.above();
    }

    private void ticks(int n) {
        for (int i = 0; i < n; i++) server.tick();
    }

    private static ItemStack damaged(Item item, int damage) {
        ItemStack stack = new ItemStack(item);
        stack.setDamageValue(damage);
        return stack;
    }

    /**
     * Looks up an enchantment holder in the live registry, throwing if the key is absent.
     */
    private Holder<Enchantment> ench(ResourceKey<Enchantment> key) {
        return level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(key);
    }

    /**
     * Counts over getContainerSize, so all of the inventory's slots are included, not only the
     * main ones.
     */
    private int count(Item item) {
        int n = 0;
        for (int i = 0; i < p.getInventory().getContainerSize(); i++) {
            if (p.getInventory().getItem(i).is(item)) n += p.getInventory().getItem(i).getCount();
        }
        return n;
    }

    /**
     * True if any received message equals text exactly, not merely contains it.
     */
    private boolean saw(String text) {
        return p.messages.stream().anyMatch(m -> m.getString().equals(text));
    }

    /** Item entities in the world, taken away. */
    private List<ItemStack> drops() {
        List<ItemStack> out = new ArrayList<>();
        // Discarding each entity as it is read means the next call sees only new drops.
        for (ItemEntity e : level.getEntitiesOfClass(ItemEntity.class, new AABB(p.blockPosition()).inflate(8))) {
            out.add(e.getItem());
            e.discard();
        }
        return out;
    }

    /**
     * Total experience value of the orbs within 8 blocks of the player, not the number of orbs.
     */
    private int orbs() {
        return level.getEntitiesOfClass(ExperienceOrb.class, p.getBoundingBox().inflate(8)).stream().mapToInt(ExperienceOrb::getValue).sum();
    }

    private float xp(Skill skill) {
        return TestHost.xp(p, skill);
    }

    @Test
    void skill24RepairWithMasteryAndSuperRepair() {
        // Super Repair unlocks at 1000 so it cannot happen at the lower levels tested first.
        Config.SUPER_REPAIR_UNLOCK_LEVEL.set(1000);
        BlockPos anvil = put(Blocks.IRON_BLOCK);
        p.getInventory().setItem(9, new ItemStack(Items.DIAMOND, 3));
        // Diamond pickaxe with max damage 1561, at damage 1500.
        ItemStack pick = damaged(Items.DIAMOND_PICKAXE, 1500);
        assertEquals(InteractionResult.SUCCESS, click(anvil, pick));
        // At level 0 one diamond restores 520 points and is used up.
        assertEquals(1500 - 520, pick.getDamageValue());
        assertEquals(2, count(Items.DIAMOND));
        // Repair experience is the restored share of max durability times 1000 times 5.0: 520 /
        // 1561 x 5000, about 1665.6.
        assertEquals(520 / 1561.0 * 1000 * 5.0, xp(Skill.REPAIR), 0.01);
        // At level 500 the mastery bonus raises the restore to 1041 for one diamond.
        SkillManager.setLevel(p, Skill.REPAIR, 500);
        pick.setDamageValue(1500);
        click(anvil, pick);
        assertEquals(1500 - 1041, pick.getDamageValue());
        // Super Repair doubles (certain at 1000 here); no mastery bonus so the doubling shows
        Config.REPAIR_MASTERY_MAX_BONUS.set(0.0);
        SkillManager.setLevel(p, Skill.REPAIR, 1000);
        pick.setDamageValue(1500);
        click(anvil, pick);
        // With the mastery bonus off, level 1000 restores 1041 again, this time with the Super
        // Repair message; the third diamond is gone.
        assertEquals(1500 - 1041, pick.getDamageValue());
        assertTrue(saw("Super Repair!"));
        assertEquals(0, count(Items.DIAMOND));
        // an unbreakable item is refused and kept
        ItemStack sword = damaged(Items.IRON_SWORD, 10);
        sword.set(DataComponents.UNBREAKABLE, Unit.INSTANCE);
        // The refusal still returns SUCCESS, and the sword keeps its count and damage.
        assertEquals(InteractionResult.SUCCESS, click(anvil, sword));
        assertEquals("That item is unbreakable.", TestHost.last(p));
        assertTrue(p.getMainHandItem().is(Items.IRON_SWORD) && sword.getCount() == 1 && sword.getDamageValue() == 10);
    }

    @Test
    void repairChecksConfirmAndAnvilBlock() {
        // Each refusal below leaves its own chat line: undamaged, not repairable on this block,
        // then missing material.
        BlockPos anvil = put(Blocks.IRON_BLOCK);
        click(anvil, new ItemStack(Items.DIAMOND_PICKAXE));
        assertEquals("That item is not damaged.", TestHost.last(p));
        click(anvil, damaged(Items.SHEARS, 10));
        assertEquals("That item can't be repaired here.", TestHost.last(p));
        ItemStack pick = damaged(Items.DIAMOND_PICKAXE, 100);
        click(anvil, pick);
        assertTrue(TestHost.last(p).startsWith("You need "));
        // Two diamonds make the repair affordable.
        p.getInventory().setItem(9, new ItemStack(Items.DIAMOND, 2));
        // an enchanted item asks first
        pick.enchant(ench(Enchantments.EFFICIENCY), 1);
        // The first click on an enchanted item only asks; damage and diamonds stay as they were.
        click(anvil, pick);
        assertEquals("This item is enchanted. Right-click again to repair it.", TestHost.last(p));
        assertEquals(100, pick.getDamageValue());
        assertEquals(2, count(Items.DIAMOND));
        // The second click repairs all 100 damage.
        click(anvil, pick);
        assertEquals(0, pick.getDamageValue());
        // another anvil block by config; an iron block is then just a block
        Config.REPAIR_ANVIL_BLOCK.set("minecraft:stone");
        pick.setDamageValue(100);
        // Once the anvil block is configured as stone, the iron block no longer repairs, while a
        // newly put stone block does.
        click(anvil, pick);
        assertEquals(100, pick.getDamageValue());
        click(put(Blocks.STONE), pick);
        assertEquals(0, pick.getDamageValue());
    }

    @Test
    void skill25ArcaneForgingBelowRankOneStripsAllButCurses() {
        BlockPos anvil = put(Blocks.IRON_BLOCK);
        p.getInventory().setItem(9, new ItemStack(Items.DIAMOND, 2));
        ItemStack pick = damaged(Items.DIAMOND_PICKAXE, 500);
        pick.enchant(ench(Enchantments.EFFICIENCY), 3);
        pick.enchant(ench(Enchantments.VANISHING_CURSE), 1);
        // Two clicks: the first asks for confirmation, the second repairs.
        click(anvil, pick);
        click(anvil, pick);
        // At level 0 Arcane Forging strips Efficiency, but the curse stays.
        assertEquals(0, pick.getEnchantments().getLevel(ench(Enchantments.EFFICIENCY)));
        assertEquals(1, pick.getEnchantments().getLevel(ench(Enchantments.VANISHING_CURSE)));
        assertTrue(saw("Arcane Forging lost the enchantments."));
        // with forging off, no question and nothing lost
        Config.ARCANE_FORGING_MAY_LOSE_ENCHANTS.set(false);
        ItemStack sword = damaged(Items.DIAMOND_SWORD, 500);
        sword.enchant(ench(Enchantments.SHARPNESS), 2);
        // With enchantment loss turned off, one click repairs fully with no question and Sharpness
        // II kept.
        click(anvil, sword);
        assertEquals(0, sword.getDamageValue());
        assertEquals(2, sword.getEnchantments().getLevel(ench(Enchantments.SHARPNESS)));
    }

    @Test
    void skill26CovalenceCraftPaysRepairXp() {
        // Using the philosopher's stone opens its crafting menu on the server.
        p.setItemInHand(MAIN_HAND, new ItemStack(ModItems.PHILOSOPHERS_STONE.get()));
        p.gameMode.useItem(p, level, p.getMainHandItem(), MAIN_HAND);
        AbstractContainerMenu menu = p.containerMenu;
        // A damaged iron pickaxe and one high covalence dust in the grid show a repaired pickaxe
        // in result slot 0; restored is read from that preview.
        menu.getSlot(1).set(damaged(Items.IRON_PICKAXE, 200));
        menu.getSlot(2).set(new ItemStack(ModItems.HIGH_COVALENCE_DUST.get()));
        int restored = 200 - menu.getSlot(0).getItem().getDamageValue();
        assertTrue(restored > 0);
        // Shift-clicking the result crafts it into the inventory; with restored at 200, for
        // example, the check below expects 1000 experience.
        menu.clicked(0, 0, ClickType.QUICK_MOVE, p);
        assertEquals(1, count(Items.IRON_PICKAXE));
        // restored/250 of the durability x 1000 base x 2.5 iron x 1 pickaxe x 0.5 covalence
        assertEquals(restored * 5f, xp(Skill.REPAIR), 0.01);
    }

    @Test
    void skill27SalvageAndArcaneSalvage() {
        // A gold block serves as the salvage block.
        BlockPos anvil = put(Blocks.GOLD_BLOCK);
        // An iron pickaxe at 100 of 250 damage is consumed and gives back one iron ingot as a
        // drop.
        click(anvil, damaged(Items.IRON_PICKAXE, 100));
        assertTrue(p.getMainHandItem().isEmpty());
        List<ItemStack> got = drops();
        assertEquals(1, got.size());
        assertTrue(got.get(0).is(Items.IRON_INGOT) && got.get(0).getCount() == 1);
        click(anvil, damaged(Items.SHEARS, 10));
        assertEquals("That item can't be salvaged.", TestHost.last(p));
        // At 249 of 250 damage nothing can be returned.
        click(anvil, damaged(Items.IRON_PICKAXE, 249));
        assertEquals("That item is too damaged to salvage anything.", TestHost.last(p));
        ItemStack unbreakable = new ItemStack(Items.IRON_PICKAXE);
        unbreakable.set(DataComponents.UNBREAKABLE, Unit.INSTANCE);
        // The unbreakable pickaxe stays in hand and nothing drops.
        click(anvil, unbreakable);
        assertEquals("That item is unbreakable.", TestHost.last(p));
        assertTrue(p.getMainHandItem().is(Items.IRON_PICKAXE) && unbreakable.getCount() == 1);
        assertTrue(drops().isEmpty());
        // Netherite salvage is locked below Repair 100; at 100 an undamaged pickaxe returns 4
        // scrap.
        click(anvil, new ItemStack(Items.NETHERITE_PICKAXE));
        assertEquals("You need Repair level 100 to salvage this.", TestHost.last(p));
        SkillManager.setLevel(p, Skill.REPAIR, 100);
        click(anvil, new ItemStack(Items.NETHERITE_PICKAXE));
        got = drops();
        assertTrue(got.get(0).is(Items.NETHERITE_SCRAP) && got.get(0).getCount() == 4);
        // enchanted: confirm first; below rank 1 no book
        SkillManager.setLevel(p, Skill.REPAIR, 0);
        ItemStack pick = new ItemStack(Items.IRON_PICKAXE);
        pick.enchant(ench(Enchantments.EFFICIENCY), 1);
        // At level 0 an enchanted item asks first and drops nothing; after the second click only
        // the salvaged material drops.
        click(anvil, pick);
        assertEquals("This item is enchanted. Right-click again to salvage it.", TestHost.last(p));
        assertTrue(drops().isEmpty());
        click(anvil, pick);
        assertTrue(saw("No enchantments were recovered."));
        assertEquals(1, drops().size());
        // at 1000 a book comes back by chance, at full level
        SkillManager.setLevel(p, Skill.REPAIR, 1000);
        // With confirmation off each click salvages at once; up to 200 tries are made until a book
        // drops, since its return is left to chance.
        Config.SALVAGE_CONFIRM_ENCHANTED.set(false);
        ItemStack book = ItemStack.EMPTY;
        for (int i = 0; i < 200 && book.isEmpty(); i++) {
            pick = new ItemStack(Items.IRON_PICKAXE);
            pick.enchant(ench(Enchantments.EFFICIENCY), 1);
            click(anvil, pick);
            book = drops().stream().filter(s -> s.is(Items.ENCHANTED_BOOK)).findFirst().orElse(ItemStack.EMPTY);
        }
        // The book keeps Efficiency at level 1.
        assertEquals(1, book.get(DataComponents.STORED_ENCHANTMENTS).getLevel(ench(Enchantments.EFFICIENCY)));
        assertTrue(saw("Every enchantment was recovered."));
    }

    /**
     * Loads the furnace directly with n of the input and one coal.
     */
    private AbstractFurnaceBlockEntity furnace(BlockPos pos, Item input, int n) {
        AbstractFurnaceBlockEntity furnace = (AbstractFurnaceBlockEntity) level.getBlockEntity(pos);
        furnace.setItem(0, new ItemStack(input, n));
        furnace.setItem(1, new ItemStack(Items.COAL));
        return furnace;
    }

    @Test
    void skill28FurnaceOwnerEarnsSmeltingXp() {
        BlockPos pos = place(Items.FURNACE);
        // Placement recorded the owner's UUID string in the block entity's persistent data.
        assertEquals(p.getUUID().toString(), level.getBlockEntity(pos).getPersistentData().getStringOr("telranix_owner", ""));
        AbstractFurnaceBlockEntity furnace = furnace(pos, Items.RAW_IRON, 2);
        // Two raw iron take 400 ticks at 200 each, plus one; 50 Smelting experience for two ingots
        // is 25 each.
        ticks(401);
        assertEquals(2, furnace.getItem(2).getCount());
        assertEquals(50, xp(Skill.SMELTING), 0.01);
        // the owner survives a restart (found again when the chunk loads)
        server.stop();
        login();
        ticks(1);
        furnace = furnace(pos, Items.RAW_IRON, 1);
        ticks(201);
        assertEquals(3, furnace.getItem(2).getCount());
        assertEquals(75, xp(Skill.SMELTING), 0.01);
        // owner offline: nothing, not even later
        server.getPlayerList().remove(p);
        furnace.setItem(0, new ItemStack(Items.RAW_IRON));
        ticks(201);
        assertEquals(4, furnace.getItem(2).getCount());
        p = TestHost.player(server, "Smith");
        ticks(5);
        assertEquals(75, xp(Skill.SMELTING), 0.01);
    }

    /** The furnace's lit duration as its menu shows it, after lighting fresh fuel. */
    private int burn(int smelting) {
        // Each call places a new furnace and lets one coal light over 2 ticks; clicking with an
        // empty hand opens the furnace menu, whose data slot 1 is the burn duration of the current
        // fuel.
        SkillManager.setLevel(p, Skill.SMELTING, smelting);
        BlockPos pos = place(Items.FURNACE);
        furnace(pos, Items.RAW_IRON, 1);
        ticks(2);
        click(pos, ItemStack.EMPTY);
        return p.containerMenu.getDataSlotValue(1);
    }

    @Test
    void skill29FuelEfficiencyAndSecondSmelt() {
        // Coal burns 1600 ticks at level 99; from 100 it doubles to 3200, 500 gives 4800 and 750
        // gives 6400.
        assertEquals(1600, burn(99));
        assertEquals(3200, burn(100));
        assertEquals(4800, burn(500));
        assertEquals(6400, burn(750));
        // With fuel efficiency off, level 750 falls back to 1600.
        Config.SMELT_FUEL_EFFICIENCY.set(false);
        assertEquals(1600, burn(750));
        // A 100 percent second chance at level 1000 turns 2 raw iron into 4 ingots.
        Config.SMELT_SECOND_CHANCE.set(100.0);
        SkillManager.setLevel(p, Skill.SMELTING, 1000);
        BlockPos pos = place(Items.FURNACE);
        AbstractFurnaceBlockEntity furnace = furnace(pos, Items.RAW_IRON, 2);
        ticks(401);
        assertEquals(4, furnace.getItem(2).getCount());
    }

    private int takeGold(int smelting) {
        SkillManager.setLevel(p, Skill.SMELTING, smelting);
        BlockPos pos = place(Items.FURNACE);
        // Four raw gold smelt within 801 ticks; the output is shift-clicked out of slot 2, and the
        // return value is the orb value spawned by that take.
        furnace(pos, Items.RAW_GOLD, 4);
        ticks(801);
        click(pos, ItemStack.EMPTY);
        int before = orbs();
        p.containerMenu.clicked(2, 0, ClickType.QUICK_MOVE, p);
        return orbs() - before;
    }

    @Test
    void skill30ArtisanBonusOrbs() {
        // Levels 0 and 100 give 4 experience for the take, 250 doubles that and 1000 gives five
        // times as much; all 16 ingots reach the inventory.
        assertEquals(4, takeGold(0));
        assertEquals(4, takeGold(100));
        assertEquals(8, takeGold(250));
        assertEquals(20, takeGold(1000));
        assertEquals(16, count(Items.GOLD_INGOT));
    }

    private static ItemStack potion(Holder<Potion> potion) {
        ItemStack stack = new ItemStack(Items.POTION);
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(potion));
        return stack;
    }

    private BrewingStandBlockEntity stand(BlockPos pos) {
        BrewingStandBlockEntity stand = (BrewingStandBlockEntity) level.getBlockEntity(pos);
        // Slots 0 and 1 hold awkward potions and slot 2 a water bottle, with sugar as the
        // ingredient in slot 3 and blaze powder as fuel in slot 4.
        stand.setItem(0, potion(Potions.AWKWARD));
        stand.setItem(1, potion(Potions.AWKWARD));
        stand.setItem(2, potion(Potions.WATER));
        stand.setItem(3, new ItemStack(Items.SUGAR));
        stand.setItem(4, new ItemStack(Items.BLAZE_POWDER));
        return stand;
    }

    private static boolean brewed(BrewingStandBlockEntity stand) {
        // Only slot 0 is checked; slot 1 holds the same awkward potion.
        return stand.getItem(0).get(DataComponents.POTION_CONTENTS).is(Potions.SWIFTNESS);
    }

    @Test
    void skill31BrewingOwnerEarnsAlchemyXp() {
        BrewingStandBlockEntity stand = stand(place(Items.BREWING_STAND));
        // At level 0 the brew is not done after 400 ticks and no Alchemy experience is paid; it
        // completes on tick 401.
        ticks(400);
        assertFalse(brewed(stand));
        assertEquals(0, xp(Skill.ALCHEMY), 0.01);
        ticks(1);
        assertTrue(brewed(stand));
        // two swiftness (base effect) potions; the water bottle stays water and scores nothing
        assertEquals(2 * 1111, xp(Skill.ALCHEMY), 0.01);
        // sped up by Catalysis (4x, 2.5x, 1.6x), a brew pays the same
        for (int level : new int[] {1000, 500, 200}) {
            SkillManager.setLevel(p, Skill.ALCHEMY, level);
            float before = xp(Skill.ALCHEMY);
            // Refilling the stand starts a new brew at the same position.
            stand(stand.getBlockPos());
            ticks(400);
            assertTrue(brewed(stand));
            assertEquals(before + 2 * 1111, xp(Skill.ALCHEMY), 0.01);
        }
        float online = xp(Skill.ALCHEMY);
        // With the owner gone the brew still finishes in 401 ticks, but Alchemy experience does
        // not change.
        server.getPlayerList().remove(p);
        stand(stand.getBlockPos());
        ticks(401);
        assertTrue(brewed(stand));
        assertEquals(online, xp(Skill.ALCHEMY), 0.01);
    }

    @Test
    void skill32CatalysisBrewsFasterWhileOwnerOnline() {
        // At level 1000 the brew finishes between tick 100 and tick 102, four times the normal
        // speed.
        SkillManager.setLevel(p, Skill.ALCHEMY, 1000);
        BrewingStandBlockEntity stand = stand(place(Items.BREWING_STAND));
        ticks(100);
        assertFalse(brewed(stand));
        ticks(2);
        assertTrue(brewed(stand));
        // With the owner offline there is no speed-up, so the brew is still unfinished at 300
        // ticks and done by 401.
        server.getPlayerList().remove(p);
        stand(stand.getBlockPos());
        ticks(300);
        assertFalse(brewed(stand));
        ticks(101);
        assertTrue(brewed(stand));
    }
}
