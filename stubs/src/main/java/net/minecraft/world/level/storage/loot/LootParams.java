// Stand-in for Minecraft's LootParams: the level, parameters and luck of a loot roll.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.context.ContextKey;

public final class LootParams {
    private final ServerLevel level;
    private final Map<ContextKey<?>, Object> params;
    private final float luck;

    private LootParams(ServerLevel level, Map<ContextKey<?>, Object> params, float luck) {
        this.level = level; this.params = params; this.luck = luck;
    }

    public ServerLevel getLevel() { return level; }

    public float getLuck() { return luck; }

    @SuppressWarnings("unchecked")
    public <T> T getOptionalParameter(ContextKey<T> key) { return (T) params.get(key); }

    public static class Builder {
        private final ServerLevel level;
        private final Map<ContextKey<?>, Object> params = new HashMap<>();
        private float luck;

        public Builder(ServerLevel level) { this.level = level; }

        public ServerLevel getLevel() { return level; }

        public <T> Builder withParameter(ContextKey<T> key, T value) { params.put(key, value); return this; }

        public <T> Builder withOptionalParameter(ContextKey<T> key, T value) { if (value != null) params.put(key, value); return this; }

        public Builder withLuck(float luck) { this.luck = luck; return this; }

        /**
         * The param set is ignored, so no required or disallowed key is checked; Minecraft's
         * create throws on either.
         */
        public LootParams create(Identifier paramSet) { return new LootParams(level, Map.copyOf(params), luck); }
    }
}
