// Stand-in for Minecraft's Registry: values by id, with holders, tags and plain lookups.
package net.minecraft.core;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Registry<T> extends HolderLookup.RegistryLookup<T>, Iterable<T> {
    @Override ResourceKey<? extends Registry<T>> key();

    Identifier getKey(T value);

    int getId(T value);

    T byId(int id);

    int size();

    T getValue(Identifier id);

    default T getValue(ResourceKey<T> key) { return getValue(key.identifier()); }

    default Optional<T> getOptional(Identifier id) { return Optional.ofNullable(getValue(id)); }

    default Optional<T> getOptional(ResourceKey<T> key) { return Optional.ofNullable(getValue(key)); }

    Optional<Holder.Reference<T>> get(Identifier id);

    @Override default Optional<Holder.Reference<T>> get(ResourceKey<T> key) { return get(key.identifier()); }

    default boolean containsKey(Identifier id) { return getValue(id) != null; }

    default boolean containsKey(ResourceKey<T> key) { return containsKey(key.identifier()); }

    /** The registered holder of a value, or a direct holder when it is not registered. */
    Holder<T> wrapAsHolder(T value);

    Set<Identifier> keySet();

    Set<Map.Entry<ResourceKey<T>, T>> entrySet();

    default Stream<T> stream() { return listElements().map(Holder::value); }

    /** Stand-in: the registered holders in the tag (read from the tag files). */
    List<Holder<T>> tagMembers(TagKey<T> tag);

    Holder.Reference<T> register(ResourceKey<T> key, T value);

    static <V, T extends V> T register(Registry<V> registry, String id, T value) {
        return register(registry, Identifier.parse(id), value);
    }

    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        return register(registry, ResourceKey.create(registry.key(), id), value);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        registry.register(key, value);
        return value;
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceKey<T> key, T value) {
        return registry.register(key, value);
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, Identifier id, T value) {
        return registry.register(ResourceKey.create(registry.key(), id), value);
    }
}
