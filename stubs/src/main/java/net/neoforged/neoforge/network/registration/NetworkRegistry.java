// Stand-in for NeoForge's NetworkRegistry: the registered payloads, and delivery: encode through the stream codec, decode, run the other side's handler.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import org.jetbrains.annotations.Nullable;

public final class NetworkRegistry {
    private record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            @Nullable IPayloadHandler<T> toClient, @Nullable IPayloadHandler<T> toServer, String version) {}

    private static final Map<Identifier, Registration<?>> PAYLOADS = new LinkedHashMap<>();

    private NetworkRegistry() {}

    static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            @Nullable IPayloadHandler<T> toClient, @Nullable IPayloadHandler<T> toServer, String version) {
        // The version is stored but nothing here ever compares it. NeoForge checks payload
        // versions against the remote side when the connection is negotiated.
        PAYLOADS.put(type.id(), new Registration<>(codec, toClient, toServer, version));
    }

    /** The ids of every registered payload. */
    public static Set<Identifier> payloadIds() { return Collections.unmodifiableSet(PAYLOADS.keySet()); }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> Registration<T> registration(T payload) {
        Registration<T> reg = (Registration<T>) PAYLOADS.get(payload.type().id());
        if (reg == null) throw new IllegalStateException("Payload " + payload.type().id() + " is not registered");
        return reg;
    }

    /** What arrives on the other side: the payload written to a buffer and read back from it. */
    private static <T extends CustomPacketPayload> T transfer(Registration<T> reg, T payload) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        reg.codec().encode(buf, payload);
        T received = reg.codec().decode(buf);
        if (buf.readableBytes() > 0) throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " bytes unread");
        return received;
    }

    private record Context(Player player, boolean client) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            // The work runs at once on the calling thread, and the returned future is already
            // complete. NeoForge instead queues it to run later on the main game thread.
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        @Override
        public void reply(CustomPacketPayload payload) {
            if (!client) sendToClient((ServerPlayer) player, payload);
            else if (ClientConnection.serverPlayer() != null) sendToServer(ClientConnection.serverPlayer(), payload);
        }
    }

    /** Delivers to the client of {@code target}; dropped unless the client player mirrors {@code target}. */
    public static <T extends CustomPacketPayload> void sendToClient(ServerPlayer target, T payload) {
        Registration<T> reg = registration(payload);
        if (reg.toClient() == null) throw new IllegalStateException("Payload " + payload.type().id() + " is not sent to clients");
        T received = transfer(reg, payload);
        Player clientPlayer = ClientConnection.clientPlayerOf(target);
        if (clientPlayer == null) return;
        reg.toClient().handle(received, new Context(clientPlayer, true));
    }

    /** Delivers to the server as sent by {@code sender}. */
    public static <T extends CustomPacketPayload> void sendToServer(ServerPlayer sender, T payload) {
        Registration<T> reg = registration(payload);
        if (reg.toServer() == null) throw new IllegalStateException("Payload " + payload.type().id() + " is not sent to the server");
        reg.toServer().handle(transfer(reg, payload), new Context(sender, false));
    }
}
