// Stand-in for Minecraft's ClientboundEntityEventPacket: an entity event id (e.g. the totem) for the clients that see the entity.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientboundEntityEventPacket implements Packet<ClientGamePacketListener> {
    private final Entity entity;
    private final byte eventId;

    public ClientboundEntityEventPacket(Entity entity, byte eventId) {
        this.entity = entity;
        this.eventId = eventId;
    }

    public Entity getEntity(Level level) { return entity; }

    public byte getEventId() { return eventId; }
}
