// Stand-in for Minecraft's Level: a dimension's blocks (by position, air by default), block entities, entities, time, weather, light and game rules.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import org.jetbrains.annotations.Nullable;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));
    public static final Codec<ResourceKey<Level>> RESOURCE_KEY_CODEC = Identifier.CODEC.xmap(id -> ResourceKey.create(Registries.DIMENSION, id), ResourceKey::identifier);
    public static final int MIN_Y = -64, MAX_Y = 320;
    /** A box holding the whole level, for "every entity of this class". */
    protected static final AABB EVERYWHERE = new AABB(-3.0E7, -3.0E7, -3.0E7, 3.0E7, 3.0E7, 3.0E7);

    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    protected final RandomSource random = RandomSource.create();
    protected long gameTime;
    protected long dayTime;
    protected boolean raining, thundering;
    protected int clearWeatherTime, rainTime;
    protected final GameRules gameRules = new GameRules();
    private final DamageSources damageSources = new DamageSources();
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    /** Positions of blocks that give light, for the block-light rule. */
    private final Set<BlockPos> lightSources = new HashSet<>();
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();

    protected Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
        // Only the nether is made without sky light here; in Minecraft the end has none either, so
        // getSkyLight gives 15 in the open end where the real game gives 0.
        this.dimensionType = new DimensionType(dimension != NETHER, dimension == OVERWORLD ? Optional.of(WorldClock.OVERWORLD) : Optional.empty());
    }

    public ResourceKey<Level> dimension() { return dimension; }

    public DimensionType dimensionType() { return dimensionType; }

    @Override
    public abstract boolean isClientSide();

    public long getGameTime() { return gameTime; }

    public long getDayTime() { return dayTime; }

    @Override
    public RandomSource getRandom() { return random; }

    public GameRules getGameRules() { return gameRules; }

    public DamageSources damageSources() { return damageSources; }

    public RegistryAccess registryAccess() { return RegistryAccess.HOST; }

    public int getMinY() { return MIN_Y; }

    public int getMaxY() { return MAX_Y; }

    // ---- blocks ----

    public LevelChunk getChunkAt(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4); }

    /** The chunk, made (and its load event posted) the first time it is asked for. */
    public LevelChunk getChunk(int x, int z) {
        long key = new ChunkPos(x, z).toLong();
        LevelChunk c = chunks.get(key);
        if (c == null) {
            c = new LevelChunk(this, new ChunkPos(x, z));
            chunks.put(key, c);
            NeoForge.EVENT_BUS.post(new ChunkEvent.Load(c, this, true));
        }
        return c;
    }

    public List<LevelChunk> loadedChunks() { return new ArrayList<>(chunks.values()); }

    /**
     * Always true, as hasChunkAt is, since chunks are made on first use; Minecraft answers from
     * the chunks actually loaded.
     */
    public boolean isLoaded(BlockPos pos) { return true; }

    public boolean hasChunkAt(BlockPos pos) { return true; }

    /**
     * Only y is checked, from -64 up to but not including 320; Minecraft also rejects x or z
     * outside the horizontal world limits.
     */
    public boolean isInWorldBounds(BlockPos pos) { return pos.getY() >= MIN_Y && pos.getY() < MAX_Y; }

    @Override
    public BlockState getBlockState(BlockPos pos) { return isInWorldBounds(pos) ? getChunkAt(pos).getBlockState(pos) : Blocks.AIR.defaultBlockState(); }

    @Override
    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    public boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, Block.UPDATE_ALL); }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) { return setBlock(pos, state, flags, 512); }

    /**
     * Stores the state. When the block changes: the old block entity's preRemoveSideEffects, the old block's
     * affectNeighborsAfterRemoval, a new block entity for an EntityBlock, the new block's onPlace; with
     * UPDATE_NEIGHBORS the six neighbours get neighborChanged.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (!isInWorldBounds(pos)) return false;
        pos = pos.immutable();
        LevelChunk chunk = getChunkAt(pos);
        BlockState old = chunk.getBlockState(pos);
        if (old == state) return false;
        boolean sameBlock = old.getBlock() == state.getBlock();
        BlockEntity oldBe = chunk.getBlockEntity(pos);
        if (oldBe != null && !sameBlock && !isClientSide()) oldBe.preRemoveSideEffects(pos, old);
        chunk.setBlockState(pos, state);
        if (state.getLightEmission() > 0) lightSources.add(pos); else lightSources.remove(pos);
        if (!sameBlock) {
            if (oldBe != null) {
                chunk.removeBlockEntity(pos);
                oldBe.setRemoved();
            }
            if (!isClientSide() && this instanceof ServerLevel sl) old.affectNeighborsAfterRemoval(sl, pos, (flags & Block.UPDATE_MOVE_BY_PISTON) != 0);
        }
        if (!isClientSide()) state.onPlace(this, pos, old, (flags & Block.UPDATE_MOVE_BY_PISTON) != 0);
        if (getBlockState(pos) != state) return true;
        if (state.getBlock() instanceof EntityBlock eb) {
            BlockEntity be = chunk.getBlockEntity(pos);
            if (be == null) {
                be = eb.newBlockEntity(pos, state);
                if (be != null) setBlockEntity(be);
            } else {
                be.setBlockState(state);
            }
        }
        // recursionLeft is only tested, never lowered or passed on, and neighbours get
        // neighborChanged but never updateShape, which Minecraft also runs unless
        // UPDATE_KNOWN_SHAPE is set.
        if ((flags & Block.UPDATE_NEIGHBORS) != 0 && recursionLeft > 0) updateNeighborsAt(pos, old.getBlock());
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
        // When the fluid here is a source, the current state is set again, so nothing changes and
        // false comes back; Minecraft puts the fluid's own block in place instead.
        return setBlock(pos, getFluidState(pos).isSource() ? getBlockState(pos) : Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | (movedByPiston ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    public boolean destroyBlock(BlockPos pos, boolean drop) { return destroyBlock(pos, drop, null); }

    /** Breaks the block: its drops (loot, with no tool) when {@code drop}, then air. */
    public boolean destroyBlock(BlockPos pos, boolean drop, @Nullable Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        levelEvent(2001, pos, 0);
        if (drop) Block.dropResources(state, this, pos, getBlockEntity(pos), breaker, ItemStack.EMPTY);
        // Always air, so a waterlogged block loses its water; Minecraft leaves the fluid's block
        // behind.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** Tells the six neighbours of {@code pos} that the block there changed. */
    public void updateNeighborsAt(BlockPos pos, Block changed) {
        for (Direction d : Direction.values()) {
            BlockPos n = pos.relative(d);
            BlockState s = getBlockState(n);
            if (!s.isAir()) s.handleNeighborChanged(this, n, changed, null, false);
        }
    }

    /** Redstone, plainly: a redstone block beside the position powers it. */
    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction d : Direction.values()) if (getBlockState(pos.relative(d)).is(Blocks.REDSTONE_BLOCK)) return true;
        return false;
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        BlockEntity be = getChunkAt(pos).getBlockEntity(pos);
        return be == null || be.isRemoved() ? null : be;
    }

    public void setBlockEntity(BlockEntity be) {
        be.setLevel(this);
        be.clearRemoved();
        getChunkAt(be.getBlockPos()).setBlockEntity(be);
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = getChunkAt(pos).removeBlockEntity(pos);
        if (be != null) be.setRemoved();
    }

    /** Every block entity of the level, in no fixed order. */
    public List<BlockEntity> blockEntities() {
        List<BlockEntity> out = new ArrayList<>();
        for (LevelChunk c : chunks.values()) out.addAll(c.getBlockEntities().values());
        return out;
    }

    public void blockEntityChanged(BlockPos pos) { getChunkAt(pos).markUnsaved(); }

    /** Clients are not sent block updates here. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {}

    public boolean mayInteract(Entity entity, BlockPos pos) { return true; }

    /** No block in the box stops movement (entities are not counted). */
    public boolean noCollision(@Nullable Entity entity, AABB box) {
        // Any state that blocks motion counts as a whole cube; Minecraft tests the blocks'
        // collision shapes.
        for (BlockPos p : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ), BlockPos.containing(box.maxX - 1e-7, box.maxY - 1e-7, box.maxZ - 1e-7))) {
            if (getBlockState(p).blocksMotion()) return false;
        }
        return true;
    }

    public boolean noCollision(AABB box) { return noCollision(null, box); }

    // ---- saving: blocks, block entities and chunk attachments as one tag ----

    public CompoundTag saveChunks() {
        CompoundTag out = new CompoundTag();
        out.putLong("GameTime", gameTime);
        out.putLong("DayTime", dayTime);
        out.putBoolean("Raining", raining);
        out.putBoolean("Thundering", thundering);
        out.putInt("RainTime", rainTime);
        ListTag list = new ListTag();
        for (LevelChunk c : chunks.values()) {
            CompoundTag ct = new CompoundTag();
            ct.putInt("x", c.getPos().x());
            ct.putInt("z", c.getPos().z());
            ListTag blocks = new ListTag();
            for (Map.Entry<BlockPos, BlockState> e : c.getBlockStates().entrySet()) {
                CompoundTag b = writeState(e.getValue());
                b.putInt("x", e.getKey().getX());
                b.putInt("y", e.getKey().getY());
                b.putInt("z", e.getKey().getZ());
                blocks.add(b);
            }
            ct.put("blocks", blocks);
            ListTag bes = new ListTag();
            for (BlockEntity be : c.getBlockEntities().values()) bes.add(be.saveWithFullMetadata(registryAccess()));
            ct.put("block_entities", bes);
            CompoundTag att = c.serializeAttachments(registryAccess());
            if (att != null) ct.put("attachments", att);
            list.add(ct);
        }
        out.put("chunks", list);
        return out;
    }

    /** Puts saved chunks back (no placement hooks run), then posts ChunkEvent.Load for each, as a level loaded from disk. */
    public void loadChunks(CompoundTag tag) {
        gameTime = tag.getLongOr("GameTime", gameTime);
        dayTime = tag.getLongOr("DayTime", dayTime);
        raining = tag.getBooleanOr("Raining", false);
        thundering = tag.getBooleanOr("Thundering", false);
        rainTime = tag.getIntOr("RainTime", 0);
        List<LevelChunk> loaded = new ArrayList<>();
        for (Tag t : tag.getListOrEmpty("chunks")) {
            if (!(t instanceof CompoundTag ct)) continue;
            ChunkPos cp = new ChunkPos(ct.getIntOr("x", 0), ct.getIntOr("z", 0));
            LevelChunk c = new LevelChunk(this, cp);
            chunks.put(cp.toLong(), c);
            for (Tag bt : ct.getListOrEmpty("blocks")) {
                if (!(bt instanceof CompoundTag b)) continue;
                BlockPos p = new BlockPos(b.getIntOr("x", 0), b.getIntOr("y", 0), b.getIntOr("z", 0));
                BlockState s = readState(b);
                c.setBlockState(p, s);
                if (s.getLightEmission() > 0) lightSources.add(p);
            }
            for (Tag bt : ct.getListOrEmpty("block_entities")) {
                if (!(bt instanceof CompoundTag b)) continue;
                BlockPos p = new BlockPos(b.getIntOr("x", 0), b.getIntOr("y", 0), b.getIntOr("z", 0));
                BlockEntity be = BlockEntity.loadStatic(p, c.getBlockState(p), b, registryAccess());
                if (be != null) { be.setLevel(this); c.setBlockEntity(be); }
            }
            ct.getCompound("attachments").ifPresent(a -> c.deserializeAttachments(registryAccess(), a));
            c.setUnsaved(false);
            loaded.add(c);
        }
        for (LevelChunk c : loaded) NeoForge.EVENT_BUS.post(new ChunkEvent.Load(c, this, false));
    }

    private static CompoundTag writeState(BlockState s) {
        CompoundTag t = new CompoundTag();
        t.putString("Name", BuiltInRegistries.BLOCK.getKey(s.getBlock()).toString());
        CompoundTag props = new CompoundTag();
        s.getValues().forEach((p, v) -> props.putString(p.getName(), name(p, v)));
        if (!props.isEmpty()) t.put("Properties", props);
        return t;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String name(Property<T> p, Comparable<?> v) { return p.getName((T) v); }

    private static BlockState readState(CompoundTag t) {
        Block block = BuiltInRegistries.BLOCK.getValue(Identifier.parse(t.getStringOr("Name", "minecraft:air")));
        BlockState s = block.defaultBlockState();
        CompoundTag props = t.getCompoundOrEmpty("Properties");
        for (String key : props.keySet()) {
            Property<?> p = block.getStateDefinition().getProperty(key);
            if (p != null) s = withValue(s, p, props.getStringOr(key, ""));
        }
        return s;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState s, Property<T> p, String value) {
        return p.getValue(value).map(v -> s.setValue(p, v)).orElse(s);
    }

    // ---- light: the rule is sky light 15 where nothing opaque is above (less 11 at night), block light = emission − distance ----

    public boolean canSeeSky(BlockPos pos) {
        for (int y = pos.getY() + 1; y < MAX_Y; y++) {
            BlockState s = getBlockState(new BlockPos(pos.getX(), y, pos.getZ()));
            if (s.canOcclude() && !s.isAir()) return false;
        }
        return true;
    }

    public boolean isNight() { long t = Math.floorMod(dayTime, 24000L); return t >= 13000 && t < 23000; }

    /**
     * Jumps between 0, 3 and 11, with no dusk and nothing extra for thunder; Minecraft darkens
     * gradually with the sun's angle, rain and thunder.
     */
    public int getSkyDarken() { return isNight() ? 11 : raining ? 3 : 0; }

    public boolean isBrightOutside() { return dimensionType.hasSkyLight() && getSkyDarken() < 4; }

    public int getSkyLight(BlockPos pos) { return dimensionType.hasSkyLight() && canSeeSky(pos) ? 15 : 0; }

    public int getBlockLight(BlockPos pos) {
        int best = 0;
        // Light passes through walls here, falling by one per Manhattan step; Minecraft's light
        // engine stops it at opaque blocks.
        for (BlockPos s : lightSources) best = Math.max(best, getBlockState(s).getLightEmission() - s.distManhattan(pos));
        return best;
    }

    public int getRawBrightness(BlockPos pos, int darken) { return Math.max(getBlockLight(pos), getSkyLight(pos) - darken); }

    public int getMaxLocalRawBrightness(BlockPos pos) { return getRawBrightness(pos, getSkyDarken()); }

    // ---- weather ----

    public boolean isRaining() { return raining; }

    public boolean isThundering() { return thundering; }

    /**
     * The biome is not consulted, so cold or dry places count as raining; Minecraft also checks
     * the heightmap and the biome's precipitation.
     */
    public boolean isRainingAt(BlockPos pos) { return raining && canSeeSky(pos); }

    // ---- entities ----

    /** Adds the entity unless a join listener cancels it. */
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.containsKey(entity.getId())) return false;
        entity.setLevel(this);
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entities.put(entity.getId(), entity);
        return true;
    }

    /**
     * Only the entity itself is added, not its passengers; Minecraft adds it together with all its
     * passengers.
     */
    public boolean addFreshEntityWithPassengers(Entity entity) { return addFreshEntity(entity); }

    /** Takes the entity out of this level (logout, a move to another level). */
    public boolean removeEntity(Entity entity) { return entities.remove(entity.getId()) != null; }

    /** The entities in the level that are not removed (players included). */
    public List<Entity> getAllEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities.values()) if (!e.isRemoved()) out.add(e);
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : getAllEntities()) if (type.isInstance(e) && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        return getEntitiesOfClass(Entity.class, box, e -> e != except && filter.test(e));
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box) { return getEntities(except, box, e -> true); }

    @Nullable
    public Entity getEntity(int id) {
        Entity e = entities.get(id);
        return e == null || e.isRemoved() ? null : e;
    }

    @Nullable
    public Entity getEntity(UUID id) {
        for (Entity e : getAllEntities()) if (e.getUUID().equals(id)) return e;
        return null;
    }

    public List<? extends Player> players() { return getEntitiesOfClass(Player.class, EVERYWHERE); }

    @Nullable
    public Player getPlayerByUUID(UUID id) {
        for (Player p : players()) if (p.getUUID().equals(id)) return p;
        return null;
    }

    @Nullable
    public Player getNearestPlayer(Entity from, double range) {
        Player best = null;
        double bestD = range < 0 ? Double.MAX_VALUE : range * range;
        for (Player p : players()) {
            double d = p.distanceToSqr(from.getX(), from.getY(), from.getZ());
            if (p != from && !p.isSpectator() && d < bestD) { bestD = d; best = p; }
        }
        return best;
    }

    // ---- ray casts and explosions ----

    /** Walks the segment cell by cell and returns the first block (or fluid, by the context) it enters. */
    public BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.getFrom(), to = ctx.getTo();
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        int x = (int) Math.floor(from.x), y = (int) Math.floor(from.y), z = (int) Math.floor(from.z);
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tdx = sx == 0 ? Double.MAX_VALUE : 1 / Math.abs(dx), tdy = sy == 0 ? Double.MAX_VALUE : 1 / Math.abs(dy), tdz = sz == 0 ? Double.MAX_VALUE : 1 / Math.abs(dz);
        double tx = sx == 0 ? Double.MAX_VALUE : tdx * (sx > 0 ? x + 1 - from.x : from.x - x);
        double ty = sy == 0 ? Double.MAX_VALUE : tdy * (sy > 0 ? y + 1 - from.y : from.y - y);
        double tz = sz == 0 ? Double.MAX_VALUE : tdz * (sz > 0 ? z + 1 - from.z : from.z - z);
        double t = 0;
        Direction face = Direction.getApproximateNearest(-dx, -dy, -dz);
        while (t <= 1) {
            BlockPos p = new BlockPos(x, y, z);
            // The hit point is where the segment enters the cell; Minecraft clips against the
            // block's shape inside the cell.
            if (ctx.hits(getBlockState(p), getFluidState(p))) return new BlockHitResult(from.add(dx * t, dy * t, dz * t), face, p, t == 0);
            if (tx <= ty && tx <= tz) { t = tx; tx += tdx; x += sx; face = sx > 0 ? Direction.WEST : Direction.EAST; }
            else if (ty <= tz) { t = ty; ty += tdy; y += sy; face = sy > 0 ? Direction.DOWN : Direction.UP; }
            else { t = tz; tz += tdz; z += sz; face = sz > 0 ? Direction.NORTH : Direction.SOUTH; }
        }
        return BlockHitResult.miss(to, Direction.getApproximateNearest(dx, dy, dz), BlockPos.containing(to));
    }

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT, TRIGGER }

    public ServerExplosion explode(@Nullable Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        return explode(source, null, x, y, z, radius, false, interaction);
    }

    public ServerExplosion explode(@Nullable Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        return explode(source, null, x, y, z, radius, fire, interaction);
    }

    /** Runs an explosion here (server side only): see ServerExplosion. */
    public ServerExplosion explode(@Nullable Entity source, @Nullable DamageSource damage, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        if (!(this instanceof ServerLevel sl)) return null;
        ServerExplosion e = new ServerExplosion(sl, source, damage, new Vec3(x, y, z), radius, fire, interaction);
        e.explode();
        return e;
    }

    // ---- effects the stand-in does not show ----

    public void levelEvent(int type, BlockPos pos, int data) {}

    public void levelEvent(@Nullable Entity source, int type, BlockPos pos, int data) {}

    public void playSound(@Nullable Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    public void playSound(@Nullable Entity except, BlockPos pos, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {}

    public void playSound(@Nullable Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    public void playSound(@Nullable Entity except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {}

    public void playSound(@Nullable Entity except, BlockPos pos, SoundEvent sound, SoundSource source) {}

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {}

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}

    public void addAlwaysVisibleParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}
}
