// Stand-in for Minecraft's ClientAvatarEntity: a client-side player-shaped entity.
package net.minecraft.client.entity;

public interface ClientAvatarEntity {
}
