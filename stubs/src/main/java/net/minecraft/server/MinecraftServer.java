// Stand-in for Minecraft's MinecraftServer: levels, players, commands, data reloads, and a tick that runs them.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.clock.ServerClockManager;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final Path directory;
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final RecipeManager recipeManager = new RecipeManager();
    private final ReloadableServerRegistries.Holder reloadableRegistries = new ReloadableServerRegistries.Holder();
    private final ServerClockManager clockManager = new ServerClockManager(this);
    private DimensionDataStorage dataStorage;
    private int tickCount;
    /** What the server console was sent. */
    public final List<Component> console = new ArrayList<>();

    protected MinecraftServer(Path directory) {
        this.directory = directory;
        // This stub always makes the same three levels, overworld, nether and end, where Minecraft
        // builds its levels from the dimensions in the world's data.
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) levels.put(key, new ServerLevel(this, key));
    }

    /** Starts a server whose world lives in {@code directory}: config, data (reload listeners), commands, the started event. */
    public static MinecraftServer start(Path directory) {
        MinecraftServer server = new MinecraftServer(directory);
        ModLoader.loadConfigs(ModConfig.Type.SERVER, directory.resolve("serverconfig"));
        server.loadResources();
        server.getAllLevels().forEach(ServerLevel::load); // world: levels saved by an earlier run
        // No ServerAboutToStartEvent is posted before this, unlike NeoForge's server start.
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        // The command selection is always INTEGRATED here, where a dedicated Minecraft server
        // registers commands with DEDICATED.
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.commands.getDispatcher(), Commands.CommandSelection.INTEGRATED, new CommandBuildContext() {}));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        return server;
    }

    /** Reads the class path data afresh: recipes, then tags, loot and every reload listener (AddServerReloadListenersEvent). */
    private void loadResources() {
        recipeManager.reload();
        ReloadableResourceManager.reloadServer(this);
    }

    /** What /reload does: reload the data, then tell every player (OnDatapackSyncEvent with no player). */
    public void reloadResources() {
        loadResources();
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(playerList, null));
    }

    public void stop() {
        // ServerStoppingEvent is never posted here, where NeoForge posts it before the server
        // shuts down.
        new ArrayList<>(playerList.getPlayers()).forEach(playerList::remove);
        getDataStorage().saveAndJoin();
        getAllLevels().forEach(ServerLevel::save); // world: blocks, block entities, chunk attachments
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
        ModLoader.unloadConfigs(ModConfig.Type.SERVER);
    }

    public Path getServerDirectory() { return directory; }

    /** The world's saved data, kept in {@code <directory>/world/data}. */
    public DimensionDataStorage getDataStorage() {
        if (dataStorage == null) dataStorage = new DimensionDataStorage(directory.resolve("world").resolve("data"));
        return dataStorage;
    }

    public PlayerList getPlayerList() { return playerList; }

    public Commands getCommands() { return commands; }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }

    public ServerClockManager clockManager() { return clockManager; }

    /** The weather of the overworld (the one the other dimensions follow). */
    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) { overworld().setWeatherParameters(clearTime, weatherTime, raining, thundering); }

    public Collection<ServerLevel> getAllLevels() { return levels.values(); }

    public int getTickCount() { return tickCount; }

    public RecipeManager getRecipeManager() { return recipeManager; }

    /**
     * Every server shares one fixed registry access here, unlike Minecraft, where each server
     * holds the registries of its own world and data packs.
     */
    public RegistryAccess registryAccess() { return RegistryAccess.HOST; }

    public ReloadableServerRegistries.Holder reloadableRegistries() { return reloadableRegistries; }

    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, null, Commands.LEVEL_OWNERS); }

    /** One server tick: ServerTickEvent.Pre, each level's LevelTickEvent.Pre, its tick, LevelTickEvent.Post, ServerTickEvent.Post. */
    public void tick() {
        // This tick only runs the events and levels, where Minecraft's tick also ticks players and
        // connections and autosaves the world at intervals.
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        for (ServerLevel level : levels.values()) {
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(level));
            level.tick();
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level));
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
}
