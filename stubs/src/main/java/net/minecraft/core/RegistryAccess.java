// Stand-in for Minecraft's RegistryAccess: every registry by key; the host has one set, HOST.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    /** The host's registries, static and data-driven alike (servers, levels and clients share them). */
    RegistryAccess HOST = new RegistryAccess() {};

    @Override
    @SuppressWarnings("unchecked")
    default <T> Optional<Registry<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
        return Optional.of((Registry<T>) BuiltInRegistries.registry((ResourceKey) key));
    }

    @Override
    default <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) { return this.<T>lookup(key).orElseThrow(); }
}
