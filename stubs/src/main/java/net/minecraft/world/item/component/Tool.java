// Stand-in for Minecraft's Tool component: mining rules (speed, correct-for-drops) and damage per block.
package net.minecraft.world.item.component;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.HolderSet;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public record Tool(List<Rule> rules, float defaultMiningSpeed, int damagePerBlock, boolean canDestroyBlocksInCreative) {
    public float getMiningSpeed(BlockState state) {
        for (Rule r : rules) if (r.speed().isPresent() && r.blocks().contains(state.getBlockHolder())) return r.speed().get();
        return defaultMiningSpeed;
    }

    public boolean isCorrectForDrops(BlockState state) {
        for (Rule r : rules) if (r.correctForDrops().isPresent() && r.blocks().contains(state.getBlockHolder())) return r.correctForDrops().get();
        return false;
    }

    /** One rule: the blocks it covers, an optional speed and an optional drops verdict. */
    public record Rule(HolderSet<Block> blocks, Optional<Float> speed, Optional<Boolean> correctForDrops) {
        public static Rule minesAndDrops(HolderSet<Block> blocks, float speed) { return new Rule(blocks, Optional.of(speed), Optional.of(true)); }

        public static Rule deniesDrops(HolderSet<Block> blocks) { return new Rule(blocks, Optional.empty(), Optional.of(false)); }

        public static Rule overrideSpeed(HolderSet<Block> blocks, float speed) { return new Rule(blocks, Optional.of(speed), Optional.empty()); }
    }
}
