package com.telranix.item;

import com.telranix.registry.ModComponents;

import net.minecraft.world.item.ItemStack;

/**
 * Shared charge access for items whose counter lives in {@link ModComponents#CHARGE}, capped per
 * item by {@link #maxCharge()}.
 */
public interface Chargeable {

    /** Upper bound for this item's charge. */
    int maxCharge();

    default int getCharge(ItemStack stack) {
        // Clamped on read too, so a stored value above maxCharge never comes back. A missing
        // component reads as 0.
        return Math.min(stack.getOrDefault(ModComponents.CHARGE.get(), 0), maxCharge());
    }

    default void setCharge(ItemStack stack, int charge) {
        // Always stored within 0..maxCharge; negative input becomes 0.
        stack.set(ModComponents.CHARGE.get(), Math.max(0, Math.min(charge, maxCharge())));
    }
}
