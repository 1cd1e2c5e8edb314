// Stand-in for Minecraft's BlockState: one block with one set of property values; calls the block's hooks.
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;

public class BlockState {
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;
    private Map<Property<?>, Map<Comparable<?>, BlockState>> neighbours;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) { this.owner = owner; this.values = Collections.unmodifiableMap(values); }

    /** Links each state to the ones that differ from it by one property value (done once the definition is built). */
    public static void link(List<BlockState> states) {
        Map<Map<Property<?>, Comparable<?>>, BlockState> byValues = new HashMap<>();
        for (BlockState s : states) byValues.put(s.values, s);
        for (BlockState s : states) {
            s.neighbours = new HashMap<>();
            for (Property<?> p : s.values.keySet()) {
                Map<Comparable<?>, BlockState> row = new HashMap<>();
                for (Comparable<?> v : p.getPossibleValues()) {
                    Map<Property<?>, Comparable<?>> m = new HashMap<>(s.values);
                    m.put(p, v);
                    row.put(v, byValues.get(m));
                }
                s.neighbours.put(p, row);
            }
        }
    }

    public Block getBlock() { return owner; }

    public Holder<Block> getBlockHolder() { return owner.builtInRegistryHolder(); }

    public Map<Property<?>, Comparable<?>> getValues() { return values; }

    public boolean hasProperty(Property<?> p) { return values.containsKey(p); }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> p) {
        Comparable<?> v = values.get(p);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + owner);
        return (T) v;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> java.util.Optional<T> getOptionalValue(Property<T> p) { return java.util.Optional.ofNullable((T) values.get(p)); }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> p, V value) {
        Map<Comparable<?>, BlockState> row = neighbours == null ? null : neighbours.get(p);
        if (row == null) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + owner);
        BlockState s = row.get(value);
        if (s == null) throw new IllegalArgumentException("Cannot set property " + p + " to " + value + " on " + owner);
        return s;
    }

    public <T extends Comparable<T>, V extends T> BlockState trySetValue(Property<T> p, V value) { return hasProperty(p) ? setValue(p, value) : this; }

    public boolean is(Block block) { return owner == block; }

    public boolean is(TagKey<Block> tag) { return owner.builtInRegistryHolder().is(tag); }

    public boolean is(Holder<Block> holder) { return holder.value() == owner; }

    public boolean isAir() { return owner.properties().isAir; }

    public boolean liquid() { return owner.properties().liquid; }

    public boolean ignitedByLava() { return owner.properties().ignitedByLava; }

    public boolean canOcclude() { return owner.properties().canOcclude; }

    /**
     * These values come straight from the block's properties, while Minecraft derives
     * blocksMotion, isSolid and isSolidRender from the state's collision and occlusion shapes, so
     * slabs and other partial blocks may answer differently here.
     */
    public boolean blocksMotion() { return owner.properties().hasCollision && !isAir() && !liquid(); }

    public boolean isSolid() { return blocksMotion(); }

    public boolean isSolidRender() { return canOcclude() && blocksMotion(); }

    public boolean canBeReplaced() { return owner.canBeReplaced(this); }

    public boolean requiresCorrectToolForDrops() { return owner.properties().requiresCorrectToolForDrops; }

    public int getLightEmission() { return owner.properties().lightEmission.applyAsInt(this); }

    public float getDestroySpeed(Level level, BlockPos pos) { return owner.getDestroySpeed(this, level, pos); }

    public float getExplosionResistance() { return owner.getExplosionResistance(); }

    public SoundType getSoundType() { return owner.properties().soundType; }

    public MapColor getMapColor(Level level, BlockPos pos) { return owner.properties().mapColor; }

    public PushReaction getPistonPushReaction() { return owner.properties().pushReaction; }

    public FluidState getFluidState() { return owner.getFluidState(this); }

    public boolean hasBlockEntity() { return owner instanceof EntityBlock; }

    /** The block's ticker for a block entity of this type (typed by the caller, as the host's callers use it). */
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockEntityType<?> type) {
        return owner instanceof EntityBlock eb ? eb.getTicker(level, this, (BlockEntityType<T>) type) : null;
    }

    public boolean isRandomlyTicking() { return owner.isRandomlyTicking(this); }

    public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) { owner.randomTick(this, level, pos, random); }

    public void tick(ServerLevel level, BlockPos pos, RandomSource random) { owner.tick(this, level, pos, random); }

    public boolean canSurvive(Level level, BlockPos pos) { return owner.canSurvive(this, level, pos); }

    public InteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return owner.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) { return owner.useWithoutItem(this, level, hit.getBlockPos(), player, hit); }

    public void onPlace(Level level, BlockPos pos, BlockState old, boolean movedByPiston) { owner.onPlace(this, level, pos, old, movedByPiston); }

    public void affectNeighborsAfterRemoval(ServerLevel level, BlockPos pos, boolean movedByPiston) { owner.affectNeighborsAfterRemoval(this, level, pos, movedByPiston); }

    public void handleNeighborChanged(Level level, BlockPos pos, Block neighborBlock, @Nullable Orientation orientation, boolean movedByPiston) {
        owner.neighborChanged(this, level, pos, neighborBlock, orientation, movedByPiston);
    }

    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) { return owner.isFaceSturdy(this, level, pos, face); }

    public void onExplosionHit(ServerLevel level, BlockPos pos, Explosion explosion) { owner.onExplosionHit(this, level, pos, explosion); }

    public void onCaughtFire(Level level, BlockPos pos, Direction face, LivingEntity igniter) { owner.onCaughtFire(this, level, pos, face, igniter); }

    public List<ItemStack> getDrops(LootParams.Builder params) { return owner.getDrops(this, params); }

    /**
     * This always gives the block's plain item and ignores the level, the position and
     * includeData; Minecraft asks the block, which may choose another item and, with includeData,
     * add the block entity's saved data.
     */
    public ItemStack getCloneItemStack(Level level, BlockPos pos, boolean includeData) { return new ItemStack(owner.asItem()); }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder(owner.toString());
        if (!values.isEmpty()) {
            b.append('[');
            values.forEach((p, v) -> b.append(p.getName()).append('=').append(v).append(','));
            b.setCharAt(b.length() - 1, ']');
        }
        return b.toString();
    }
}
