// Stand-in for NeoForge's RegisterKeyMappingsEvent: mod-bus event adding key mappings to the options.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    private final Options options;

    public RegisterKeyMappingsEvent(Options options) { this.options = options; }

    public void registerCategory(KeyMapping.Category category) {
        if (options.categories.contains(category)) throw new IllegalArgumentException("Category already registered: " + category.id());
        options.categories.add(category);
    }

    public void register(KeyMapping mapping) {
        if (!options.categories.contains(mapping.getCategory()) && !mapping.getCategory().id().getNamespace().equals("minecraft"))
            throw new IllegalArgumentException("Unregistered category " + mapping.getCategory().id() + " for " + mapping.getName());
        options.keyMappings.add(mapping);
    }
}
