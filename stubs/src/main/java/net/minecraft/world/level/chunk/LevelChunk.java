// Stand-in for Minecraft's LevelChunk: a 16-wide column of a level holding its block states, block entities and attachments.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk extends ChunkAccess {
    private final Level level;
    private final ChunkPos pos;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private boolean unsaved;

    public LevelChunk(Level level, ChunkPos pos) { this.level = level; this.pos = pos; }

    public Level getLevel() { return level; }

    public ChunkPos getPos() { return pos; }

    public BlockState getBlockState(BlockPos p) { return blocks.getOrDefault(p, Blocks.AIR.defaultBlockState()); }

    /** Stores the state (air clears the cell); returns the old one. */
    public BlockState setBlockState(BlockPos p, BlockState state) {
        // Unlike Minecraft, which returns null when the state is unchanged, this stub returns the
        // old state, or air, and marks the chunk unsaved anyway.
        BlockState old = state.isAir() ? blocks.remove(p) : blocks.put(p.immutable(), state);
        unsaved = true;
        return old == null ? Blocks.AIR.defaultBlockState() : old;
    }

    /** The stored non-air cells of this chunk. */
    public Map<BlockPos, BlockState> getBlockStates() { return blocks; }

    public BlockEntity getBlockEntity(BlockPos p) { return blockEntities.get(p); }

    public Map<BlockPos, BlockEntity> getBlockEntities() { return blockEntities; }

    public void setBlockEntity(BlockEntity be) { blockEntities.put(be.getBlockPos(), be); unsaved = true; }

    public BlockEntity removeBlockEntity(BlockPos p) { unsaved = true; return blockEntities.remove(p); }

    public void markUnsaved() { unsaved = true; }

    public boolean isUnsaved() { return unsaved; }

    public void setUnsaved(boolean unsaved) { this.unsaved = unsaved; }
}
