// Stand-in glue (no NeoForge counterpart): the one client (the Minecraft stand-in) and the ServerPlayer it mirrors.
package net.neoforged.neoforge.network.registration;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import org.jetbrains.annotations.Nullable;

public final class ClientConnection {
    private ClientConnection() {}

    private static @Nullable Minecraft client() { return FMLEnvironment.getDist() == Dist.CLIENT ? Minecraft.getInstance() : null; }

    /** The client player when it mirrors {@code target}, else null. */
    public static @Nullable Player clientPlayerOf(ServerPlayer target) {
        Minecraft mc = client();
        return mc != null && mc.player != null && mc.getServerPlayer() == target ? mc.player : null;
    }

    /** The server player the client player mirrors, or null when no client is logged in. */
    public static @Nullable ServerPlayer serverPlayer() {
        Minecraft mc = client();
        return mc == null || mc.player == null ? null : mc.getServerPlayer();
    }
}
