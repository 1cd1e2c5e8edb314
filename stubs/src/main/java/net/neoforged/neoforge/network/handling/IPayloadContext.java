// Stand-in for NeoForge's IPayloadContext: the receiving side's player, work to run, and replies.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** On the server the sending ServerPlayer; on the client the client player. */
    Player player();

    /** Runs the work at once (the host has one thread). */
    CompletableFuture<Void> enqueueWork(Runnable work);

    /** Sends a payload back to the other side. */
    void reply(CustomPacketPayload payload);
}
