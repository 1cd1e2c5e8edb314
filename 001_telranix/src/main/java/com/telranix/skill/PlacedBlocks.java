/*
 * Keeps the positions of player-placed blocks as packed longs in a hash set, so add, remove and
 * contains each convert a BlockPos with asLong. The set is saved under "placed" as a list of
 * longs, and loading rebuilds it from that list.
 */
package com.telranix.skill;

import com.mojang.serialization.Codec;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.common.util.ValueIOSerializable;

/**
 * Positions of player-placed blocks, stored as packed longs and saved as a list.
 */
public class PlacedBlocks implements ValueIOSerializable {

    private static final Codec<List<Long>> CODEC = Codec.LONG.listOf();

    private final LongOpenHashSet positions = new LongOpenHashSet();

    public boolean add(BlockPos pos) {
        // Returns false when the position is already tracked.
        return positions.add(pos.asLong());
    }

    /** Removes the position, reporting whether the block was player-placed. */
    public boolean remove(BlockPos pos) {
        return positions.remove(pos.asLong());
    }

    public boolean contains(BlockPos pos) {
        return positions.contains(pos.asLong());
    }

    @Override
    public void serialize(ValueOutput output) {
        List<Long> list = new ArrayList<>(positions.size());
        // The saved list follows the set's iteration order, which does not matter because loading
        // only refills a set.
        positions.forEach(list::add);
        output.store("placed", CODEC, list);
    }

    @Override
    public void deserialize(ValueInput input) {
        // Clearing first makes a load replace the current contents instead of merging with them;
        // with no saved list the set stays empty.
        positions.clear();
        input.read("placed", CODEC).ifPresent(list -> list.forEach(positions::add));
    }
}
