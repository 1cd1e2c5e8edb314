// Stand-in for Minecraft's BlockBehaviour: a block's properties and the hooks the host calls through its states.
package net.minecraft.world.level.block.state;

import java.util.List;
import java.util.function.ToIntFunction;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties properties;
    protected final float explosionResistance;
    protected final boolean isRandomlyTicking;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
        this.explosionResistance = properties.explosionResistance;
        this.isRandomlyTicking = properties.isRandomlyTicking;
    }

    public Properties properties() { return properties; }

    // ---- hooks; subclasses override them, the host calls them through BlockState ----

    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) { return InteractionResult.TRY_WITH_EMPTY_HAND; }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) { return InteractionResult.PASS; }

    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {}

    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {}

    /** A neighbour changed to a state of {@code neighborBlock} (the orientation is not given here). */
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, @Nullable Orientation orientation, boolean movedByPiston) {}

    /** A scheduled block tick (Level.scheduleTick). */
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}

    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}

    protected boolean isRandomlyTicking(BlockState state) { return isRandomlyTicking; }

    protected boolean canBeReplaced(BlockState state) { return properties.replaceable; }

    protected boolean canSurvive(BlockState state, Level level, BlockPos pos) { return true; }

    protected FluidState getFluidState(BlockState state) { return Fluids.EMPTY.defaultFluidState(); }

    /**
     * A face is sturdy here exactly when the state renders solid; Minecraft instead tests the face
     * against the block's support shape, so partial blocks can answer differently.
     */
    protected boolean isFaceSturdy(BlockState state, BlockGetter level, BlockPos pos, Direction face) { return state.isSolidRender(); }

    /**
     * This is empty, unlike Minecraft, whose default drops the block's loot and sets the block to
     * air when the explosion breaks blocks; here a block that does not override this hook is
     * neither dropped nor removed by it.
     */
    protected void onExplosionHit(BlockState state, ServerLevel level, BlockPos pos, Explosion explosion) {}

    protected float getDestroySpeed(BlockState state, Level level, BlockPos pos) { return properties.destroyTime; }

    /** The block's loot: its loot table ({@code <ns>:blocks/<path>}) rolled with the given parameters. */
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        ResourceKey<LootTable> table = getLootTable();
        if (table == null) return List.of();
        ServerLevel level = params.getLevel();
        LootParams lp = params.withParameter(LootContextParams.BLOCK_STATE, state).create(LootContextParamSets.BLOCK);
        return level.getServer().reloadableRegistries().getLootTable(table).getRandomItems(lp);
    }

    /**
     * When the block has no table this gives null, where Minecraft's getLootTable gives an empty
     * Optional.
     */
    public ResourceKey<LootTable> getLootTable() {
        if (properties.noLootTable || properties.id == null) return null;
        if (properties.lootFrom != null) return properties.lootFrom.getLootTable();
        return ResourceKey.create(net.minecraft.core.registries.Registries.LOOT_TABLE, properties.id.identifier().withPrefix("blocks/"));
    }

    /** The builder of a block's properties. */
    public static class Properties {
        public ResourceKey<Block> id;
        public MapColor mapColor = MapColor.NONE;
        public boolean hasCollision = true;
        public SoundType soundType = SoundType.STONE;
        public ToIntFunction<BlockState> lightEmission = s -> 0;
        public float explosionResistance;
        public float destroyTime;
        public boolean requiresCorrectToolForDrops;
        public boolean isRandomlyTicking;
        public boolean canOcclude = true;
        public boolean isAir;
        public boolean ignitedByLava;
        public boolean liquid;
        public boolean replaceable;
        public boolean noLootTable;
        public BlockBehaviour lootFrom;
        public PushReaction pushReaction = PushReaction.NORMAL;
        public float friction = 0.6f;

        private Properties() {}

        public static Properties of() { return new Properties(); }

        public static Properties ofFullCopy(BlockBehaviour b) {
            Properties o = b.properties, p = new Properties();
            p.mapColor = o.mapColor; p.hasCollision = o.hasCollision; p.soundType = o.soundType; p.lightEmission = o.lightEmission;
            p.explosionResistance = o.explosionResistance; p.destroyTime = o.destroyTime; p.requiresCorrectToolForDrops = o.requiresCorrectToolForDrops;
            p.isRandomlyTicking = o.isRandomlyTicking; p.canOcclude = o.canOcclude; p.isAir = o.isAir; p.ignitedByLava = o.ignitedByLava;
            p.liquid = o.liquid; p.replaceable = o.replaceable; p.pushReaction = o.pushReaction; p.friction = o.friction;
            return p;
        }

        /**
         * Minecraft's legacy copy takes fewer fields than its full copy; here the two give the
         * same result.
         */
        public static Properties ofLegacyCopy(BlockBehaviour b) { return ofFullCopy(b); }

        public Properties setId(ResourceKey<Block> id) { this.id = id; return this; }

        public ResourceKey<Block> id() { return id; }

        public Properties mapColor(MapColor c) { mapColor = c; return this; }

        public Properties noCollision() { hasCollision = false; canOcclude = false; return this; }

        public Properties noOcclusion() { canOcclude = false; return this; }

        public Properties friction(float f) { friction = f; return this; }

        public Properties sound(SoundType s) { soundType = s; return this; }

        public Properties lightLevel(ToIntFunction<BlockState> f) { lightEmission = f; return this; }

        public Properties strength(float destroy, float resistance) { destroyTime = destroy; explosionResistance = Math.max(0f, resistance); return this; }

        public Properties strength(float both) { return strength(both, both); }

        public Properties instabreak() { return strength(0f); }

        public Properties destroyTime(float t) { destroyTime = t; return this; }

        public Properties explosionResistance(float r) { explosionResistance = Math.max(0f, r); return this; }

        public Properties randomTicks() { isRandomlyTicking = true; return this; }

        public Properties requiresCorrectToolForDrops() { requiresCorrectToolForDrops = true; return this; }

        public Properties air() { isAir = true; return this; }

        public Properties ignitedByLava() { ignitedByLava = true; return this; }

        public Properties liquid() { liquid = true; return this; }

        public Properties replaceable() { replaceable = true; return this; }

        public Properties noLootTable() { noLootTable = true; return this; }

        public Properties overrideLootTable(BlockBehaviour from) { lootFrom = from; return this; }

        public Properties pushReaction(PushReaction r) { pushReaction = r; return this; }

        /**
         * These three only return the builder; in Minecraft, forceSolidOn makes states count as
         * solid, noTerrainParticles stops break and landing particles, and dynamicShape stops
         * shape caching.
         */
        public Properties forceSolidOn() { return this; }

        public Properties noTerrainParticles() { return this; }

        public Properties dynamicShape() { return this; }
    }
}
