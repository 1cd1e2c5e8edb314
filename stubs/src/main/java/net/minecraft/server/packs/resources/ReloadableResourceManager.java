// Stand-in for Minecraft's ReloadableResourceManager: the server's data reload over the class path data/ tree.
package net.minecraft.server.packs.resources;

import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.level.storage.loot.LootDataFiles;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddServerReloadListenersEvent;

public class ReloadableResourceManager extends ClassPathResourceManager {
    public ReloadableResourceManager() { super("data"); }

    /** At server start and on /reload: tags and loot are read afresh, then every listener runs. */
    public static void reloadServer(MinecraftServer server) {
        TagLoader.reload();
        LootDataFiles.reload();
        ResourceManager manager = new ReloadableResourceManager();
        AddServerReloadListenersEvent event = NeoForge.EVENT_BUS.post(new AddServerReloadListenersEvent());
        event.getListeners().values().forEach(l -> l.onReload(manager));
    }
}
