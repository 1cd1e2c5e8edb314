package com.telranix.skill;

import java.util.Locale;

import net.minecraft.network.chat.Component;

/**
 * The seven MCMMO-style active abilities: each belongs to a skill and is readied by
 * holding an item whose ToolKind matches {@link #tool()} — a sword readies SSS, an axe
 * readies TF/Skull Splitter, a fist readies Berserk. Hoes, shovels and pickaxes likewise
 * ready Green Terra/Giga Drill Breaker/Super Breaker.
 */
public enum Ability {

    /**
     * Declaration order fixes ordinals, which index per-ability arrays and are synced as
     * SyncedState.activeAbility. Reordering shifts their meaning.
     */
    SUPER_BREAKER(Skill.MINING, ToolKind.PICKAXE),
    TREE_FELLER(Skill.WOODCUTTING, ToolKind.AXE),
    GIGA_DRILL_BREAKER(Skill.EXCAVATION, ToolKind.SHOVEL),
    GREEN_TERRA(Skill.HERBALISM, ToolKind.HOE),
    SERRATED_STRIKES(Skill.SWORDS, ToolKind.SWORD),
    /**
     * AXE is shared with TREE_FELLER, so one readied axe can activate either.
     */
    SKULL_SPLITTER(Skill.AXES, ToolKind.AXE),
    BERSERK(Skill.UNARMED, ToolKind.FIST);

    /**
     * Cached because values() returns a new array on every call.
     */
    public static final Ability[] VALUES = values();
    public static final int COUNT = VALUES.length;

    private final Skill skill;
    private final ToolKind tool;

    Ability(Skill skill, ToolKind tool) {
        this.skill = skill;
        this.tool = tool;
    }

    public Skill skill() {
        return skill;
    }

    /** The tool family that readies this ability. */
    public ToolKind tool() {
        return tool;
    }

    /** Stable id used for lang keys. */
    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    public Component displayName() {
        return Component.translatable("ability.telranix." + id());
    }

    public static Ability byOrdinal(int ordinal) {
        // Returns null for out-of-range ordinals instead of throwing.
        return ordinal >= 0 && ordinal < COUNT ? VALUES[ordinal] : null;
    }
}
