package com.telranix;

import com.telranix.skill.Ability;
import com.telranix.skill.Skill;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

import net.minecraft.resources.Identifier;

/**
 * The client's mirror of what the server tells it about the local player: skills, abilities, the
 * EMC balance and the known items. The sync payloads in Network write here; screens and client-side
 * checks read it. Client only, one player, so plain static fields.
 */
public final class SyncedState {

    /**
     * The arrays keep their full length for good: Network copies only the overlap with what was
     * sent, so a shorter array would silently drop skills.
     */
    public static final int[] levels = new int[Skill.COUNT];
    public static final float[] xp = new float[Skill.COUNT];

    /** Game time at which each ability's cooldown ends, indexed by ability ordinal. */
    public static final long[] cooldownUntil = new long[Ability.COUNT];

    /** Ordinal of the running ability, or -1 for none; it only counts before activeUntil. */
    public static int activeAbility = -1;
    public static long activeUntil;

    public static long emc;

    /** Item ids the player has learned; replaced whole on every knowledge packet. */
    public static final Collection<Identifier> knowledge = new HashSet<>();

    /**
     * Bumped on every change to knowledge, so the transmutation screen can tell when to rebuild
     * its list without comparing sets.
     */
    public static int knowledgeVersion;

    /** Back to a fresh client, e.g. on logout, so one server's data never shows on the next. */
    public static void reset() {
        Arrays.fill(levels, 0);
        Arrays.fill(xp, 0f);
        Arrays.fill(cooldownUntil, 0L);
        activeAbility = -1;
        activeUntil = 0L;
        emc = 0L;
        knowledge.clear();
        // Bumped rather than zeroed, so a screen that built its list before the reset rebuilds.
        knowledgeVersion++;
    }

    /**
     * Static state only; never instantiated.
     */
    private SyncedState() {
    }
}
