/*
 * Tracks player-placed brewing stands in each dimension, ties their brew speed to the owner's
 * Alchemy level, and grants Alchemy XP when a brew completes. Placing a stand writes the placer's
 * UUID into the block entity's persistent data and registers it in STANDS. Loading a chunk
 * registers again any stand carrying that tag, and stopping the server empties the map. Each level
 * tick walks that dimension's entries, drops any that are unloaded or no longer a stand, and sets
 * the stand's speed field through reflection. It also compares the brew counter with its previous
 * value to detect a finished brew, then scores the three bottle slots with stage and STAGE_XP.
 */
package com.telranix.skill;

import com.telranix.Config;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Alchemy: a brewing stand placed by a player remembers its owner. While the owner is online
 * the stand brews at their catalysis speed, and each finished brew grants them Alchemy XP.
 */
@EventBusSubscriber(modid = "telranix")
public final class AlchemySkill {

    private AlchemySkill() {}

    private static final String OWNER_KEY = "telranix_owner";

    /** Catalysis: brew-speed multiplier, 1x untrained to the configured max at level 1000+. */
    public static double catalysis(int level) {
        // Falls back to 4.0 when the config is not loaded yet. Example with max 4: level 0 gives
        // 1.0, level 500 gives 1 + 3 * 0.5 = 2.5, and level 1500 is clamped by Math.min to 4.0.
        double max = Config.loaded() ? Config.ALCHEMY_MAX_SPEED.get() : 4.0;
        return 1.0 + (max - 1.0) * Math.min(1.0, level / 1000.0);
    }

    // ===== scoring =====

    private static final int[] STAGE_XP = {0, 666, 1111, 1750, 2250};

    /** 0 water or none / 1 awkward, thick, mundane / 2 base effect / 3 strong or long;
     *  splash and lingering add one, capped at the last stage. */
    static int stage(ItemStack stack) {
        PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
        // A stack with no potion contents, or contents without a potion, scores stage 0 and so
        // earns no XP.
        if (contents == null || contents.potion().isEmpty()) return 0;
        Holder<Potion> potion = contents.potion().get();
        if (potion.is(Potions.WATER)) return 0;
        int stage;
        if (potion.is(Potions.AWKWARD) || potion.is(Potions.THICK) || potion.is(Potions.MUNDANE)) {
            stage = 1;
        } else {
            // The stage is read from the registry path: "strong_healing" or "long_swiftness" give
            // 3, "healing" gives 2, and a holder without a key yields "" and so scores 2.
            String id = potion.unwrapKey().map(k -> k.identifier().getPath()).orElse("");
            stage = (id.startsWith("strong_") || id.startsWith("long_")) ? 3 : 2;
        }
        // Example: a splash awkward potion is 1 + 1 = 2, worth 1111 XP. The cap keeps the result a
        // valid STAGE_XP index; a strong or long splash potion reaches exactly 4.
        if (stack.is(Items.SPLASH_POTION) || stack.is(Items.LINGERING_POTION)) stage++;
        return Math.min(stage, STAGE_XP.length - 1);
    }

    // ===== continuation =====

    /** A tracked stand and its owner. {@link #seen} makes the first tick only record the
     *  brew time, so a brew already underway when tracking started isn't misread. */
    private static final class Tracked {
        final UUID owner;
        boolean seen;
        /**
         * The brew counter from the previous tick, compared against the current one to spot the
         * 1-to-0 step of a finished brew.
         */
        int lastBrewTime;
        Tracked(UUID owner) { this.owner = owner; }
    }

    /**
     * Keyed by dimension first, so each level tick only walks the stands of its own level.
     */
    private static final Map<ResourceKey<Level>, Map<BlockPos, Tracked>> STANDS = new HashMap<>();
    /**
     * Reflection handles resolved lazily by data(). setSpeed only works after data() has filled in
     * speedField at least once.
     */
    private static Field dataField;
    private static Field speedField;

    @SubscribeEvent
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                || !(event.getLevel() instanceof ServerLevel level)) return;
        if (!(level.getBlockEntity(event.getPos()) instanceof BrewingStandBlockEntity stand)) return;
        // Stored in the block entity's persistent data so the owner survives saving, and
        // onChunkLoad can read it back. setChanged marks the stand so the tag gets saved.
        stand.getPersistentData().putString(OWNER_KEY, player.getUUID().toString());
        stand.setChanged();
        // Replaces any existing entry at this position, so a re-placed stand starts over with seen
        // false.
        track(level, event.getPos(), player.getUUID());
    }

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        for (BlockEntity be : ((LevelChunk) event.getChunk()).getBlockEntities().values()) {
            if (!(be instanceof BrewingStandBlockEntity)) continue;
            UUID owner = ownerOf(be);
            if (owner != null) track(level, be.getBlockPos(), owner);
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        STANDS.clear(); // stands are tracked again as their chunks load
    }

    private static void track(ServerLevel level, BlockPos pos, UUID owner) {
        // The key is made immutable so a position object that changes later cannot corrupt the
        // map.
        STANDS.computeIfAbsent(level.dimension(), d -> new HashMap<>())
                .put(pos.immutable(), new Tracked(owner));
    }

    private static UUID ownerOf(BlockEntity be) {
        // A missing tag comes back as "" and yields null, and a malformed UUID string is caught
        // and also yields null, so such stands go untracked.
        String s = be.getPersistentData().getStringOr(OWNER_KEY, "");
        try {
            return s.isEmpty() ? null : UUID.fromString(s);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static ContainerData data(BrewingStandBlockEntity stand) {
        try {
            if (dataField == null) {
                // Both fields are looked up together on first use. Any lookup failure makes this
                // call return null, and onLevelTick then skips the stand for that tick.
                dataField = BrewingStandBlockEntity.class.getDeclaredField("dataAccess");
                dataField.setAccessible(true);
                speedField = BrewingStandBlockEntity.class.getDeclaredField("speedMultiplier");
                speedField.setAccessible(true);
            }
            return (ContainerData) dataField.get(stand);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static void setSpeed(BrewingStandBlockEntity stand, float speed) {
        try {
            // Writes only when the value differs. If the field could not be resolved, or access
            // fails, the speed is left as it was.
            if (speedField != null && speedField.getFloat(stand) != speed) {
                speedField.setFloat(stand, speed);
            }
        } catch (ReflectiveOperationException ignored) {
        }
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        Map<BlockPos, Tracked> map = STANDS.get(level.dimension());
        if (map == null || map.isEmpty()) return;

        Iterator<Map.Entry<BlockPos, Tracked>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<BlockPos, Tracked> entry = it.next();
            // Unloaded positions are dropped rather than kept; onChunkLoad adds them again later.
            if (!level.isLoaded(entry.getKey())) {
                it.remove(); // tracked again when its chunk loads
                continue;
            }
            if (!(level.getBlockEntity(entry.getKey()) instanceof BrewingStandBlockEntity stand)) {
                it.remove(); // broken
                continue;
            }
            Tracked t = entry.getValue();
            ContainerData data = data(stand);
            if (data == null) continue;
            // Index 0 of the brewing stand's container data is the brew-time counter.
            int brewTime = data.get(0);

            ServerPlayer owner = level.getServer().getPlayerList().getPlayer(t.owner);
            // An offline owner resets the stand to 1x, so it does not keep brewing at a boosted
            // speed.
            setSpeed(stand, owner == null
                    ? 1f
                    : (float) catalysis(SkillManager.level(owner, Skill.ALCHEMY)));

            // The first observation only records the counter, so a brew already in progress is not
            // mistaken for a completion.
            if (!t.seen) {
                t.seen = true;
                t.lastBrewTime = brewTime;
                continue;
            }
            // Completion is recognized only as the counter stepping from 1 to 0 between
            // consecutive ticks, and only an online owner is paid. Example: a strong potion
            // (1750), an awkward potion (666) and an empty slot (0) give 2416 XP.
            if (t.lastBrewTime == 1 && brewTime == 0 && owner != null) {
                // The brew finished this tick: award XP for each bottle by its stage.
                float xp = 0;
                // Slots 0 to 2 are the bottle slots. They are read after the brew finished, so the
                // results are what gets scored.
                for (int slot = 0; slot < 3; slot++) {
                    xp += STAGE_XP[stage(stand.getItem(slot))];
                }
                if (xp > 0) SkillManager.addXp(owner, Skill.ALCHEMY, xp);
            }
            t.lastBrewTime = brewTime;
        }
    }

    public static List<Component> perkLines(int level) {
        // The multiplier is shown with two decimals, for example "2.50" at level 500 with a max of
        // 4.
        return List.of(Component.translatable("screen.telranix.alchemy_catalysis",
                String.format("%.2f", catalysis(level))).withStyle(ChatFormatting.GOLD));
    }
}
