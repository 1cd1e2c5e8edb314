// Stand-in for NeoForge's ClientModLoader: posts the client mod-bus events at load (key mappings,
// menu screens, renderers and layers, render-state modifiers, reload listeners).
package net.neoforged.neoforge.client.loading;

import net.minecraft.client.Minecraft;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.AddClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.renderstate.RegisterRenderStateModifiersEvent;

public final class ClientModLoader {
    private ClientModLoader() {}

    /** Runs after the common loading steps (registries are filled by then). */
    public static void load() {
        Minecraft mc = Minecraft.getInstance();
        ModLoader.postModEvent(new RegisterKeyMappingsEvent(mc.options));
        ModLoader.postModEvent(new RegisterMenuScreensEvent());
        ModLoader.postModEvent(new EntityRenderersEvent.RegisterRenderers());
        ModLoader.postModEvent(new EntityRenderersEvent.AddLayers(mc.getEntityRenderDispatcher()));
        ModLoader.postModEvent(new RegisterRenderStateModifiersEvent());
        ModLoader.postModEvent(new AddClientReloadListenersEvent(mc.reloadListeners));
        mc.reloadResources();
    }
}
