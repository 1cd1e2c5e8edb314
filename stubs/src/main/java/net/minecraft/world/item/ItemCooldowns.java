// Stand-in for Minecraft's ItemCooldowns: per-item use cooldowns counted in ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class ItemCooldowns {
    private final Map<Identifier, Integer> until = new HashMap<>();
    private int tickCount;

    /** Cooldowns are kept per item. */
    public Identifier getCooldownGroup(ItemStack stack) { return net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(stack.getItem()); }

    public boolean isOnCooldown(ItemStack stack) { return getCooldownPercent(stack, 0) > 0; }

    public float getCooldownPercent(ItemStack stack, float partialTick) {
        Integer end = until.get(getCooldownGroup(stack));
        // Returns only 0 or 1 and ignores partialTick in this stub, while the game returns the
        // fraction of the cooldown still left.
        return end == null || end <= tickCount ? 0 : 1;
    }

    public void addCooldown(ItemStack stack, int ticks) { addCooldown(getCooldownGroup(stack), ticks); }

    public void addCooldown(Identifier group, int ticks) { until.put(group, tickCount + ticks); }

    public void removeCooldown(Identifier group) { until.remove(group); }

    public int remaining(ItemStack stack) { Integer end = until.get(getCooldownGroup(stack)); return end == null ? 0 : Math.max(0, end - tickCount); }

    public void tick() {
        tickCount++;
        until.values().removeIf(end -> end <= tickCount);
    }
}
