// Stand-in for Minecraft's DataComponentPatch: a stack's changes to its item's components (set or removed), with codecs.
package net.minecraft.core.component;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import org.jetbrains.annotations.Nullable;

public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());

    /** Saved as {"ns:type": value, "!ns:type": {}}; components without a save codec are left out. */
    public static final Codec<DataComponentPatch> CODEC = Codec.of(patch -> {
        CompoundTag out = new CompoundTag();
        for (Map.Entry<DataComponentType<?>, Optional<?>> e : patch.map.entrySet()) {
            Identifier id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(e.getKey());
            if (id == null) continue;
            if (e.getValue().isEmpty()) { out.put("!" + id, new CompoundTag()); continue; }
            if (e.getKey().isTransient()) continue;
            DataResult<Tag> r = encodeValue(e.getKey(), e.getValue().get());
            if (r.isError()) return r;
            out.put(id.toString(), r.getOrThrow());
        }
        return DataResult.success(out);
    }, tag -> {
        if (!(tag instanceof CompoundTag in)) return DataResult.error(() -> "Not a component map: " + tag);
        Map<DataComponentType<?>, Optional<?>> map = new LinkedHashMap<>();
        for (Map.Entry<String, Tag> e : in.entrySet()) {
            boolean removed = e.getKey().startsWith("!");
            Identifier id = Identifier.tryParse(removed ? e.getKey().substring(1) : e.getKey());
            DataComponentType<?> type = id == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(id);
            if (type == null) return DataResult.error(() -> "Unknown component " + e.getKey());
            if (removed) { map.put(type, Optional.empty()); continue; }
            DataResult<?> r = type.codecOrThrow().decode(e.getValue());
            if (r.isError()) return DataResult.error(() -> "Bad component " + e.getKey() + ": " + r.message().get());
            map.put(type, Optional.of(r.getOrThrow()));
        }
        return DataResult.success(new DataComponentPatch(map));
    });

    /** Sends every synchronized entry as (type id, present?, value). */
    public static final StreamCodec<RegistryFriendlyByteBuf, DataComponentPatch> STREAM_CODEC = StreamCodec.of((buf, patch) -> {
        // Minecraft writes two counts, one for set entries and one for removed entries, then the
        // set entries with their values, then the removed types, with no flag per entry. This stub
        // writes one count and a present flag before each value, so its bytes differ from
        // Minecraft's.
        int n = 0;
        for (DataComponentType<?> t : patch.map.keySet()) if (t.streamCodec() != null) n++;
        buf.writeVarInt(n);
        for (Map.Entry<DataComponentType<?>, Optional<?>> e : patch.map.entrySet()) {
            if (e.getKey().streamCodec() == null) continue;
            buf.writeVarInt(BuiltInRegistries.DATA_COMPONENT_TYPE.getId(e.getKey()));
            buf.writeBoolean(e.getValue().isPresent());
            e.getValue().ifPresent(v -> writeValue(buf, e.getKey(), v));
        }
    }, buf -> {
        int n = buf.readVarInt();
        Map<DataComponentType<?>, Optional<?>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.byId(buf.readVarInt());
            map.put(type, buf.readBoolean() ? Optional.of(type.streamCodec().decode(buf)) : Optional.empty());
        }
        return new DataComponentPatch(map);
    });

    final Map<DataComponentType<?>, Optional<?>> map;

    DataComponentPatch(Map<DataComponentType<?>, Optional<?>> map) { this.map = map; }

    @SuppressWarnings("unchecked")
    private static <T> DataResult<Tag> encodeValue(DataComponentType<T> type, Object value) { return type.codecOrThrow().encode((T) value); }

    @SuppressWarnings("unchecked")
    private static <T> void writeValue(RegistryFriendlyByteBuf buf, DataComponentType<T> type, Object value) { type.streamCodec().encode(buf, (T) value); }

    public static Builder builder() { return new Builder(); }

    /** Null when the patch does not touch the type; empty when it removes it. */
    @SuppressWarnings("unchecked")
    @Nullable public <T> Optional<? extends T> get(DataComponentType<? extends T> type) { return (Optional<? extends T>) map.get(type); }

    public boolean has(DataComponentType<?> type) { return map.containsKey(type); }

    public Map<DataComponentType<?>, Optional<?>> entries() { return Collections.unmodifiableMap(map); }

    public boolean isEmpty() { return map.isEmpty(); }

    public int size() { return map.size(); }

    @Override public boolean equals(Object o) { return o instanceof DataComponentPatch p && p.map.equals(map); }

    @Override public int hashCode() { return map.hashCode(); }

    @Override public String toString() { return "DataComponentPatch" + map; }

    /** Collects sets and removals. */
    public static class Builder {
        private final Map<DataComponentType<?>, Optional<?>> map = new LinkedHashMap<>();

        public <T> Builder set(DataComponentType<T> type, T value) { map.put(type, Optional.of(value)); return this; }

        public Builder remove(DataComponentType<?> type) { map.put(type, Optional.empty()); return this; }

        public DataComponentPatch build() { return map.isEmpty() ? EMPTY : new DataComponentPatch(new LinkedHashMap<>(map)); }
    }
}
