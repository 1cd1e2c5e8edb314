package com.telranix.skill;

import java.util.Arrays;

import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.common.util.ValueIOSerializable;

/**
 * A player's persisted skill state: levels, progress towards the next level,
 * one cooldown slot per ability, and the transient readied tool
 * and active ability.
 */
public class PlayerSkills implements ValueIOSerializable {

    /**
     * Indexed by ordinal in memory but saved under each skill's id, so reordering the enum keeps
     * saves intact.
     */
    public final int[] levels = new int[Skill.COUNT];
    public final float[] xp = new float[Skill.COUNT];

    /** Game time at which each ability's cooldown ends. */
    public final long[] cooldownUntil = new long[Ability.COUNT];

    /** Whether the cooldown-refresh notice has already been given, per ability (a fresh player has none due). */
    public final boolean[] refreshNotified = new boolean[Ability.COUNT];
    { Arrays.fill(refreshNotified, true); }

    // Transient: never saved.
    public Ability active;
    public long activeUntil;
    public ToolKind readied;
    public long readyUntil;
    public boolean dirty = true;

    public int level(Skill skill) {
        return levels[skill.ordinal()];
    }

    public float xp(Skill skill) {
        return xp[skill.ordinal()];
    }

    public int powerLevel() {
        int total = 0;
        for (int l : levels) total += l;
        return total;
    }

    public boolean isActive(Ability ability, long gameTime) {
        // The active field is not cleared when time runs out; expiry is decided only by
        // activeUntil.
        return active == ability && gameTime < activeUntil;
    }

    /** The ability currently operating, if any. */
    public Ability activeAbility(long gameTime) {
        return active != null && gameTime < activeUntil ? active : null;
    }

    /** Ticks left on an ability's cooldown; 0 once it is ready. */
    public long cooldownRemaining(Ability ability, long gameTime) {
        // Clamped at 0, so an unused slot (0) or a passed end time reads as ready.
        return Math.max(0, cooldownUntil[ability.ordinal()] - gameTime);
    }

    public void reset() {
        Arrays.fill(levels, 0);
        Arrays.fill(xp, 0);
        Arrays.fill(cooldownUntil, 0);
        // Set to true so cleared cooldowns give no refresh notice.
        Arrays.fill(refreshNotified, true);
        active = null;
        activeUntil = 0;
        readied = null;
        dirty = true;
    }

    @Override
    public void serialize(ValueOutput output) {
        // Keyed by id, so a saved skill entry does not depend on its enum position.
        ValueOutput skills = output.child("skills");
        for (Skill skill : Skill.VALUES) {
            ValueOutput entry = skills.child(skill.id());
            entry.putInt("level", levels[skill.ordinal()]);
            entry.putFloat("xp", xp[skill.ordinal()]);
        }
        ValueOutput cooldowns = output.child("cooldowns");
        for (Ability ability : Ability.VALUES) {
            cooldowns.putLong(ability.id(), cooldownUntil[ability.ordinal()]);
        }
    }

    @Override
    public void deserialize(ValueInput input) {
        // Missing sections load as empty, so a skill absent from the save starts at level 0 with
        // no XP.
        ValueInput skills = input.childOrEmpty("skills");
        for (Skill skill : Skill.VALUES) {
            ValueInput entry = skills.childOrEmpty(skill.id());
            levels[skill.ordinal()] = entry.getIntOr("level", 0);
            xp[skill.ordinal()] = entry.getFloatOr("xp", 0f);
        }

        ValueInput cooldowns = input.childOrEmpty("cooldowns");
        for (Ability ability : Ability.VALUES) {
            cooldownUntil[ability.ordinal()] = cooldowns.getLongOr(ability.id(), 0L);
            // Loaded cooldowns count as already notified.
            refreshNotified[ability.ordinal()] = true;
        }
        dirty = true;
    }
}
