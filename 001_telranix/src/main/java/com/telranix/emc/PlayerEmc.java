package com.telranix.emc;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.common.util.ValueIOSerializable;

/**
 * Per-player persistent state: stored EMC + knowledge of all burned/known items.
 */
public class PlayerEmc implements ValueIOSerializable {

private long emc;
/**
 * EMC commitment from transmutation: every conjure adds its cost
 * here, and any burn counts the reconverted EMC against it before giving
 * out new XP. Otherwise transmuting and burning again would be a
 * perpetual XP source.
 */
private long burnDebt;
/**
 * Insertion order is kept and written out in that order. Duplicates in saved data collapse on
 * load.
 */
private final Set<Identifier> knowledge = new LinkedHashSet<>();

/**
 * Sync flags: the setters mark which part the client needs to receive again.
 */
public boolean balanceDirty = true;
public boolean knowledgeDirty = true;

public long emc() { return emc; }

public void setEmc(long value) {
	this.emc = Math.max(0, value);
	balanceDirty = true;
}

public long burnDebt() { return burnDebt; }
/**
 * Debt is not synced, so this setter marks no flag.
 */
public void setBurnDebt(long value) { this.burnDebt = Math.max(0, value); }

public Set<Identifier> knowledge() { return knowledge; }

public boolean knows(Identifier item) {
	return knowledge.contains(item);
}

/** @return true if the item was new (for XP rewards / chat messages). */
public boolean learn(Identifier item) {
	// Learning a known item returns false and leaves the flag untouched.
	boolean added = knowledge.add(item);
	if (added) knowledgeDirty = true;
	return added;
}

public void forget(Identifier item) {
	if (knowledge.remove(item)) knowledgeDirty = true;
}

public void clearKnowledge() {
	knowledge.clear();
	knowledgeDirty = true;
}

@Override
public void serialize(ValueOutput output) {
	output.putLong("emc", emc);
	output.putLong("burnDebt", burnDebt);
	output.store("knowledge", Identifier.CODEC.listOf(), new ArrayList<>(knowledge));
}

@Override
public void deserialize(ValueInput input) {
	emc = input.getLongOr("emc", 0);
	burnDebt = input.getLongOr("burnDebt", 0);
	// Cleared first, so a missing "knowledge" entry leaves the set empty.
	knowledge.clear();
	input.read("knowledge", Identifier.CODEC.listOf()).ifPresent(knowledge::addAll);
	// After loading, sync both parts to the client.
	balanceDirty = true;
	knowledgeDirty = true;
}
}
