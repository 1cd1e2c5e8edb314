// Stand-in for Minecraft's LocalPlayer: the client's own player, mirroring the logged-in ServerPlayer
// (Minecraft copies its state each tick; synced attachments arrive through the holder's sync target).
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class LocalPlayer extends AbstractClientPlayer {
    /** Chat and action-bar lines shown to this player. */
    public final List<Component> messages = new ArrayList<>();

    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer) { super(level, serverPlayer); }

    @Override
    public void sendSystemMessage(Component message) { messages.add(message); }

    /** Closes the open menu on the server and here, and the screen with it. */
    @Override
    public void closeContainer() {
        serverPlayer().closeContainer();
        clientSideCloseContainer();
    }

    public void clientSideCloseContainer() {
        containerMenu = inventoryMenu;
        Minecraft.getInstance().gui.setScreen(null);
    }
}
