// Stand-in for NeoForge's DeferredHolder: a registry entry by key, resolved once the registry holds it.
package net.neoforged.neoforge.registries;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    protected final ResourceKey<R> key;
    private Holder.Reference<R> holder;

    protected DeferredHolder(ResourceKey<R> key) { this.key = Objects.requireNonNull(key); }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<R> key) { return new DeferredHolder<>(key); }

    @SuppressWarnings("unchecked")
    private Holder.Reference<R> bind(boolean required) {
        if (holder == null) {
            Registry<R> registry = (Registry<R>) BuiltInRegistries.registry((ResourceKey<Registry<R>>) (ResourceKey<?>) ResourceKey.createRegistryKey(key.registry()));
            holder = registry.get(key).orElse(null);
            if (holder == null && required) throw new IllegalStateException("Registry object not present: " + key);
        }
        return holder;
    }

    /**
     * An unregistered key throws IllegalStateException here, where NeoForge throws
     * NullPointerException.
     */
    @SuppressWarnings("unchecked")
    @Override public T value() { return (T) bind(true).value(); }

    @Override public T get() { return value(); }

    public Identifier getId() { return key.identifier(); }

    public ResourceKey<R> getKey() { return key; }

    @Override public Optional<ResourceKey<R>> unwrapKey() { return Optional.of(key); }

    @Override public boolean isBound() { return bind(false) != null; }

    @Override public boolean equals(Object o) { return o instanceof DeferredHolder<?, ?> h && h.key == key; }

    @Override public int hashCode() { return key.hashCode(); }

    @Override public String toString() { return "DeferredHolder{" + key + "}"; }
}
