/*
 * Turns a right-click into an immediate fishing catch: the server casts a look ray up to 24
 * blocks, requires water at the hit block, and builds an unspawned bobber there that is marked
 * with a persistent flag. The bobber serves as the context for a loot roll, or for a generated
 * book, and for the ItemFishedEvent and the advancement trigger. If no listener cancels the event,
 * the catch goes into the inventory and the player gets stats, experience, particles and sounds.
 * isInstant lets other code recognize these synthetic bobbers by the flag that standIn sets.
 */
package com.telranix.fishing;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.triggers.CriteriaTriggers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Prediction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;

/** Cast-and-pull fishing rod. Three kinds, one concept: it stands in for a bobber instantly. */
public class InstantRodItem extends Item {
    /** FISH = fishing_fish table; LOOT = fishing table (fish/junk/treasure); BOOKS = a random enchanted book, ignoring tables and luck. */
    public enum Kind { FISH, LOOT, BOOKS }

    /**
     * Length of the look ray, in blocks, used to find water.
     */
    private static final double RANGE = 24.0;
    /**
     * Fixed per item instance; it picks the branch of the switch in use and the tooltip key.
     */
    public final Kind kind;

    public InstantRodItem(Kind kind, Properties props) {
        super(props);
        this.kind = kind;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack rod = player.getItemInHand(hand);
        // On the client, or for a non-server player, nothing is rolled and SUCCESS is returned, so
        // all catch logic runs only on the server.
        if (!(level instanceof ServerLevel sl) || !(player instanceof ServerPlayer sp))
            return InteractionResult.SUCCESS;

        Vec3 eye = player.getEyePosition();
        // The ray runs from the eye to the eye plus 24 times the look vector; Fluid.ANY lets it
        // stop at a fluid surface, so looking at a pond hits the water block rather than the bed
        // beneath it.
        BlockHitResult hit = level.clip(new ClipContext(eye, eye.add(player.getLookAngle().scale(RANGE)),
                ClipContext.Block.OUTLINE, ClipContext.Fluid.ANY, player));
        // A miss, or a hit on anything that is not water (lava, a solid block), sends a gray
        // action-bar message and fails without a roll.
        if (hit.getType() != HitResult.Type.BLOCK || !level.getFluidState(hit.getBlockPos()).is(FluidTags.WATER)) {
            sp.sendSystemMessage(Component.translatable("message.telranix.rod.no_water")
                    .withStyle(ChatFormatting.GRAY), true);
            return InteractionResult.FAIL;
        }
        BlockPos water = hit.getBlockPos();

        // The bobber is created but never added to the world; it only supplies an entity and a
        // position to the loot context, the event and the trigger.
        FishingHook hook = standIn(sl, sp, water);

        // Every branch yields a fresh ArrayList, so the event and the loop below get the same kind
        // of list whatever the kind.
        List<ItemStack> catches = switch (kind) {
            case FISH  -> roll(sl, sp, rod, hook, BuiltInLootTables.FISHING_FISH);
            case LOOT  -> roll(sl, sp, rod, hook, BuiltInLootTables.FISHING);
            case BOOKS -> new ArrayList<>(List.of(book(sl, sp)));
        };

        // Lets other mods see or cancel the catch.
        ItemFishedEvent event = new ItemFishedEvent(catches, 0, hook);
        NeoForge.EVENT_BUS.post(event);
        // A canceled event still returns SUCCESS but skips everything below: no items, stats, XP,
        // particles or sounds.
        if (event.isCanceled()) return InteractionResult.SUCCESS;

        // The trigger receives the full catch list before any stack is moved into the inventory.
        CriteriaTriggers.FISHING_ROD_HOOKED.trigger(sp, rod, hook, catches);
        for (ItemStack stack : catches) {
            // FISH_CAUGHT goes up by one per fish-tagged stack, whatever the stack's count.
            if (stack.is(ItemTags.FISHES)) sp.awardStat(Stats.FISH_CAUGHT, 1);
            // When add reports that the stack did not fit, it is dropped at the player instead.
            if (!sp.getInventory().add(stack)) sp.drop(stack, false, Prediction.SERVER_ONLY);
        }
        // An empty catch gives no XP; otherwise nextInt(3) yields 0 to 2, so the orb is worth 1 to
        // 3.
        if (!catches.isEmpty())
            ExperienceOrb.award(sl, sp.position(), 1 + sp.getRandom().nextInt(3));

        // Twelve splash particles centered on the top face of the water block (+0.5, +1.0, +0.5),
        // spread 0.3 horizontally and 0.1 vertically.
        sl.sendParticles(ParticleTypes.SPLASH, water.getX() + 0.5, water.getY() + 1.0, water.getZ() + 0.5,
                12, 0.3, 0.1, 0.3, 0.1);
        // A null player means the splash is sent to every nearby listener, the user included.
        level.playSound(null, water, SoundEvents.FISHING_BOBBER_SPLASH, SoundSource.PLAYERS, 0.5f, 1.2f);
        level.playSound(null, sp.blockPosition(), SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS, 0.4f, 1.4f);
        return InteractionResult.SUCCESS;
    }

    /**
     * Key of the boolean kept in the bobber's persistent data.
     */
    private static final String INSTANT_TAG = "telranix_instant";

    /** True for the synthetic hooks {@link #use} creates. */
    public static boolean isInstant(FishingHook hook) {
        // A null hook, or one without the key, reads as false.
        return hook != null && hook.getPersistentData().getBooleanOr(INSTANT_TAG, false);
    }

    /** Unspawned bobber at the water, used as the loot and event context. */
    private static FishingHook standIn(ServerLevel sl, ServerPlayer sp, BlockPos water) {
        FishingHook preExisting = sp.fishing;  // the player's own hook, if any (may be null)
        // Built directly rather than spawned, so the bobber never ticks or appears in the world.
        FishingHook hook = new FishingHook(EntityTypes.FISHING_BOBBER, sl);
        hook.setOwner(sp);
        sp.fishing = preExisting;  // restore in case setting the owner replaced it
        // Centered over the water block, 0.9 above its base, so the loot ORIGIN sits near the
        // water surface.
        hook.snapTo(water.getX() + 0.5, water.getY() + 0.9, water.getZ() + 0.5);
        hook.getPersistentData().putBoolean(INSTANT_TAG, true);
        return hook;
    }

    /**
     * Rolls one loot table in the FISHING context; luck is the rod's fishing luck bonus plus the
     * player's luck, so a bonus of 3 with player luck 1 rolls at luck 4.
     */
    private static List<ItemStack> roll(ServerLevel sl, ServerPlayer sp, ItemStack rod,
                                        FishingHook hook, ResourceKey<LootTable> table) {
        int luck = EnchantmentHelper.getFishingLuckBonus(sl, rod, sp);
        LootParams params = new LootParams.Builder(sl)
                .withParameter(LootContextParams.ORIGIN, hook.position())
                .withParameter(LootContextParams.TOOL, rod)
                .withParameter(LootContextParams.THIS_ENTITY, hook)
                .withParameter(LootContextParams.ATTACKING_ENTITY, sp)
                .withLuck(luck + sp.getLuck())
                .create(LootContextParamSets.FISHING);
        // Copied into a new ArrayList so the result matches the type of the BOOKS branch.
        return new ArrayList<>(sl.getServer().reloadableRegistries()
                .getLootTable(table).getRandomItems(params));
    }

    /**
     * Builds a single enchanted book from every enchantment in the registry that is not tagged as
     * a curse; loot tables and luck play no part.
     */
    private static ItemStack book(ServerLevel sl, ServerPlayer sp) {
        Registry<Enchantment> lookup = sl.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        List<Holder<Enchantment>> pool = new ArrayList<>();
        lookup.listElements().forEach(h -> { if (!h.is(EnchantmentTags.CURSE)) pool.add(h); });
        RandomSource rand = sp.getRandom();
        // 1-3 enchants, compatible with each other, each at its max level.
        int want = 1 + rand.nextInt(3);
        List<Holder<Enchantment>> chosen = new ArrayList<>();
        // At most 50 random draws; duplicates and picks that conflict with one already chosen are
        // skipped, so the book can end up with fewer than want, and an empty pool gives a book
        // with no stored enchantments.
        for (int tries = 0; tries < 50 && chosen.size() < want && !pool.isEmpty(); tries++) {
            Holder<Enchantment> h = pool.get(rand.nextInt(pool.size()));
            if (chosen.contains(h)) continue;
            if (chosen.stream().anyMatch(c -> !Enchantment.areCompatible(c, h))) continue;
            chosen.add(h);
        }
        ItemEnchantments.Mutable m = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        // Each chosen enchantment is stored at its own maximum level, so one whose max is 5 goes
        // in at 5.
        for (Holder<Enchantment> h : chosen) m.set(h, h.value().getMaxLevel());
        ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
        book.set(DataComponents.STORED_ENCHANTMENTS, m.toImmutable());
        return book;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, TooltipDisplay display,
                                Consumer<Component> tooltip, TooltipFlag flag) {
        // The key comes from the kind name, e.g. BOOKS → "tooltip.telranix.rod.books".
        // Locale.ROOT keeps the lowercasing the same in every locale.
        tooltip.accept(Component.translatable("tooltip.telranix.rod." + kind.name().toLowerCase(Locale.ROOT))
                .withStyle(ChatFormatting.GRAY));
        // A second, darker line that uses the same key for every kind.
        tooltip.accept(Component.translatable("tooltip.telranix.rod.use").withStyle(ChatFormatting.DARK_GRAY));
    }
}
