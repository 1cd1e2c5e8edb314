/*
 * Keeps a snapshot of each player's skill levels, keyed by UUID, in world SavedData so rankings
 * survive restarts and include offline players. The data is saved as a plain list of entries and
 * rebuilt into the map on load. update copies a player's current levels, and top ranks a sorted
 * copy of all entries. Levels are stored by Skill ordinal, so they are read back by position.
 */
package com.telranix.data;

import com.telranix.TelraNix;
import com.telranix.skill.PlayerSkills;
import com.telranix.skill.Skill;
import com.telranix.skill.SkillManager;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Persistent per-player skill levels so leaderboards work across server restarts and can show offline
 * players.
 */
public class Leaderboard extends SavedData {

    /**
     * levels.get(i) is the level of the skill whose ordinal is i.
     */
    public record Entry(UUID id, String name, List<Integer> levels) {
        static final Codec<Entry> CODEC = RecordCodecBuilder.create(i -> i.group(
                UUIDUtil.CODEC.fieldOf("id").forGetter(Entry::id),
                Codec.STRING.fieldOf("name").forGetter(Entry::name),
                Codec.INT.listOf().fieldOf("levels").forGetter(Entry::levels)
        ).apply(i, Entry::new));

        /**
         * Adds up every stored level to give the overall power level used when no skill is chosen.
         */
        public int power() {
            int total = 0;
            for (int l : levels) total += l;
            return total;
        }

        public int value(Skill skill) {
            if (skill == null) return power();
            // A stored list too short for this skill's ordinal gives 0 instead of throwing.
            return skill.ordinal() < levels.size() ? levels.get(skill.ordinal()) : 0;
        }
    }

    /**
     * The list is turned into the UUID map on load. If two entries share an id, the later one
     * wins.
     */
    private static final Codec<Leaderboard> CODEC = Entry.CODEC.listOf()
            .xmap(Leaderboard::new, lb -> new ArrayList<>(lb.entries.values()));

    private static final SavedDataType<Leaderboard> TYPE = new SavedDataType<>(
            TelraNix.id("leaderboard"),
            Leaderboard::new,
            CODEC);

    private final Map<UUID, Entry> entries = new HashMap<>();

    public Leaderboard() {}

    private Leaderboard(List<Entry> list) {
        for (Entry e : list) entries.put(e.id(), e);
    }

    public static Leaderboard get(MinecraftServer server) {
        // Loads the saved leaderboard from the server's data storage, or makes an empty one
        // through the public constructor when none exists.
        return server.getDataStorage().computeIfAbsent(TYPE);
    }

    public void update(ServerPlayer player) {
        PlayerSkills data = SkillManager.skills(player);
        List<Integer> levels = new ArrayList<>();
        for (int l : data.levels) levels.add(l);
        // Replaces any earlier entry for this UUID and refreshes the stored name from the game
        // profile.
        entries.put(player.getUUID(), new Entry(player.getUUID(), player.getGameProfile().name(), levels));
        // Marks the data as changed so the new snapshot is written out on save.
        setDirty();
    }

    public void remove(UUID id) {
        // The data is marked changed only when an entry was actually removed.
        if (entries.remove(id) != null) setDirty();
    }

    /** Top {@code count} entries for a skill, or overall power level when {@code skill} is null. */
    public List<Entry> top(Skill skill, int count) {
        List<Entry> list = new ArrayList<>(entries.values());
        // Sorts by value from highest to lowest, with ties ordered by name A to Z. Values A=5,
        // B=7, C=5 give the order B, A, C.
        list.sort(Comparator.comparingInt((Entry e) -> e.value(skill)).reversed()
                .thenComparing(Entry::name));
        // Returns a view of this local copy, holding every entry when count is larger than the
        // list.
        return list.subList(0, Math.min(count, list.size()));
    }
}
