// Stand-in for Minecraft's MappedRegistry: the one registry implementation, kept in registration order.
package net.minecraft.core;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;

public class MappedRegistry<T> implements WritableRegistry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<T> byInt = new ArrayList<>();
    private final Map<T, Integer> intIds = new IdentityHashMap<>();
    private final Identifier defaultId;

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this(key, null); }

    /** A defaulted registry: unknown ids read as the entry {@code defaultId} (e.g. air), as the host's do. */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Identifier defaultId) { this.key = key; this.defaultId = defaultId; }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }

    @Override
    public synchronized Holder.Reference<T> register(ResourceKey<T> k, T value) {
        if (!k.registry().equals(key.identifier())) throw new IllegalArgumentException(k + " is not for " + key);
        if (byId.containsKey(k.identifier())) throw new IllegalStateException("Duplicate registration " + k);
        Holder.Reference<T> ref = new Holder.Reference<>(k, value);
        byId.put(k.identifier(), ref);
        byValue.put(value, ref);
        intIds.put(value, byInt.size());
        byInt.add(value);
        return ref;
    }

    @Override public Identifier getKey(T value) {
        Holder.Reference<T> r = byValue.get(value);
        return r != null ? r.key().identifier() : defaultId;
    }

    /**
     * An unknown value gives -1 even when a default id is set, and byId gives null when out of
     * range. The game's defaulted registry returns the default entry's id and value instead.
     */
    @Override public int getId(T value) { return intIds.getOrDefault(value, -1); }

    @Override public T byId(int id) { return id >= 0 && id < byInt.size() ? byInt.get(id) : null; }

    @Override public int size() { return byId.size(); }

    @Override public T getValue(Identifier id) {
        Holder.Reference<T> r = id == null ? null : byId.get(id);
        if (r == null && defaultId != null) r = byId.get(defaultId);
        return r == null ? null : r.value();
    }

    @Override public Optional<T> getOptional(Identifier id) { return Optional.ofNullable(byId.get(id)).map(Holder.Reference::value); }

    @Override public boolean containsKey(Identifier id) { return byId.containsKey(id); }

    @Override public Optional<Holder.Reference<T>> get(Identifier id) { return Optional.ofNullable(byId.get(id)); }

    @Override public Optional<HolderSet.Named<T>> get(TagKey<T> tag) { return Optional.of(new HolderSet.Named<>(this, tag)); }

    @Override public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> r = byValue.get(value);
        return r != null ? r : Holder.direct(value);
    }

    @Override public Set<Identifier> keySet() { return Collections.unmodifiableSet(new LinkedHashSet<>(byId.keySet())); }

    @Override public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        return byId.values().stream().map(r -> (Map.Entry<ResourceKey<T>, T>) new AbstractMap.SimpleImmutableEntry<>(r.key(), r.value()))
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    @Override public Stream<Holder.Reference<T>> listElements() { return new ArrayList<>(byId.values()).stream(); }

    @Override public List<Holder<T>> tagMembers(TagKey<T> tag) {
        List<Holder<T>> out = new ArrayList<>();
        for (Identifier id : TagLoader.members(tag)) {
            Holder.Reference<T> r = byId.get(id);
            if (r != null) out.add(r);
        }
        return out;
    }

    @Override public Iterator<T> iterator() { return new ArrayList<>(byInt).iterator(); }

    @Override public String toString() { return "Registry[" + key.identifier() + "]"; }
}
