// Stand-in for Minecraft's ShearsItem: shears and their mining rules.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class ShearsItem extends Item {
    public ShearsItem(Properties properties) { super(properties.shears()); }

    public static Tool createToolProperties() {
        HolderGetter<Block> blocks = BuiltInRegistries.acquireBootstrapRegistrationLookup(BuiltInRegistries.BLOCK);
        // Unlike Minecraft's shears, no rule here speeds up vines or glow lichen.
        return new Tool(List.of(
                Tool.Rule.minesAndDrops(HolderSet.direct(Blocks.COBWEB.builtInRegistryHolder()), 15.0F),
                Tool.Rule.overrideSpeed(blocks.getOrThrow(BlockTags.LEAVES), 15.0F),
                Tool.Rule.overrideSpeed(blocks.getOrThrow(BlockTags.WOOL), 5.0F)), 1.0F, 1, true);
    }
}
