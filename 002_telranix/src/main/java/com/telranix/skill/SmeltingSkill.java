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
 * Smelting: tracks player-placed furnaces so the mod can detect, in its server tick, when
 * one outputs an item. Perks: fuel efficiency, a level-scaled chance of a second item
 * ({@code chance = max × min(1.0, level / 1000)}), and Artisan's Touch bonus XP orbs.
 *
 * <p>Furnaces are identified by an owner UUID written into the block entity's persistent data
 * when the player places one, and re-tracked on chunk load.
 *
 * <p>The vanilla furnace {@code ContainerData} is read reflectively to adjust burn time.
 */
@EventBusSubscriber(modid = "telranix")
public final class SmeltingSkill {
    /**
     * Holds the owner's UUID as a string in the block entity's persistent data, so it is saved
     * with the chunk.
     */
    private static final String OWNER_KEY = "telranix_owner";

    private SmeltingSkill() {
    }

    /** Skill XP per smelted output item. */
    private static final Map<Item, Integer> XP = new HashMap<>();

    static {
        // Keyed by output item. Outputs not listed give no smelting XP and no second-smelt rolls.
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

    /** Fuel-efficiency effective levels: +1/+2/+3 fuel multiplier (so ×2/×3/×4 total). */
    public static final int[] FUEL_LEVELS = {100, 500, 750};

    /** Artisan's Touch rank levels and the XP multiplier for each rank. */
    public static final int[] ART_LEVELS = {100, 250, 350, 500, 650, 750, 850, 1000};
    /**
     * Indexed by rank − 1, so it must be as long as ART_LEVELS.
     */
    public static final int[] ART_MULT = {1, 2, 3, 3, 4, 4, 5, 5};


    /** Effective fuel-efficiency rank for a level (1 + number of milestones passed). */
    public static int fuelMultiplier(int level) {
        int rank = 0;
        // Level 600 passes two milestones, giving a ×3 fuel multiplier.
        for (int l : FUEL_LEVELS) if (level >= l) rank++;
        return rank + 1;
    }

    /** Chance to smelt a second item per item produced; scales up to the configured maximum at level 1000. */
    public static double secondSmeltChance(int level) {
        double max = Config.loaded() ? Config.SMELT_SECOND_CHANCE.get() / 100.0 : 0.5;
        // A config value of 50 gives a 0.5 maximum, so level 400 has a 0.2 chance.
        return max * Math.min(1.0, level / 1000.0);
    }

    /** Artisan's Touch rank for a level (number of milestones passed). */
    public static int artRank(int level) {
        int rank = 0;
        for (int l : ART_LEVELS) if (level >= l) rank++;
        return rank;
    }

    /** Artisan's Touch output multiplier for a level (×1 with no rank, else the ranked value). */
    public static int artMultiplier(int level) {
        int rank = artRank(level);
        // Level 300 passes two milestones, which is rank 2 and ×2. ×1 means no bonus orbs.
        return rank == 0 ? 1 : ART_MULT[rank - 1];
    }

    private static void track(ServerLevel level, BlockPos pos, UUID owner) {
        // Positions are stored immutable because event positions may be mutable map keys.
        // Re-tracking replaces the entry, so the next tick only takes a fresh snapshot.
        FURNACES.computeIfAbsent(level.dimension(), k -> new HashMap<>())
            .put(pos.immutable(), new Tracked(owner));
    }

    private static UUID ownerOf(BlockEntity be) {
        // A missing tag or an unparsable UUID both leave the furnace untracked.
        String s = be.getPersistentData().getStringOr(OWNER_KEY, "");
        if (s.isEmpty()) return null;
        try { return UUID.fromString(s); } catch (IllegalArgumentException e) { return null; }
    }

    // --- tracking ---

    /** Stamps placed furnaces with their owner and starts tracking them. */
    @SubscribeEvent
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(level.getBlockEntity(event.getPos()) instanceof AbstractFurnaceBlockEntity furnace)) return;
        furnace.getPersistentData().putString(OWNER_KEY, player.getUUID().toString());
        // Marks the block entity changed so the owner tag is saved.
        furnace.setChanged();
        track(level, event.getPos(), player.getUUID());
    }

    /** Re-registers tracked furnaces whenever one of their chunks loads. */
    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // Only furnaces that already carry an owner tag are tracked again.
        for (BlockEntity be : ((LevelChunk) event.getChunk()).getBlockEntities().values()) {
            if (!(be instanceof AbstractFurnaceBlockEntity)) continue;
            UUID owner = ownerOf(be);
            if (owner != null) track(level, be.getBlockPos(), owner);
        }
    }

    /** Clears the tracked furnaces and the recipe XP cache when the server stops. */
    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // The static maps would otherwise carry state into the next server started in the same
        // JVM.
        FURNACES.clear();
        RECIPE_XP.clear();
    }

    // Reflective access to the furnace's ContainerData.
    private static Field dataField;

    private static ContainerData data(AbstractFurnaceBlockEntity furnace) {
        try {
            // The field lookup is cached. If it fails, null disables fuel efficiency while smelt
            // tracking keeps working.
            if (dataField == null) {
                dataField = AbstractFurnaceBlockEntity.class.getDeclaredField("dataAccess");
                dataField.setAccessible(true);
            }
            return (ContainerData) dataField.get(furnace);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        Map<BlockPos, Tracked> map = FURNACES.get(level.dimension());
        if (map == null || map.isEmpty()) return;
        MinecraftServer server = level.getServer();

        Iterator<Map.Entry<BlockPos, Tracked>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            var e = it.next();
            BlockPos pos = e.getKey();
            // Entries are removed through the iterator. Unloaded furnaces come back through
            // onChunkLoad.
            if (!level.isLoaded(pos)) { it.remove(); continue; }
            if (!(level.getBlockEntity(pos) instanceof AbstractFurnaceBlockEntity furnace)) {
                it.remove();
                continue;
            }
            Tracked t = e.getValue();
            // Null when the owner is offline. The snapshot is still updated below, so output made
            // while offline is never credited later.
            ServerPlayer owner = server.getPlayerList().getPlayer(t.owner);

            ContainerData data = data(furnace);
            // The first tick after tracking starts only records state, so output and fuel already
            // in the furnace aren't counted.
            if (!t.seen) {
                t.seen = true;
                t.lastLit = data == null ? 0 : data.get(0);
                t.lastResult = furnace.getItem(2).getItem();
                t.lastCount = furnace.getItem(2).getCount();
                continue;
            }

            // 1) Fuel efficiency: a refueled furnace jumps by its full burn time (>1), so
            // inflate that fuel unit by the multiplier.
            if (data != null) {
                int lit = data.get(0);
                // A burn time above last tick + 1 means new fuel was consumed. The +1 ignores the
                // normal one-tick countdown. Fuel efficiency defaults to on before the config
                // loads.
                if (lit > t.lastLit + 1 && owner != null
                        && (!Config.loaded() || Config.SMELT_FUEL_EFFICIENCY.get())) {
                    int mult = fuelMultiplier(SkillManager.level(owner, Skill.SMELTING));
                    if (mult > 1) {
                        // At ×3, a 1600-tick fuel unit becomes 4800 ticks.
                        lit *= mult;
                        data.set(0, lit); // remaining burn time
                        data.set(1, lit); // total burn time of the current fuel
                        furnace.setChanged();
                    }
                }
                // The multiplied value is stored so the next tick's 4799 isn't mistaken for
                // refuelling.
                t.lastLit = lit;
            }

            // 2) Smelt tracking: number of completed recipes since last tick.
            ItemStack result = furnace.getItem(2);
            Item item = result.getItem();
            int count = result.getCount();
            // Same item: net produced is the count delta. Different item: everything left is
            // newly produced, unless the slot is empty.
            int made = item == t.lastResult ? count - t.lastCount
                    : (result.isEmpty() ? 0 : count);
            if (made > 0 && owner != null) {
                Integer xp = XP.get(item);
                if (xp != null) {
                    SkillManager.addXp(owner, Skill.SMELTING, xp * made);
                    // Second smelt: one roll per produced item.
                    double chance = secondSmeltChance(SkillManager.level(owner, Skill.SMELTING));
                    for (int i = 0; i < made; i++) {
                        // Second-smelt items stop at the stack limit, and rolls beyond it are
                        // lost.
                        if (result.getCount() < result.getMaxStackSize()
                                && SkillManager.roll(level.getRandom(), chance)) {
                            result.grow(1);
                        }
                    }
                    furnace.setChanged();
                    // Without this, the bonus items would count as newly smelted on the next tick.
                    count = result.getCount();
                }
            }
            t.lastResult = item;
            t.lastCount = count;
        }
    }

    /** Per-tracked-furnace state for recipe-completion detection. */
    private static final class Tracked {
        final UUID owner;
        /**
         * Stays false until the first snapshot after tracking starts, including after a chunk
         * reload.
         */
        boolean seen;
        int lastLit;
        Item lastResult = Items.AIR;
        int lastCount;
        Tracked(UUID owner) { this.owner = owner; }
    }

    private static final Map<ResourceKey<Level>, Map<BlockPos, Tracked>> FURNACES = new HashMap<>();

    /** Highest cooking-recipe XP per output item, built lazily from the recipe manager. */
    private static final Map<Item, Float> RECIPE_XP = new HashMap<>();

    private static float recipeXp(ServerLevel level, Item output) {
        // The AIR entry added below keeps the map non-empty, so it is built only once per server,
        // even with no cooking recipes.
        if (RECIPE_XP.isEmpty()) {
            for (var holder : level.getServer().getRecipeManager().getRecipes()) {
                if (!(holder.value() instanceof AbstractCookingRecipe cooking)) {
                    continue;
                }
                try {
                    // The output is read by assembling with empty input. Recipes that throw are
                    // skipped.
                    Item out = cooking
                        .assemble(new SingleRecipeInput(ItemStack.EMPTY))
                        .getItem();
                    // When several recipes share an output, the highest XP is kept.
                    RECIPE_XP.merge(out, cooking.experience(), Math::max);
                } catch (Exception ignored) {
                }
            }
            RECIPE_XP.putIfAbsent(Items.AIR, 0f);
        }
        return RECIPE_XP.getOrDefault(output, 0f);
    }

    /** Artisan's Touch: awards the recipe XP × (multiplier − 1) as extra orbs when smelted items are taken. */
    @SubscribeEvent
    public static void onItemSmelted(PlayerEvent.ItemSmeltedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        int mult = artMultiplier(SkillManager.level(player, Skill.SMELTING));
        if (mult <= 1) {
            return;
        }
        ServerLevel level = player.level();
        // Recipe XP 0.7 × 10 items × (3 − 1) gives 14 points. A bonus of 0.6 gives 0 points plus a
        // 60% chance of 1.
        float bonus = recipeXp(level, event.getSmelting().getItem())
            * event.getAmountRemoved() * (mult - 1);
        int whole = (int) Math.floor(bonus);
        if (level.getRandom().nextFloat() < bonus - whole) {
            whole++; // the fractional part becomes a chance of one more point
        }
        if (whole > 0) {
            ExperienceOrb.award(level, player.position(), whole);
        }
    }

    /** The tooltip lines for this skill. */
    public static List<Component> perkLines(int level) {
        List<Component>
            lines = new ArrayList<>();
        lines.add(Component
            .translatable("screen.telranix.smelt_fuel", fuelMultiplier(level))
            .withStyle(ChatFormatting.GOLD));
        lines.add(Component
            .translatable("screen.telranix.smelt_second",
                String.format("%.1f", secondSmeltChance(level) * 100))
            .withStyle(ChatFormatting.GOLD));
        lines.add(Component
            .translatable("screen.telranix.smelt_art", artRank(level), artMultiplier(level))
            .withStyle(ChatFormatting.GOLD));
        return lines;
    }

}
