// Stand-in for Minecraft's LootContext: a loot roll in progress (its parameters and random source).
package net.minecraft.world.level.storage.loot;

import net.minecraft.util.RandomSource;

public class LootContext {
    private final LootParams params;
    private final RandomSource random;

    public LootContext(LootParams params, RandomSource random) { this.params = params; this.random = random; }

    /**
     * Uses the level's random, else a new one; Minecraft builds contexts with LootContext.Builder.
     */
    public LootContext(LootParams params) { this(params, params != null && params.getLevel() != null ? params.getLevel().getRandom() : RandomSource.create()); }

    public RandomSource getRandom() { return random; }

    public float getLuck() { return params == null ? 0 : params.getLuck(); }

    public <T> T getOptionalParameter(net.minecraft.util.context.ContextKey<T> key) { return params == null ? null : params.getOptionalParameter(key); }
}
