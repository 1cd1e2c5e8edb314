// Stand-in for NeoForge's ClientPacketDistributor: sends payloads from the client to the server, as the client player's server counterpart.
package net.neoforged.neoforge.client.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.ClientConnection;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class ClientPacketDistributor {
    private ClientPacketDistributor() {}

    /** Dropped when no client player is logged in. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ServerPlayer sender = ClientConnection.serverPlayer();
        if (sender == null) return;
        NetworkRegistry.sendToServer(sender, payload);
        for (CustomPacketPayload p : payloads) NetworkRegistry.sendToServer(sender, p);
    }
}
