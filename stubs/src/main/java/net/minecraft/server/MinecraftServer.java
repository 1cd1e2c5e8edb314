// Stand-in for Minecraft's MinecraftServer: levels, players, commands, and a tick that runs them.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

public class MinecraftServer {
    private final Path directory;
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private int tickCount;
    /** What the server console was sent. */
    public final List<Component> console = new ArrayList<>();

    protected MinecraftServer(Path directory) {
        this.directory = directory;
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) levels.put(key, new ServerLevel(this, key));
    }

    /** Starts a server whose world lives in {@code directory}: its config, commands, and the started event. */
    public static MinecraftServer start(Path directory) {
        MinecraftServer server = new MinecraftServer(directory);
        ModLoader.loadConfigs(ModConfig.Type.SERVER, directory.resolve("serverconfig"));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.commands.getDispatcher(), Commands.CommandSelection.INTEGRATED));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        return server;
    }

    public void stop() {
        new ArrayList<>(playerList.getPlayers()).forEach(playerList::remove);
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
        ModLoader.unloadConfigs(ModConfig.Type.SERVER);
    }

    public Path getServerDirectory() { return directory; }

    public PlayerList getPlayerList() { return playerList; }

    public Commands getCommands() { return commands; }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }

    public Collection<ServerLevel> getAllLevels() { return levels.values(); }

    public int getTickCount() { return tickCount; }

    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, null, Commands.LEVEL_OWNERS); }

    public void tick() {
        tickCount++;
        levels.values().forEach(ServerLevel::tick);
    }
}
