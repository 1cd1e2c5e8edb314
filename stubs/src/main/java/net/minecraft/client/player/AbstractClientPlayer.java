// Stand-in for Minecraft's AbstractClientPlayer: a player as the client sees it, mirroring a ServerPlayer
// (its game mode comes from there, as from the game's player info), with its skin model type.
package net.minecraft.client.player;

import net.minecraft.client.entity.ClientAvatarEntity;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelType;

public abstract class AbstractClientPlayer extends Player implements ClientAvatarEntity {
    private final ServerPlayer serverPlayer;

    protected AbstractClientPlayer(ClientLevel level, ServerPlayer serverPlayer) {
        super(level, serverPlayer.getPlainTextName());
        this.serverPlayer = serverPlayer;
        setUUID(serverPlayer.getUUID());
    }

    /** The server player this one mirrors. */
    public ServerPlayer serverPlayer() { return serverPlayer; }

    /** The skin's model type; every player here wears the default wide skin. */
    public PlayerModelType getModelType() { return PlayerModelType.WIDE; }

    @Override
    public boolean isCreative() { return serverPlayer.isCreative(); }

    @Override
    public boolean isSpectator() { return serverPlayer.isSpectator(); }
}
