// Stand-in for Minecraft's ServerPlayer: a logged-in player; the messages it receives are kept.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    /** What the player was sent, in order (chat and action bar). */
    public final List<Component> messages = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }

    public ServerLevel level() { return (ServerLevel) super.level(); }

    @Override
    public void sendSystemMessage(Component message) { messages.add(message); }

    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(server, this, getPermissionLevel()); }
}
