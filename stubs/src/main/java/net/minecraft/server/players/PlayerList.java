// Stand-in for Minecraft's PlayerList: the players on the server; login/logout with their saved data
// (<world>/playerdata/<uuid>.json), respawn after death and dimension changes, with the events the host posts.
package net.minecraft.server.players;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.registration.ClientConnection;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public MinecraftServer getServer() { return server; }

    public List<ServerPlayer> getPlayers() { return players; }

    public int getPlayerCount() { return players.size(); }

    public ServerPlayer getPlayer(UUID id) {
        return players.stream().filter(p -> p.getUUID().equals(id)).findFirst().orElse(null);
    }

    public ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(p -> p.getPlainTextName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /** Logs a player in: its saved data if any (else the overworld spawn), then OnDatapackSyncEvent and PlayerLoggedInEvent. */
    public ServerPlayer placeNewPlayer(String name, int permissionLevel) {
        ServerPlayer p = new ServerPlayer(server, server.overworld(), name);
        p.setPos(0.5, 64, 0.5);
        CompoundTag saved = read(p.getUUID());
        if (saved != null) {
            ServerLevel level = saved.getString("Dimension").map(d -> server.getLevel(ResourceKey.create(Registries.DIMENSION, Identifier.parse(d)))).orElse(null);
            if (level != null) p.setLevel(level);
            p.load(saved);
        }
        p.setPermissionLevel(permissionLevel);
        players.add(p);
        p.level().addFreshEntity(p);
        // single player: the first player to join is the one the client plays
        if (net.neoforged.fml.loading.FMLEnvironment.getDist().isClient() && Minecraft.getInstance().player == null) Minecraft.getInstance().login(p);
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(this, p));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        return p;
    }

    /** Logs a player out: PlayerLoggedOutEvent, then its data is saved and it leaves the level. */
    public void remove(ServerPlayer p) {
        // the client leaves with the player it plays
        if (net.neoforged.fml.loading.FMLEnvironment.getDist().isClient() && Minecraft.getInstance().getServerPlayer() == p) Minecraft.getInstance().logout();
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
        save(p);
        p.level().removeEntity(p);
        players.remove(p);
    }

    /**
     * The host's respawn: a fresh player takes the old one's place (restoreFrom copies what survives; attachments
     * marked copyOnDeath after a death), PlayerEvent.Clone, back at the overworld spawn, then PlayerRespawnEvent.
     */
    public ServerPlayer respawn(ServerPlayer old, boolean keepAllPlayerData) {
        boolean mirrored = ClientConnection.clientPlayerOf(old) != null;
        players.remove(old);
        old.level().removeEntity(old);
        ServerPlayer p = new ServerPlayer(server, server.overworld(), old.getPlainTextName());
        p.restoreFrom(old, keepAllPlayerData);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(p, old, !keepAllPlayerData));
        p.setPos(0.5, 64, 0.5);
        players.add(p);
        p.level().addFreshEntity(p);
        if (mirrored) Minecraft.getInstance().respawn(p);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(p, keepAllPlayerData));
        return p;
    }

    /** Called once a player has moved from {@code from} into its current level. */
    public void changedDimension(ServerPlayer p, ResourceKey<Level> from) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(p, from, p.level().dimension()));
    }

    private Path file(UUID id) { return server.getServerDirectory().resolve("world").resolve("playerdata").resolve(id + ".json"); }

    private void save(ServerPlayer p) {
        CompoundTag tag = p.saveWithoutId(new CompoundTag());
        tag.putString("Dimension", p.level().dimension().identifier().toString());
        Path file = file(p.getUUID());
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(JsonOps.INSTANCE.fromTag(tag)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private CompoundTag read(UUID id) {
        Path file = file(id);
        if (!Files.exists(file)) return null;
        try {
            return JsonOps.INSTANCE.toTag(JsonParser.parseString(Files.readString(file))) instanceof CompoundTag tag ? tag : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
