// Stand-in for Minecraft's BlockEntity: the data at one block position, saved and loaded through ValueOutput/ValueInput.
package net.minecraft.world.level.block.entity;

import org.jetbrains.annotations.Nullable;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.Identifier;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.attachment.AttachmentHolder;

public abstract class BlockEntity extends AttachmentHolder {
    private static final Codec<CompoundTag> TAG = Codec.of(DataResult::success, t -> t instanceof CompoundTag c ? DataResult.success(c) : DataResult.error(() -> "Not a compound: " + t));
    private final BlockEntityType<?> type;
    @Nullable protected Level level;
    protected final BlockPos worldPosition;
    private BlockState blockState;
    protected boolean remove;
    private CompoundTag persistentData;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.blockState = state;
    }

    public BlockEntityType<?> getType() { return type; }

    @Nullable
    public Level getLevel() { return level; }

    public void setLevel(Level level) { this.level = level; }

    public boolean hasLevel() { return level != null; }

    public BlockPos getBlockPos() { return worldPosition; }

    public BlockState getBlockState() { return blockState; }

    public void setBlockState(BlockState state) { blockState = state; }

    /** Marks the chunk as changed; here it only keeps the level's record of changed block entities. */
    public void setChanged() {
        if (level != null) level.blockEntityChanged(worldPosition);
    }

    public boolean isRemoved() { return remove; }

    public void setRemoved() { remove = true; }

    public void clearRemoved() { remove = false; }

    /** NeoForge's free-form data that mods keep on a block entity; saved with it. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    protected void saveAdditional(ValueOutput output) {}

    protected void loadAdditional(ValueInput input) {}

    /** The components that a dropped block item takes from this entity (loot's copy_components). */
    public net.minecraft.core.component.DataComponentMap collectComponents() { return net.minecraft.core.component.DataComponentMap.EMPTY; }

    /** Called before the block holding this entity is removed (containers spill here). */
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {}

    public final void saveWithoutMetadata(ValueOutput output) {
        saveAdditional(output);
        // NeoForge also writes the entity's data attachments and Minecraft its data components
        // here; this stub writes only saveAdditional and the NeoForgeData tag.
        if (persistentData != null && !persistentData.isEmpty()) output.store("NeoForgeData", TAG, persistentData);
    }

    public final CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) {
        TagValueOutput out = TagValueOutput.create();
        saveWithoutMetadata(out);
        return out.buildResult();
    }

    public final CompoundTag saveWithFullMetadata(HolderLookup.Provider registries) {
        CompoundTag tag = saveWithoutMetadata(registries);
        tag.putString("id", BlockEntityType.getKey(type).toString());
        tag.putInt("x", worldPosition.getX());
        tag.putInt("y", worldPosition.getY());
        tag.putInt("z", worldPosition.getZ());
        return tag;
    }

    public final void loadWithComponents(ValueInput input) {
        // Minecraft and NeoForge also read data components and attachments here; this stub reads
        // only NeoForgeData and then loadAdditional.
        persistentData = input.read("NeoForgeData", TAG).orElse(null);
        loadAdditional(input);
    }

    public final void loadWithComponents(CompoundTag tag, HolderLookup.Provider registries) { loadWithComponents(TagValueInput.create(tag)); }

    /** A block entity of the type saved in the tag ("id"), loaded from it; null for an unknown type. */
    @Nullable
    public static BlockEntity loadStatic(BlockPos pos, BlockState state, CompoundTag tag, HolderLookup.Provider registries) {
        BlockEntityType<?> type = tag.getString("id").map(Identifier::tryParse).map(net.minecraft.core.registries.BuiltInRegistries.BLOCK_ENTITY_TYPE::getValue).orElse(null);
        BlockEntity be = type == null ? null : type.create(pos, state);
        // Minecraft catches a failure while creating or loading, logs it and returns null; here
        // such an exception propagates to the caller.
        if (be != null) be.loadWithComponents(tag, registries);
        return be;
    }

    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() { return null; }

    public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return new CompoundTag(); }
}
