// Stand-in for Minecraft's ContextIntProvider: an int worked out in a loot context (here a constant).
package net.minecraft.world.level.storage.loot.providers.number.ints;

import net.minecraft.world.level.storage.loot.LootContext;

public interface ContextIntProvider {
    int getInt(LootContext context);

    static ContextIntProvider constant(int value) { return new Constant(value); }

    record Constant(int value) implements ContextIntProvider {
        @Override public int getInt(LootContext context) { return value; }
    }
}
