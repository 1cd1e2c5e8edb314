/*
 * Handles right-clicks on a configurable block that destroy a held repairable item and drop its
 * repair material in proportion to its remaining durability. The drop is capped by scrapLimit of
 * the player's Repair level, and netherite gear needs Repair level 100 and gives netherite scrap.
 * For enchanted items, a per-player confirmation entry in CONFIRMATIONS makes the first click a
 * warning. arcaneSalvage may then pack surviving enchantments into an enchanted book that drops
 * beside the scrap. Unit counts come from RepairSkill.materialUnits.
 */
package com.telranix.skill;

import com.telranix.Config;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Salvage. Right click the salvage block (GOLD_BLOCK by default) holding a damageable item to break
 * it down into its repair material. The item is destroyed (unbreakable items are refused) and the
 * dropped scrap scales with the item's remaining durability, with a cap unlocked by Repair level.
 * Netherite gear gives netherite scrap. Salvaging enchanted items may recover an enchanted book;
 * enchantments above level 1 may come back one level lower.
 */
@EventBusSubscriber(modid = "telranix")
public final class SalvageSkill {

    /**
     * Level thresholds counted by scrapLimit.
     */
    public static final int[] SCRAP_LEVELS = {1, 100, 150, 200, 250, 300, 350, 400};
    public static final int[] ARCANE_LEVELS = {100, 250, 350, 500, 650, 750, 850, 1000};
    /**
     * Indexed by arcaneRank - 1 and given as percentages; FULL_CHANCE recovers an enchantment at
     * its own level, PARTIAL_CHANCE one level lower.
     */
    public static final double[] FULL_CHANCE =
            {2.5, 5.0, 7.5, 10.0, 12.5, 17.5, 25.0, 32.5};
    public static final double[] PARTIAL_CHANCE =
            {2.0, 2.5, 5.0, 7.5, 10.0, 12.5, 15.0, 17.5};

    /**
     * Same two-click window as in Repair, with its own separate map.
     */
    private static final long CONFIRM_TICKS = 100;
    private record Pending(ItemStack item, long until) {}
    private static final java.util.Map<java.util.UUID, Pending> CONFIRMATIONS = new java.util.HashMap<>();

    private SalvageSkill() {
    }

    public static int scrapLimit(int level) {
        // Counts thresholds met. Ranks 0 and 1 allow 1 unit, and higher ranks allow rank * 2.
        // Example: level 200 meets four thresholds and gives 8. Since materialUnits never exceeds
        // 8 and netherite gives 4, the cap stops limiting drops from that level on.
        int rank = 0;
        for (int l : SCRAP_LEVELS) {
            if (level >= l) {
                rank++;
            }
        }
        return rank <= 1 ? 1 : rank * 2;
    }

    public static int arcaneRank(int level) {
        int rank = 0;
        for (int l : ARCANE_LEVELS) {
            if (level >= l) {
                rank++;
            }
        }
        return rank;
    }

    /**
     * If the configured id does not parse, or the lookup gives null or air, the gold block is
     * used.
     */
    private static net.minecraft.world.level.block.Block anvil() {
        net.minecraft.resources.Identifier id = net.minecraft.resources.Identifier
                .tryParse(Config.SALVAGE_ANVIL_BLOCK.get());
        net.minecraft.world.level.block.Block b = id == null ? null
                : net.minecraft.core.registries.BuiltInRegistries.BLOCK.getValue(id);
        return b == null || b == net.minecraft.world.level.block.Blocks.AIR
                ? net.minecraft.world.level.block.Blocks.GOLD_BLOCK : b;
    }

    private static boolean isNetherite(ItemStack stack) {
        // Netherite is decided by the first listed repair material being a netherite ingot.
        net.minecraft.world.item.enchantment.Repairable r = stack.get(DataComponents.REPAIRABLE);
        return r != null && r.items().size() > 0
                && new ItemStack(r.items().get(0)).is(Items.NETHERITE_INGOT);
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Same filtering as Repair: main hand only, configured block only; unbreakable items pass
        // so they can be refused.
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }

        if (!event.getLevel().getBlockState(event.getPos()).is(anvil())) {
            return;
        }
        ItemStack stack = event.getItemStack();
        if (stack.isEmpty() || !stack.isDamageableItem() && !stack.has(DataComponents.UNBREAKABLE)) {
            return;
        }
        // Cancelled on both sides; the breakdown only runs for a server player.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        if (event.getEntity() instanceof ServerPlayer player) {
            salvage(player, stack, event.getPos());
        }
    }

    private static void fail(ServerPlayer player, String key, Object... args) {
        player.sendSystemMessage(Component.translatable(key, args).withStyle(ChatFormatting.RED), true);
    }

    private static void salvage(ServerPlayer player, ItemStack item, net.minecraft.core.BlockPos pos) {
        if (item.has(DataComponents.UNBREAKABLE)) {
            fail(player, "message.telranix.salvage.unbreakable");
            return;
        }
        net.minecraft.world.item.enchantment.Repairable repairable =
                item.get(DataComponents.REPAIRABLE);
        if (repairable == null || repairable.items().size() == 0) {
            fail(player, "message.telranix.salvage.cannot");
            return;
        }
        int level = SkillManager.level(player, Skill.REPAIR);
        boolean netherite = isNetherite(item);
        // The required level 100 is passed to the message as its argument.
        if (netherite && level < 100) {
            fail(player, "message.telranix.salvage.level", 100);
            return;
        }
        Item material = netherite
                ? Items.NETHERITE_SCRAP
                : repairable.items().get(0).value();
        // an undamaged item yields all its material units (netherite gear yields 4 scrap),
        // scaled down by the durability already used.
        int units = netherite ? 4 : RepairSkill.materialUnits(item);
        // Fraction of durability left, treated as 1 for items without max durability. Example: 3
        // units, 250 max and 100 damage give 0.6, so floor(1.8) = 1 unit. The 1e-9 keeps exact
        // results such as 3.0 from rounding down to 2.
        double left = item.getMaxDamage() <= 0 ? 1.0
                : (double) (item.getMaxDamage() - item.getDamageValue()) / item.getMaxDamage();
        int amount = Math.min((int) Math.floor(units * left + 1e-9), scrapLimit(level));
        // Any wear on a one-unit item gives floor(below 1) = 0, so such items are refused before
        // any confirmation is stored.
        if (amount <= 0) {
            fail(player, "message.telranix.salvage.too_damaged");
            return;
        }
        long now = player.level().getGameTime();
        // Unlike Repair, this confirmation depends only on the salvage config flag.
        if (item.isEnchanted() && Config.SALVAGE_CONFIRM_ENCHANTED.get()) {
            Pending p = CONFIRMATIONS.get(player.getUUID());
            if (p == null || now > p.until()
                    || !ItemStack.isSameItemSameComponents(p.item(), item)) {
                CONFIRMATIONS.put(player.getUUID(), new Pending(item.copy(), now + CONFIRM_TICKS));
                player.sendSystemMessage(Component.translatable("message.telranix.salvage.confirm")
                        .withStyle(ChatFormatting.YELLOW), true);
                return;
            }
        }
        // Clears the entry once salvage goes ahead, so the next enchanted item needs its own
        // confirmation.
        CONFIRMATIONS.remove(player.getUUID());
        // Recover whatever enchantment survives the breakdown, before the item is consumed.
        ItemStack book = item.isEnchanted()
                ? arcaneSalvage(player, item.getEnchantments(), level, player.getRandom())
                : ItemStack.EMPTY;
        // Enchantments have already been read, so consuming the item here loses nothing needed
        // later.
        item.shrink(1);
        net.minecraft.server.level.ServerLevel world = player.level();
        // Drops spawn centred above the block's top face.
        double x = pos.getX() + 0.5;
        double y = pos.getY() + 1.1;
        double z = pos.getZ() + 0.5;
        world.addFreshEntity(new net.minecraft.world.entity.item.ItemEntity(world, x, y, z,
                new ItemStack(material, amount)));
        if (!book.isEmpty()) {
            world.addFreshEntity(new net.minecraft.world.entity.item.ItemEntity(world, x, y, z, book));
        }
        world.playSound(null, pos, SoundEvents.ANVIL_USE,
                net.minecraft.sounds.SoundSource.BLOCKS, 0.6f, 0.8f);
        // ITEM_BREAK is a holder, so its value is taken for playSound.
        world.playSound(null, pos, SoundEvents.ITEM_BREAK.value(),
                net.minecraft.sounds.SoundSource.PLAYERS, 0.8f, 1.0f);
        player.sendSystemMessage(
                Component.translatable("message.telranix.salvage.done", amount,
                        new ItemStack(material).getHoverName()).withStyle(ChatFormatting.GREEN), true);
    }

    /** Arcane Salvaging. Each non-curse enchantment is recovered at full level or, if above level 1,
     *  one level lower, with chances by arcane rank; curses are never recovered. */
    private static ItemStack arcaneSalvage(ServerPlayer player,
                                           ItemEnchantments enchants, int level, net.minecraft.util.RandomSource random) {
        int rank = arcaneRank(level);
        // Below rank 1 nothing is recovered, and the player is told so.
        if (rank == 0) {
            player.sendSystemMessage(Component.translatable("message.telranix.salvage.arcane_none")
                    .withStyle(ChatFormatting.DARK_PURPLE));
            return ItemStack.EMPTY;
        }
        // Example: rank 2 gives a full chance of 0.05 and a partial chance of 0.025.
        double full = FULL_CHANCE[rank - 1] / 100.0;
        double partial = PARTIAL_CHANCE[rank - 1] / 100.0;
        // Build a Mutable seeded empty, populate, then freeze with toImmutable().
        ItemEnchantments.Mutable out = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        boolean downgraded = false;
        boolean lost = false;
        // A level-1 enchantment that misses the full roll is always lost, because only higher
        // levels get the partial roll.
        for (Holder<net.minecraft.world.item.enchantment.Enchantment> e : enchants.keySet()) {
            if (e.is(net.minecraft.tags.EnchantmentTags.CURSE)) {
                continue;
            }
            int lvl = enchants.getLevel(e);
            if (SkillManager.roll(random, full)) {
                out.set(e, lvl);
            } else if (lvl > 1 && SkillManager.roll(random, partial)) {
                out.set(e, lvl - 1);
                downgraded = true;
            } else {
                lost = true;
            }
        }
        ItemEnchantments result = out.toImmutable();
        // Nothing recovered gives none; any loss or downgrade gives partial; otherwise full.
        String key = result.isEmpty() ? "message.telranix.salvage.arcane_none"
                : lost || downgraded ? "message.telranix.salvage.arcane_partial"
                : "message.telranix.salvage.arcane_full";
        player.sendSystemMessage(Component.translatable(key).withStyle(ChatFormatting.DARK_PURPLE));
        if (result.isEmpty()) {
            return ItemStack.EMPTY;
        }
        ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
        // Enchantments go into STORED_ENCHANTMENTS, which is where an enchanted book keeps the
        // enchantments it can apply.
        book.set(DataComponents.STORED_ENCHANTMENTS, result);
        return book;
    }
}
