// Stand-in for NeoForge's RegisterEvent: posted on each mod bus once per registry, blocks before items.
package net.neoforged.neoforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/**
 * Unlike NeoForge's RegisterEvent, this stub has no register methods.
 */
public class RegisterEvent extends Event implements IModBusEvent {
    private final Registry<?> registry;

    public RegisterEvent(Registry<?> registry) { this.registry = registry; }

    @SuppressWarnings("unchecked")
    public <T> ResourceKey<? extends Registry<T>> getRegistryKey() { return (ResourceKey<? extends Registry<T>>) registry.key(); }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> getRegistry(ResourceKey<? extends Registry<T>> key) { return key == registry.key() ? (Registry<T>) registry : null; }
}
