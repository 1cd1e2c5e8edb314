// Stand-in for Minecraft's DataComponentMap: an item's default components.
package net.minecraft.core.component;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public final class DataComponentMap {
    public static final DataComponentMap EMPTY = new DataComponentMap(Map.of());
    private final Map<DataComponentType<?>, Object> map;

    private DataComponentMap(Map<DataComponentType<?>, Object> map) { this.map = map; }

    public static Builder builder() { return new Builder(); }

    @SuppressWarnings("unchecked")
    @Nullable public <T> T get(DataComponentType<? extends T> type) { return (T) map.get(type); }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T v = get(type);
        return v != null ? v : fallback;
    }

    public boolean has(DataComponentType<?> type) { return map.containsKey(type); }

    public Set<DataComponentType<?>> keySet() { return Collections.unmodifiableSet(map.keySet()); }

    public int size() { return map.size(); }

    public boolean isEmpty() { return map.isEmpty(); }

    /** Fills a component map; a later set replaces an earlier one. */
    public static class Builder {
        private final Map<DataComponentType<?>, Object> map = new LinkedHashMap<>();

        public <T> Builder set(DataComponentType<T> type, @Nullable T value) {
            if (value == null) map.remove(type); else map.put(type, value);
            return this;
        }

        public DataComponentMap build() { return new DataComponentMap(Collections.unmodifiableMap(new LinkedHashMap<>(map))); }
    }
}
