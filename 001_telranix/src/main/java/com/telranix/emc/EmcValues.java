package com.telranix.emc;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The EMC table: Item → value.
 * One instance each for server and client — the client gets a synced copy,
 * so tooltips and menus can show values.
 */
public final class EmcValues {

public static final EmcValues SERVER = new EmcValues();
public static final EmcValues CLIENT = new EmcValues();

/** Tolerance for floating-point rounding. */
private static final double EPSILON = 1e-6;

private volatile Map<Item, Double> values = Map.of();

private EmcValues() {}

public static EmcValues of(Level level) {
	return level.isClientSide() ? CLIENT : SERVER;
}

/** Selection based on the world side (for static access without level context). */
public static EmcValues of(boolean clientSide) {
	return clientSide ? CLIENT : SERVER;
}

public void set(Map<Item, Double> newValues) {
	// Stored as an immutable copy, so later changes to the caller's map have no effect.
	this.values = Map.copyOf(newValues);
}

/** Client: rebuild from the synced map (entries whose item doesn't exist are skipped). */
public void replace(Map<Identifier, Double> byId) {
	Map<Item, Double> map = new HashMap<>();
	byId.forEach((id, v) -> BuiltInRegistries.ITEM.getOptional(id).ifPresent(item -> map.put(item, v)));
	set(map);
}

/** Server: export the table for syncing to clients. */
public Map<Identifier, Double> snapshot() {
	Map<Identifier, Double> out = new HashMap<>();
	values.forEach((item, v) -> out.put(BuiltInRegistries.ITEM.getKey(item), v));
	return out;
}

public Map<Item, Double> all() {
	return values;
}

public int size() {
	return values.size();
}

/**
 * Exact value (fractional) — items without entry/recipe evaluate to 0.
 */
public double exact(Item item) {
	Double v = values.get(item);
	return v == null ? 0 : v;
}

/** Rounded-down value of a single item. */
public long get(Item item) {
	double v = exact(item);
	// EPSILON lets 2.9999999 round to 3 instead of 2.
	return v <= 0 ? 0 : (long) Math.floor(v + EPSILON);
}

/**
 * Rounded-up cost of a single item, at least 1 — transmutation must not become
 * cheaper than the table says.
 */
public long cost(Item item) {
	double v = exact(item);
	// Example: 3.0000001 costs 3, and 0.2 costs 1.
	return v <= 0 ? 0 : Math.max(1, (long) Math.ceil(v - EPSILON));
}

/**
 * Total cost of a count. Computed from the exact value and saturating
 * instead of overflowing.
 */
public long costTotal(Item item, int count) {
	// Example: a value of 0.25 for 5 items costs ceil(1.25) = 2, while 5 × cost() would be 5.
	double v = exact(item) * count;
	if (v <= 0) return 0;
	if (v >= (double) Long.MAX_VALUE / 2) return Long.MAX_VALUE;
	return Math.max(1, (long) Math.ceil(v - EPSILON));
}

/** Whether the item has a positive EMC value. */
public boolean has(Item item) {
	return exact(item) > 0;
}

/**
 * Value of a single item of the stack: damaged tools scale with remaining
 * durability (minimum 1).
 */
public long get(ItemStack stack) {
	if (stack.isEmpty()) return 0;
	long base = get(stack.getItem());
	if (base <= 0) return 0;
	if (stack.isDamageableItem() && stack.getMaxDamage() > 0 && stack.getDamageValue() > 0) {
		// Example: base 100 with 250 of 1000 damage gives 75.
		double remaining = 1.0 - (double) stack.getDamageValue() / stack.getMaxDamage();
		return Math.max(1, (long) (base * remaining));
	}
	return base;
}

/**
 * Value of the whole stack: undamaged items use the exact total value —
 * no cumulative rounding loss.
 */
public long getTotal(ItemStack stack) {
	if (stack.isEmpty()) return 0;
	if (stack.isDamageableItem() && stack.getDamageValue() != 0) {
		// Damaged items use the per-item value, multiplied saturating.
		return saturatingMultiply(get(stack), stack.getCount());
	}
	double total = exact(stack.getItem()) * stack.getCount();
	// Example: 0.5 × 3 = 1.5 floors to 1, where three single-item get() calls give 0. The total is
	// capped at half of Long.MAX_VALUE.
	return total <= 0 ? 0 : (long) Math.min((double) Long.MAX_VALUE / 2, Math.floor(total + EPSILON));
}

/** a * b, saturating at Long.MAX_VALUE. */
public static long saturatingMultiply(long a, long b) {
	long hi = Math.multiplyHigh(a, b);
	long lo = a * b;
	// The product fits only when the high word is the sign extension of the low word. Otherwise it
	// saturates, including on negative overflow.
	if ((hi == 0 && lo >= 0) || (hi == -1 && lo < 0)) return lo;
	return Long.MAX_VALUE;
}

/** a + b, saturating at Long.MAX_VALUE. */
public static long saturatingAdd(long a, long b) {
	long r = a + b;
	// Overflow only if both operands have the same sign, and that sign flips in the result.
	if (((a ^ r) & (b ^ r)) < 0) return Long.MAX_VALUE;
	return r;
}
}
