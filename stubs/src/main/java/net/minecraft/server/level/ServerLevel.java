// Stand-in for Minecraft's ServerLevel: a level run by the server; its tick runs time, weather, scheduled and random block ticks, block-entity tickers and entities.
package net.minecraft.server.level;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.gamerules.GameRules;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final PriorityQueue<ScheduledTick> scheduledTicks = new PriorityQueue<>();
    private long tickOrder;

    private record ScheduledTick(BlockPos pos, Block block, long time, long order) implements Comparable<ScheduledTick> {
        @Override
        public int compareTo(ScheduledTick o) { return time != o.time ? Long.compare(time, o.time) : Long.compare(order, o.order); }
    }

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }

    @Override
    public boolean isClientSide() { return false; }

    public ServerChunkCache getChunkSource() { return chunkSource; }

    public RecipeManager recipeAccess() { return server.getRecipeManager(); }

    /**
     * The same fixed difficulty comes back for any position here, where Minecraft derives it from
     * the difficulty setting, the day time and the chunk's inhabited time.
     */
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return new DifficultyInstance(2.0f); }

    @Override
    public List<ServerPlayer> players() { return getEntitiesOfClass(ServerPlayer.class, EVERYWHERE); }

    /** Game rules are the server's: every level reads the overworld's. */
    @Override
    public GameRules getGameRules() {
        ServerLevel overworld = server.overworld();
        return overworld == null || overworld == this ? gameRules : overworld.getGameRules();
    }

    public void setDayTime(long time) { dayTime = time; }

    public void setGameTime(long time) { gameTime = time; }

    /** Clear for {@code clearTime} ticks, or rain (and thunder) for {@code weatherTime} ticks. */
    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        this.clearWeatherTime = clearTime;
        this.rainTime = raining ? weatherTime : 0;
        this.raining = raining;
        this.thundering = thundering;
    }

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        // Each call queues a new tick, so one block at one spot can be due twice, where Minecraft
        // keeps at most one pending tick per position and block; this stub also has no tick
        // priority.
        scheduledTicks.add(new ScheduledTick(pos.immutable(), block, gameTime + Math.max(1, delay), tickOrder++));
    }

    private Path file() {
        // Levels are kept as one JSON file per dimension here, not in Minecraft's region files.
        return server.getServerDirectory().resolve("world").resolve("dimensions").resolve(dimension().identifier().getNamespace()).resolve(dimension().identifier().getPath() + ".json");
    }

    /** Writes the level (blocks, block entities, chunk attachments, time, weather) to its file in the world folder. */
    public void save() {
        try {
            Files.createDirectories(file().getParent());
            Files.writeString(file(), new GsonBuilder().create().toJson(JsonOps.INSTANCE.fromTag(saveChunks())));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Reads the level back from its file, if it was saved before. */
    public void load() {
        if (!Files.exists(file())) return;
        try {
            if (JsonOps.INSTANCE.toTag(JsonParser.parseString(Files.readString(file()))) instanceof CompoundTag tag) loadChunks(tag);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public boolean hasScheduledTick(BlockPos pos, Block block) {
        for (ScheduledTick t : scheduledTicks) if (t.pos.equals(pos) && t.block == block) return true;
        return false;
    }

    /** Particles are counted, not shown. */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { return count; }

    /**
     * Both overloads return the requested count, where Minecraft returns how many players it sent
     * the particles to.
     */
    public <T extends ParticleOptions> int sendParticles(T particle, boolean overrideLimiter, boolean alwaysShow, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { return count; }

    public void addDuringTeleport(Entity entity) { addFreshEntity(entity); }

    /**
     * One level tick: game time and day time, weather timers, due scheduled block ticks, random block ticks
     * (each ticking block with chance randomTickSpeed/4096), block-entity tickers (state.getTicker), then every
     * entity's tick inside EntityTickEvent.Pre/Post; removed entities leave.
     */
    public void tick() {
        gameTime++;
        if (getGameRules().get(GameRules.DO_DAYLIGHT_CYCLE)) dayTime++;
        // Weather here only runs down: once rain ends nothing starts it again, unlike Minecraft's
        // weather cycle, which changes the weather by itself.
        if (clearWeatherTime > 0) clearWeatherTime--;
        if (rainTime > 0 && --rainTime == 0) { raining = false; thundering = false; }
        while (!scheduledTicks.isEmpty() && scheduledTicks.peek().time <= gameTime) {
            ScheduledTick t = scheduledTicks.poll();
            BlockState s = getBlockState(t.pos);
            if (s.is(t.block)) s.tick(this, t.pos, random);
        }
        int speed = getGameRules().get(GameRules.RANDOM_TICK_SPEED);
        if (speed > 0) {
            for (LevelChunk c : loadedChunks()) {
                for (var e : new ArrayList<>(c.getBlockStates().entrySet())) {
                    if (e.getValue().isRandomlyTicking() && random.nextInt(4096) < speed && getBlockState(e.getKey()) == e.getValue()) e.getValue().randomTick(this, e.getKey(), random);
                }
            }
        }
        // Block entities tick before entities here, where Minecraft ticks entities first; no fluid
        // ticks run.
        for (BlockEntity be : blockEntities()) {
            if (!be.isRemoved() && getBlockEntity(be.getBlockPos()) == be) tickBlockEntity(be);
        }
        for (Entity e : getAllEntities()) {
            if (e.isRemoved() || e.level() != this) continue;
            if (NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(e)).isCanceled()) continue;
            if (e instanceof net.minecraft.world.entity.player.Player pl) NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.tick.PlayerTickEvent.Pre(pl));
            e.tick();
            if (e instanceof net.minecraft.world.entity.player.Player pl) NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.tick.PlayerTickEvent.Post(pl));
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(e));
        }
        for (Iterator<Entity> it = entities.values().iterator(); it.hasNext(); ) if (it.next().isRemoved()) it.remove();
    }

    private <T extends BlockEntity> void tickBlockEntity(T be) {
        BlockState state = be.getBlockState();
        BlockEntityTicker<T> ticker = state.getTicker(this, be.getType());
        if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
    }
}
