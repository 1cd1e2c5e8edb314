// Stand-in for NeoForge's AddServerReloadListenersEvent: collects the server data reload listeners, at start and on /reload.
package net.neoforged.neoforge.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.bus.api.Event;

public class AddServerReloadListenersEvent extends Event {
    private final Map<Identifier, PreparableReloadListener> listeners = new LinkedHashMap<>();
    /**
     * Listeners keep insertion order here; NeoForge also lets mods declare ordering dependencies.
     */
    public void addListener(Identifier id, PreparableReloadListener listener) {
        if (listeners.putIfAbsent(id, listener) != null) throw new IllegalArgumentException("Duplicate reload listener " + id);
    }

    public Map<Identifier, PreparableReloadListener> getListeners() { return Collections.unmodifiableMap(listeners); }
}
