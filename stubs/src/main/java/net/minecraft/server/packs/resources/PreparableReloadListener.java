// Stand-in for Minecraft's PreparableReloadListener: something rebuilt from the packs on each reload (here in one step).
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    void onReload(ResourceManager manager);
}
