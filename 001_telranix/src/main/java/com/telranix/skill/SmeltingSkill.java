package com.telranix.skill;

import com.telranix.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Smelting mastery. Three perks:
 *
 * <ul>
 *   <li><b>Fuel efficiency</b> — whenever a furnace lights new fuel, its burn time is multiplied
 *       by the owner's fuel multiplier (x2/x3/x4 from level 100/500/750).</li>
 *   <li><b>Double smelt</b> — each item just smelted has a level-scaled chance to add one extra.</li>
 *   <li><b>Conservation of matter</b> — when smelted items are taken out, bonus experience
 *       proportional to the recipe's XP is paid, scaled by the tier multiplier.</li>
 * </ul>
 *
 * <p>Whoever placed the block is who collects: furnaces a player places are persistently marked
 * and tracked (marked ones also again when their chunk loads), and smelted items are only credited
 * to the marked player. Smelting XP per output item comes from {@link #XP}.</p>
 */
@EventBusSubscriber(modid = "telranix")
public final class SmeltingSkill {
    /**
     * Key under which the placing player's UUID is stored as a string in the furnace's persistent
     * data, so ownership survives chunk unloads and restarts.
     */
    private static final String OWNER_KEY = "telranix_owner";

    /** Fuel tiers at levels 100/500/750 (x2/x3/x4). */
    public static final int[] FUEL_LEVELS = {100, 500, 750};
    /** Conservation-of-matter tiers: level -> bonus XP (recipe XP x (mult-1)). */
    public static final int[] ART_LEVELS = {100, 250, 350, 500, 650, 750, 850, 1000};
    /**
     * Indexed by rank - 1, so it must stay the same length as ART_LEVELS.
     */
    public static final int[] ART_MULT = {1, 2, 3, 3, 4, 4, 5, 5};

    // Smelting XP by output item: a fixed value per output; unlisted outputs count as 0 XP.
    private static final Map<Item, Integer> XP = new HashMap<>();

    static {
        XP.put(Items.IRON_INGOT, 25);
        XP.put(Items.GOLD_INGOT, 35);
        XP.put(Items.COPPER_INGOT, 15);
        XP.put(Items.NETHERITE_SCRAP, 200);
        XP.put(Items.DIAMOND, 75);
        XP.put(Items.EMERALD, 100);
        XP.put(Items.LAPIS_LAZULI, 40);
        XP.put(Items.REDSTONE, 15);
        XP.put(Items.COAL, 10);
        XP.put(Items.QUARTZ, 25);
        XP.put(Items.DEEPSLATE, 5);
    }

    /** One tracked furnace + its last known state (to detect new output items). */
    private static final class Tracked {
        final UUID owner;
        /** The first encounter only takes a snapshot - items in the furnace must not be credited. */
        boolean seen;
        int lastLit;
        Item lastResult = Items.AIR;
        int lastCount;

        Tracked(final UUID owner) {
            this.owner = owner;
        }
    }

    /**
     * Per dimension: furnace position to watch state. Entries are dropped when unloaded or no
     * longer a furnace, and re-added by onChunkLoad.
     */
    private static final Map<ResourceKey<Level>, Map<BlockPos, Tracked>> FURNACES = new HashMap<>();
    /** Lazily collected recipe XP: smelt results -> max XP (for the artistry bonus). */
    private static final Map<Item, Float> RECIPE_XP = new HashMap<>();

    private static Field dataField;

    private SmeltingSkill() {
    }

    public static int xpFor(final Item output) {
        return XP.getOrDefault(output, 0);
    }

    /**
     * Counts the thresholds reached, plus one: level 99 gives x1, 100 gives x2, 499 gives x2, 500
     * gives x3.
     */
    public static int fuelMultiplier(final int level) {
        int rank = 0;
        for (final int l : FUEL_LEVELS) {
            if (level >= l) {
                rank++;
            }
        }
        return rank + 1;
    }

    /** Double-smelt chance, scaled linearly to the level (0 at level 0, full from 1000). */
    public static double secondSmeltChance(final int level) {
        // The config value is a percentage. Example with the 0.5 fallback at level 500: 0.5 * 0.5
        // = 0.25.
        final double max = Config.loaded() ? Config.SMELT_SECOND_CHANCE.get() / 100.0 : 0.5;
        return max * Math.min(1.0, level / 1000.0);
    }

    public static int artRank(final int level) {
        int rank = 0;
        for (final int l : ART_LEVELS) {
            if (level >= l) {
                rank++;
            }
        }
        return rank;
    }

    /** Artistry multiplier for the bonus XP of a smelted item (x1 = no bonus). */
    public static int artMultiplier(final int level) {
        final int rank = artRank(level);
        // Example: level 300 is rank 2, so x2, and the bonus is 1x the recipe XP. Below 100 the
        // rank is 0, giving x1 and no bonus.
        return rank == 0 ? 1 : ART_MULT[rank - 1];
    }

    private static void track(final ServerLevel level, final BlockPos pos, final UUID owner) {
        // Keys must not change, so a copy is stored. Re-placing replaces the state and resets
        // seen, so the new entry starts with a snapshot.
        FURNACES.computeIfAbsent(level.dimension(), d -> new HashMap<>())
                .put(pos.immutable(), new Tracked(owner));
    }

    private static UUID ownerOf(final BlockEntity be) {
        // A missing or malformed value yields null, and the furnace is then not tracked.
        final String s = be.getPersistentData().getStringOr(OWNER_KEY, "");
        if (s.isEmpty()) {
            return null;
        }
        try {
            return UUID.fromString(s);
        } catch (final IllegalArgumentException e) {
            return null;
        }
    }

    @SubscribeEvent
    public static void onPlace(final BlockEvent.EntityPlaceEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                || !(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        if (!(level.getBlockEntity(event.getPos()) instanceof AbstractFurnaceBlockEntity furnace)) {
            return;
        }
        // Marked in the block entity itself, so onChunkLoad can find the owner again after a
        // reload.
        furnace.getPersistentData().putString(OWNER_KEY, player.getUUID().toString());
        furnace.setChanged();
        track(level, event.getPos(), player.getUUID());
    }

    /** Re-tracks marked furnaces when their chunk loads. */
    @SubscribeEvent
    public static void onChunkLoad(final ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        for (final BlockEntity be : ((LevelChunk) event.getChunk()).getBlockEntities().values()) {
            if (!(be instanceof AbstractFurnaceBlockEntity)) {
                continue;
            }
            final UUID owner = ownerOf(be);
            if (owner != null) {
                track(level, be.getBlockPos(), owner);
            }
        }
    }

    @SubscribeEvent
    public static void onServerStopped(final ServerStoppedEvent event) {
        // The static maps outlive a single server session, so they are emptied when the server
        // stops.
        FURNACES.clear();
        RECIPE_XP.clear();
    }

    private static ContainerData data(final AbstractFurnaceBlockEntity furnace) {
        try {
            if (dataField == null) {
                // Looked up once and cached. If the lookup fails, this returns null and only the
                // fuel perk is skipped.
                dataField = AbstractFurnaceBlockEntity.class.getDeclaredField("dataAccess");
                dataField.setAccessible(true);
            }
            return (ContainerData) dataField.get(furnace);
        } catch (final ReflectiveOperationException e) {
            return null;
        }
    }

    @SubscribeEvent
    public static void onLevelTick(final LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        final Map<BlockPos, Tracked> map = FURNACES.get(level.dimension());
        if (map == null || map.isEmpty()) {
            return;
        }
        final MinecraftServer server = level.getServer();
        final Iterator<Map.Entry<BlockPos, Tracked>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            final Map.Entry<BlockPos, Tracked> e = it.next();
            final BlockPos pos = e.getKey();
            // Unloaded furnaces are dropped and come back through onChunkLoad.
            if (!level.isLoaded(pos)) {
                it.remove();
                continue;
            }
            if (!(level.getBlockEntity(pos) instanceof AbstractFurnaceBlockEntity furnace)) {
                it.remove();
                continue;
            }
            final Tracked t = e.getValue();
            // Null while the owner is offline. The snapshot below still advances, so smelts made
            // while the owner is offline are never credited later.
            final ServerPlayer owner = server.getPlayerList().getPlayer(t.owner);

            final ContainerData data = data(furnace);
            if (!t.seen) {
                // First encounter: only snapshot, crediting pre-existing contents would be a bug.
                t.seen = true;
                t.lastLit = data == null ? 0 : data.get(0);
                t.lastResult = furnace.getItem(2).getItem();
                t.lastCount = furnace.getItem(2).getCount();
                continue;
            }

            // Fuel efficiency: hold the furnace lit (snapshot only tracks upward steps, so this
            // block's own writes cannot feed back).
            if (data != null) {
                int lit = data.get(0);
                // Burn time only counts down, so a rise of more than 1 means new fuel was lit.
                // Because lastLit is stored after the multiplication, the next tick sees a normal
                // decrement and the fuel is not multiplied again. Example: 1600 ticks at x3 gives
                // 4800.
                if (lit > t.lastLit + 1 && owner != null
                        && (!Config.loaded() || Config.SMELT_FUEL_EFFICIENCY.get())) {
                    final int mult = fuelMultiplier(SkillManager.level(owner, Skill.SMELTING));
                    if (mult > 1) {
                        lit *= mult;
                        data.set(0, lit);
                        // The total duration is set to the same value so the flame gauge scales
                        // from full.
                        data.set(1, lit);
                        furnace.setChanged();
                    }
                }
                t.lastLit = lit;
            }

            // New smelts since the last look.
            final ItemStack result = furnace.getItem(2);
            final Item item = result.getItem();
            final int count = result.getCount();
            // Same item: the difference counts as new. Taking items out gives a negative value, so
            // nothing is credited. Another item: its whole count is new. Example: iron 3 to 5
            // gives 2; iron 3 to gold 4 gives 4.
            final int made = item == t.lastResult ? count - t.lastCount
                    : (result.isEmpty() ? 0 : count);
            if (made > 0 && owner != null) {
                final Integer xp = XP.get(item);
                // Only listed outputs earn skill XP and can roll a double smelt.
                if (xp != null) {
                    SkillManager.addXp(owner, Skill.SMELTING, xp * made);
                    final double chance = secondSmeltChance(SkillManager.level(owner, Skill.SMELTING));
                    for (int i = 0; i < made; i++) {
                        // The stack is capped at its max size; grow changes the slot's own stack.
                        if (result.getCount() < result.getMaxStackSize()
                                && SkillManager.roll(level.getRandom(), chance)) {
                            result.grow(1); // the second item — gratis, the furnace spent only one
                        }
                    }
                    furnace.setChanged();
                }
            }
            t.lastResult = item;
            // The count is read after the bonus growth, so extra items are not counted as new
            // smelts on the next tick.
            t.lastCount = result.getCount();
        }
    }

    /** Recipe XP of a smelt result (max over all smelting recipes producing it), collected lazily. */
    public static float recipeXp(final ServerLevel level, final Item output) {
        if (RECIPE_XP.isEmpty()) {
            for (final RecipeHolder<?> holder : level.getServer().getRecipeManager().getRecipes()) {
                if (holder.value() instanceof AbstractCookingRecipe cooking) {
                    try {
                        // Assembled with an empty input only to learn the output item.
                        final Item out = cooking.assemble(new SingleRecipeInput(ItemStack.EMPTY))
                                .getItem();
                        // Several recipes may produce the same output; the highest XP is kept,
                        // e.g. 0.7 and 1.0 give 1.0.
                        RECIPE_XP.merge(out, cooking.experience(), Math::max);
                    } catch (final Exception ignored) {
                        // Assembly without a valid input can fail for exotic recipes; no artistry XP then.
                    }
                }
            }
            // Sentinel so the map is never empty after a scan, and the scan runs only once per
            // server session.
            RECIPE_XP.putIfAbsent(Items.AIR, 0f);
        }
        return RECIPE_XP.getOrDefault(output, 0f);
    }

    @SubscribeEvent
    public static void onItemSmelted(final PlayerEvent.ItemSmeltedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        final int mult = artMultiplier(SkillManager.level(player, Skill.SMELTING));
        // No bonus below level 100.
        if (mult <= 1) {
            return;
        }
        final ServerLevel level = player.level();
        // Bonus XP relative to the XP the recipe pays anyway: a real multiplier, not a flat number.
        final float bonus = recipeXp(level, event.getSmelting().getItem())
                * event.getAmountRemoved() * (mult - 1);
        // Rounds the fraction probabilistically. Example: recipe XP 0.7, 5 removed, x3 gives 0.7 *
        // 5 * 2 = 7.0. A bonus of 2.4 pays 2 orbs' worth, with a 40% chance of 3.
        int whole = (int) Math.floor(bonus);
        if (level.getRandom().nextFloat() < bonus - whole) {
            whole++;
        }
        if (whole > 0) {
            ExperienceOrb.award(level, player.position(), whole);
        }
    }

    public static List<Component> perkLines(final int level) {
        final List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable("screen.telranix.smelt_fuel",
                fuelMultiplier(level)).withStyle(ChatFormatting.GOLD));
        lines.add(Component.translatable("screen.telranix.smelt_second",
                String.format("%.1f", secondSmeltChance(level) * 100)).withStyle(ChatFormatting.GOLD));
        lines.add(Component.translatable("screen.telranix.smelt_art",
                artRank(level), artMultiplier(level)).withStyle(ChatFormatting.GOLD));
        return lines;
    }
}
