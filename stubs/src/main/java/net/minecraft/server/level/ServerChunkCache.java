// Stand-in for Minecraft's ServerChunkCache: here only the sending of packets to the players that see an entity (every other player of its level).
package net.minecraft.server.level;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ServerChunkCache {
    private final ServerLevel level;

    public ServerChunkCache(ServerLevel level) { this.level = level; }

    public void sendToTrackingPlayers(Entity entity, Packet<?> packet) {
        for (ServerPlayer p : level.players()) if (p != entity) p.connection.send(packet);
    }

    public void sendToTrackingPlayersAndSelf(Entity entity, Packet<?> packet) {
        for (ServerPlayer p : level.players()) p.connection.send(packet);
    }
}
