// Stand-in for Minecraft's Packet: a message from one side to a listener on the other.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
