// Stand-in for Minecraft's RemotePlayer: another player in the client's level, mirroring its ServerPlayer.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class RemotePlayer extends AbstractClientPlayer {
    public RemotePlayer(ClientLevel level, ServerPlayer serverPlayer) { super(level, serverPlayer); }

    @Override
    public void sendSystemMessage(Component message) {}
}
