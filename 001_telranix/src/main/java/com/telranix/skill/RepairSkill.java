/*
 * Handles right-clicks on a configurable block while holding a damaged item, repairing it with one
 * unit of its repair material per click. The handler filters and cancels the block interaction,
 * then repair checks the item, finds an unenchanted material stack and works out the restored
 * durability from material units, mastery bonus and a super-repair roll. For enchanted items, a
 * per-player confirmation entry in the shared CONFIRMATIONS map makes the first click a warning.
 * arcaneForging then runs before the material is consumed. XP comes from xpFor, which also scores
 * covalence crafting seen in onCrafted.
 */
package com.telranix.skill;

import com.telranix.Config;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Advanced Repair. Right click the repair block (IRON_BLOCK by default) holding a damaged item to
 * repair it with matching material: one material unit is consumed and restores that unit's share
 * of the item's durability. Mastery level adds bonus repair and grants chances for a super repair
 * (double the restored amount) and for Arcane Forging, which may weaken or remove enchantments.
 */
@EventBusSubscriber(modid = "telranix")
public final class RepairSkill {

    /** Arcane Forging ranks (levels 100-1000). Preservation ramps 10->60%, downgrade 75->10%. */
    public static final int[] ARCANE_RANK_LEVELS = {100, 250, 350, 500, 650, 750, 850, 1000};
    /**
     * Indexed by rank - 1, where rank comes from arcaneRank (0 to 8), so the eight entries line up
     * with the eight thresholds; values are percentages, divided by 100 in keepChance.
     */
    public static final double[] KEEP_CHANCE =
            {10, 20, 30, 40, 50, 50, 60, 60};
    /**
     * Same rank - 1 indexing as KEEP_CHANCE; percentages read by downgradeChance.
     */
    public static final double[] DOWNGRADE_CHANCE =
            {75, 50, 40, 30, 25, 20, 15, 10};

    /**
     * Game ticks a confirmation stays valid; at the standard 20 ticks per second this is five
     * seconds.
     */
    private static final long CONFIRM_TICKS = 100;
    /**
     * Snapshot copy of the item the player clicked with, plus the game time after which the
     * confirmation expires.
     */
    private record Pending(ItemStack item, long until) {}
    /**
     * One entry per player UUID; each new put replaces that player's previous entry.
     */
    private static final java.util.Map<java.util.UUID, Pending> CONFIRMATIONS = new java.util.HashMap<>();

    private RepairSkill() {
    }

    // ---------------------------------------------------------------- config curves

    public static double masteryBonus(int level) {
        // The configured maximum is a percent, so 50 becomes 0.5; the level ratio is capped at 1.
        // Example: max 50, max level 1000, level 400 gives min(1, 0.4) * 0.5 = 0.2.
        double max = Config.REPAIR_MASTERY_MAX_BONUS.get() / 100.0;
        return Math.min(1.0, (double) level / Config.REPAIR_MASTERY_MAX_LEVEL.get()) * max;
    }

    public static double superRepairChance(int level) {
        // Below the unlock level there is no chance at all; above it the curve is left to
        // SkillManager.chance with the configured max as a fraction.
        if (level < Config.SUPER_REPAIR_UNLOCK_LEVEL.get()) {
            return 0.0;
        }
        return SkillManager.chance(level, Config.SUPER_REPAIR_MAX_LEVEL.get(),
                Config.SUPER_REPAIR_MAX_CHANCE.get() / 100.0);
    }

    public static int arcaneRank(int level) {
        // Counts how many thresholds the level meets; since the array is ascending this is the
        // highest rank reached. Example: level 400 meets 100, 250 and 350, giving rank 3.
        int rank = 0;
        for (int threshold : ARCANE_RANK_LEVELS) {
            if (level >= threshold) {
                rank++;
            }
        }
        return rank;
    }

    public static double keepChance(int rank) {
        // Rank 0 keeps nothing, so every non-curse enchantment is lost; rank 3 gives 30 / 100 =
        // 0.3.
        return rank <= 0 ? 0.0 : KEEP_CHANCE[rank - 1] / 100.0;
    }

    public static double downgradeChance(int rank) {
        // Rank 0 returns 1.0, but it has no effect because at rank 0 nothing is kept to be
        // downgraded.
        return rank <= 0 ? 1.0 : DOWNGRADE_CHANCE[rank - 1] / 100.0;
    }

    // ---------------------------------------------- material units & item value

    /**
     * Units of repair material the item is made of. One unit restores
     * maxDamage / materialUnits durability, so a full repair costs this many units
     * before mastery bonuses.
     */
    public static int materialUnits(ItemStack stack) {
        // Checks run in order and the first match wins. Example: an item with max durability 250
        // and 2 units restores 125 per unit before bonuses.
        if (stack.is(ItemTags.PICKAXES) || stack.is(ItemTags.AXES)) {
            return 3;
        }
        if (stack.is(ItemTags.SWORDS) || stack.is(ItemTags.HOES)) {
            return 2;
        }
        if (stack.is(ItemTags.SHOVELS) || stack.is(ItemTags.SPEARS)) {
            return 1;
        }
        if (stack.is(ItemTags.HEAD_ARMOR)) {
            return 5;
        }
        if (stack.is(ItemTags.CHEST_ARMOR)) {
            return 8;
        }
        if (stack.is(ItemTags.LEG_ARMOR)) {
            return 7;
        }
        if (stack.is(ItemTags.FOOT_ARMOR)) {
            return 4;
        }
        if (stack.is(Items.SHIELD)) {
            return 6;
        }
        if (stack.is(Items.ELYTRA)) {
            return 8;
        }
        if (stack.is(Items.MACE)) {
            return 4;
        }
        if (stack.is(Items.BOW) || stack.is(Items.CROSSBOW) || stack.is(Items.FISHING_ROD)) {
            return 3;
        }
        // Any item not matched above, such as a trident, counts as 4 units.
        return 4;
    }

    /**
     * Per-item XP factor by item class. Items in the same class grant the same XP per
     * share of durability restored.
     */
    public static double itemXpFactor(ItemStack stack) {
        // Tools: pickaxes, axes
        if (stack.is(ItemTags.PICKAXES) || stack.is(ItemTags.AXES)) {
            return 1.0;
        }
        // Swords, hoes, spears
        if (stack.is(ItemTags.SWORDS) || stack.is(ItemTags.HOES)
                || stack.is(ItemTags.SPEARS)) {
            return 0.5;
        }
        // Tools: shovels
        if (stack.is(ItemTags.SHOVELS)) {
            return 0.3;
        }
        // Armor
        if (stack.is(ItemTags.HEAD_ARMOR) || stack.is(ItemTags.CHEST_ARMOR)
                || stack.is(ItemTags.LEG_ARMOR) || stack.is(ItemTags.FOOT_ARMOR)) {
            // All four armor slots share one factor, though their unit counts differ.
            return 2.0;
        }
        // Mace
        if (stack.is(Items.MACE)) {
            return 3.0;
        }
        // Trident
        if (stack.is(Items.TRIDENT)) {
            return 3.0;
        }
        // Elytra
        if (stack.is(Items.ELYTRA)) {
            return 3.0;
        }
        // Shield
        if (stack.is(Items.SHIELD)) {
            return 0.25;
        }
        // Default: bows, crossbows, fishing rods and anything else
        return 0.5;
    }

    /** XP factor by the item's first repair material from DataComponents.REPAIRABLE. */
    public static double materialXpFactor(ItemStack tool) {
        // Only the first entry of the repairable set decides the factor; a missing component or
        // empty set falls back to 1.5.
        net.minecraft.world.item.enchantment.Repairable repairable =
                tool.get(DataComponents.REPAIRABLE);
        if (repairable == null) {
            return 1.5;
        }
        ItemStack sample = repairable.items().size() > 0
                ? new ItemStack(repairable.items().get(0)) : ItemStack.EMPTY;
        if (sample.isEmpty()) {
            return 1.5;
        }
        // Tag checks come before single items, so a sample matching planks or wooden tool
        // materials stops here even if a later check would also match.
        if (sample.is(ItemTags.PLANKS) || sample.is(ItemTags.WOODEN_TOOL_MATERIALS)) {
            return 0.6;
        }
        if (sample.is(ItemTags.STONE_TOOL_MATERIALS)) {
            return 1.3;
        }
        if (sample.is(Items.COPPER_INGOT)) {
            return 2.0;
        }
        if (sample.is(Items.IRON_INGOT)) {
            return 2.5;
        }
        if (sample.is(Items.GOLD_INGOT)) {
            return 2.4;
        }
        if (sample.is(Items.DIAMOND)) {
            return 5.0;
        }
        if (sample.is(Items.NETHERITE_INGOT)) {
            return 6.0;
        }
        if (sample.is(Items.LEATHER)) {
            return 1.6;
        }
        if (sample.is(Items.STRING)) {
            return 1.8;
        }
        return 1.5;
    }

    /**
     * Repair XP for the durability restored: the restored share of max durability scaled by
     * REPAIR_XP_BASE and the material and item factors. Uncapped.
     */
    public static float xpFor(ItemStack tool, int durabilityRestored) {
        // Nothing restored, or a max durability of zero, earns no XP; the second check also
        // prevents dividing by zero below.
        if (durabilityRestored <= 0 || tool.getMaxDamage() <= 0) {
            return 0;
        }
        // Example: 125 of 250 restored is a share of 0.5; an iron-material sword then gives 0.5 *
        // base * 2.5 * 0.5 = 0.625 * base.
        double share = (double) durabilityRestored / tool.getMaxDamage();
        return (float) (share * Config.REPAIR_XP_BASE.get()
                * materialXpFactor(tool) * itemXpFactor(tool));
    }

    // -------------------------------------------------------------- interaction

    private static net.minecraft.world.level.block.Block anvilBlock() {
        // Read from config on every call; if the id does not parse, or the lookup gives null or
        // air, the iron block is used.
        net.minecraft.resources.Identifier id =
                net.minecraft.resources.Identifier.tryParse(Config.REPAIR_ANVIL_BLOCK.get());
        net.minecraft.world.level.block.Block block = id == null
                ? null : net.minecraft.core.registries.BuiltInRegistries.BLOCK.getValue(id);
        return block == null || block == net.minecraft.world.level.block.Blocks.AIR
                ? net.minecraft.world.level.block.Blocks.IRON_BLOCK : block;
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Only the main-hand event is handled, so one click is not processed twice.
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }

        // Any other block keeps its normal behaviour.
        if (!event.getLevel().getBlockState(event.getPos()).is(anvilBlock())) {
            return;
        }

        ItemStack stack = event.getItemStack();
        // Empty hands and non-damageable items (unbreakable ones aside) fall through to the block's normal interaction.
        if (stack.isEmpty() || !stack.isDamageableItem() && !stack.has(DataComponents.UNBREAKABLE)) {
            return;
        }
        // Handle fully here so the block's own interaction does not run.
        event.setCanceled(true);
        // Cancelling runs on both sides so the block's own interaction is blocked everywhere, but
        // the repair itself only runs for a server player.
        event.setCancellationResult(InteractionResult.SUCCESS);
        if (event.getEntity() instanceof ServerPlayer player) {
            repair(player, stack, event.getPos());
        }
    }

    private static void fail(ServerPlayer player, String key, Object... args) {
        // The true flag shows the message on the action bar instead of in chat.
        player.sendSystemMessage(Component.translatable(key, args).withStyle(ChatFormatting.RED), true);
    }

    private static void repair(ServerPlayer player, ItemStack item, net.minecraft.core.BlockPos pos) {
        // Checks run from cheapest refusal to the inventory scan; unbreakable items reach here
        // only so they can be refused with a message.
        if (item.has(DataComponents.UNBREAKABLE)) {
            fail(player, "message.telranix.repair.unbreakable");
            return;
        }
        if (item.getCount() != 1) {
            fail(player, "message.telranix.repair.stacked");
            return;
        }
        if (!item.isDamaged()) {
            fail(player, "message.telranix.repair.full");
            return;
        }
        net.minecraft.world.item.enchantment.Repairable repairable =
                item.get(DataComponents.REPAIRABLE);
        if (repairable == null || repairable.items().size() == 0) {
            fail(player, "message.telranix.repair.not_repairable");
            return;
        }

        net.minecraft.world.entity.player.Inventory inv = player.getInventory();
        // Index of the first usable material slot, or -1.
        int materialSlot = findMaterial(inv, repairable);
        if (materialSlot < 0) {
            // The message names the first listed repair material, even when several would be
            // accepted.
            fail(player, "message.telranix.repair.need_material",
                    new ItemStack(repairable.items().get(0)).getHoverName());
            return;
        }

        boolean enchanted = item.isEnchanted();
        long now = player.level().getGameTime();
        // Confirmation is needed only when enchantments could actually be lost. The first click
        // stores a snapshot and returns before anything is consumed; a second click within
        // CONFIRM_TICKS with an identical item goes on.
        if (enchanted && Config.REPAIR_CONFIRM_ENCHANTED.get()
                && Config.ARCANE_FORGING_MAY_LOSE_ENCHANTS.get()) {
            Pending pending = CONFIRMATIONS.get(player.getUUID());
            // Any change to the item, including its damage, makes the components differ, so the
            // player must confirm again.
            if (pending == null || now > pending.until()
                    || !ItemStack.isSameItemSameComponents(pending.item(), item)) {
                CONFIRMATIONS.put(player.getUUID(), new Pending(item.copy(), now + CONFIRM_TICKS));
                player.sendSystemMessage(Component.translatable("message.telranix.repair.confirm")
                        .withStyle(ChatFormatting.YELLOW), true);
                return;
            }
        }

        int level = SkillManager.level(player, Skill.REPAIR);
        net.minecraft.util.RandomSource random = player.getRandom();
        int startDamage = item.getDamageValue();
        // Example: max durability 250 and 2 units give 125; a mastery bonus of 0.2 raises it to
        // 150; a super repair doubles it to 300.
        double amount = (double) item.getMaxDamage() / materialUnits(item);
        amount += amount * masteryBonus(level);
        boolean superRepair = SkillManager.roll(random, superRepairChance(level));
        if (superRepair) {
            amount *= 2.0; // super repair: double the restored durability for the same material
        }
        // At least 1 durability is always restored, and damage never drops below 0. Example:
        // damage 200 minus 300 is clamped to 0.
        int newDamage = (int) Math.max(0, startDamage - Math.max(1, Math.round(amount)));

        // Runs after the amount is fixed and before the material is taken, changing the item's
        // enchantments in place.
        if (enchanted && Config.ARCANE_FORGING_MAY_LOSE_ENCHANTS.get()) {
            arcaneForging(player, item, level, random);
        }

        // Shrinks the inventory's material stack directly.
        inv.getItem(materialSlot).shrink(1);
        item.setDamageValue(newDamage);
        // Stores the repaired item as a fresh confirmation, so repeated clicks on the same item
        // within the window skip the warning; this runs for unenchanted items too.
        CONFIRMATIONS.put(player.getUUID(), new Pending(item.copy(), now + CONFIRM_TICKS));

        // Uses the actual change in damage, so the clamped overshoot earns no XP: in the example
        // above, 200 rather than 300.
        int restored = startDamage - newDamage;
        SkillManager.addXp(player, Skill.REPAIR, xpFor(item, restored));
        // A null player makes the sound play for everyone nearby, including the repairer.
        player.level().playSound(null, pos, SoundEvents.ANVIL_USE, SoundSource.BLOCKS, 0.6f, 1.0f);
        if (superRepair) {
            player.sendSystemMessage(Component.translatable("message.telranix.repair.super")
                    .withStyle(ChatFormatting.GREEN));
        }
        // The result message is sent only in creative mode or when XP_ACTION_BAR is off.
        if (player.isCreative() || !Config.XP_ACTION_BAR.get()) {
            player.sendSystemMessage(Component.translatable("message.telranix.repair.done", restored)
                    .withStyle(ChatFormatting.GREEN), true);
        }
    }

    private static int findMaterial(net.minecraft.world.entity.player.Inventory inv,
                                    net.minecraft.world.item.enchantment.Repairable repairable) {
        // Scans every slot in index order and takes the first valid, unenchanted material, so
        // enchanted material stacks are never used.
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (!s.isEmpty() && repairable.isValidRepairItem(s) && !s.isEnchanted()) {
                return i;
            }
        }
        return -1;
    }

    /** Arcane Forging. Each non-curse enchantment is kept with the rank's keep chance, otherwise
     *  removed; kept enchantments above level 1 may drop one level. Curses are never touched. */
    private static void arcaneForging(ServerPlayer player, ItemStack item, int level,
                                      net.minecraft.util.RandomSource random) {
        // Rank decides both chances; turning downgrades off in config sets the downgrade chance to
        // 0.
        int rank = arcaneRank(level);
        double keep = keepChance(rank);
        double downgrade = Config.ARCANE_FORGING_DOWNGRADES.get() ? downgradeChance(rank) : 0.0;
        // Collect the changes from a snapshot first, then write them through updateEnchantments.
        ItemEnchantments before = item.getEnchantments();
        java.util.List<Holder<net.minecraft.world.item.enchantment.Enchantment>> lost = new java.util.ArrayList<>();
        java.util.Map<Holder<net.minecraft.world.item.enchantment.Enchantment>, Integer> lowered =
                new java.util.HashMap<>();
        // For each non-curse enchantment, a failed keep roll removes it; otherwise a level above 1
        // may drop by one. Example: at rank 3, Sharpness 4 is lost 70% of the time and becomes
        // Sharpness 3 with chance 0.3 * 0.4 = 0.12.
        for (Holder<net.minecraft.world.item.enchantment.Enchantment> ench : before.keySet()) {
            if (ench.is(net.minecraft.tags.EnchantmentTags.CURSE)) {
                continue;
            }
            int lvl = before.getLevel(ench);
            if (!SkillManager.roll(random, keep)) {
                lost.add(ench);
            } else if (lvl > 1 && SkillManager.roll(random, downgrade)) {
                lowered.put(ench, lvl - 1);
            }
        }
        // If nothing changed, the item is left untouched and the player gets the kept message.
        if (lost.isEmpty() && lowered.isEmpty()) {
            player.sendSystemMessage(Component.translatable("message.telranix.repair.arcane_kept")
                    .withStyle(ChatFormatting.LIGHT_PURPLE));
            return;
        }
        net.minecraft.world.item.enchantment.EnchantmentHelper.updateEnchantments(item, mutable -> {
            for (Holder<net.minecraft.world.item.enchantment.Enchantment> e : lost) {
                mutable.set(e, 0); // level <= 0 removes the enchantment
            }
            lowered.forEach(mutable::set);
        });
        // True when only curses remain, or nothing at all, since allMatch on an empty stream is
        // true.
        boolean allLost = item.getEnchantments().keySet().stream().allMatch(
                e -> e.is(net.minecraft.tags.EnchantmentTags.CURSE));
        String key = allLost ? "message.telranix.repair.arcane_lost"
                : "message.telranix.repair.arcane_weakened";
        player.sendSystemMessage(Component.translatable(key).withStyle(ChatFormatting.DARK_PURPLE));
    }

    @SubscribeEvent
    public static void onCrafted(net.neoforged.neoforge.event.entity.player.PlayerEvent.ItemCraftedEvent event) {
        // Runs only for server players.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        ItemStack result = event.getCrafting();
        if (!result.isDamageableItem()) {
            return;
        }
        // Check if a Covalence recipe was used by looking for Covalence Dust in the grid
        Container grid = event.getInventory();
        ItemStack original = ItemStack.EMPTY;
        boolean dust = false;
        // Scans the crafting grid for covalence dust; if several slots hold the result's item
        // type, the last one found is taken as the original.
        for (int i = 0; i < grid.getContainerSize(); i++) {
            ItemStack s = grid.getItem(i);
            if (s.isEmpty()) {
                continue;
            }
            if (s.is(com.telranix.item.CovalenceRepairRecipe.COVALENCE_DUST)) {
                dust = true;
            } else if (s.is(result.getItem())) {
                original = s;
            }
        }
        if (!dust || original.isEmpty()) {
            return;
        }
        // Example: an original with damage 180 crafted into a result with damage 30 counts as 150
        // restored.
        int restored = original.getDamageValue() - result.getDamageValue();
        if (restored <= 0) {
            return;
        }
        // Covalence crafting counts as repair, scaled by the covalence XP multiplier.
        SkillManager.addXp(player, Skill.REPAIR,
                (float) (xpFor(result, restored) * Config.COVALENCE_REPAIR_XP_MULTIPLIER.get()));
    }
}
