/*
 * Decides which skill a broken block levels and its base XP grant, using the block state and the
 * kind of tool in the breaking player's main hand. classify tests cases in a fixed order and the
 * first match wins: crops by ripeness, then single plant blocks and the flower tag for Herbalism,
 * logs and mushroom blocks for Woodcutting, and last the tool-gated Mining and Excavation checks.
 * Mining amounts come from miningXp, which checks ore tags before named blocks and falls back to a
 * hardness formula.
 */
package com.telranix.skill;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.Tags;

/**
 * The gathering rules: which skill a broken block levels and how much XP it grants.
 */
public final class GatherRules {

    /**
     * @param skill the skill the break levels
     * @param xp    the grant before modifiers
     */
    public record Gain(Skill skill, float xp) {}

    private GatherRules() {}

    /** A crop block that has reached full age and is ready for the harvest. */
    public static boolean isMatureCrop(BlockState state) {
        Block block = state.getBlock();
        if (block instanceof CropBlock crop) {
            return crop.isMaxAge(state);
        } else if (block instanceof NetherWartBlock) {
            // Nether wart and cocoa are read through their own AGE properties against fixed ripe
            // thresholds; any other block is never counted as a ripe crop.
            return state.getValue(NetherWartBlock.AGE) >= 3;
        } else if (block instanceof CocoaBlock) {
            return state.getValue(CocoaBlock.AGE) >= 2;
        }
        return false;
    }

    /**
     * The grant for breaking this block, or null if the break levels
     * nothing.
     */
    public static Gain classify(BlockState state, Player player) {
        Block block = state.getBlock();
        // The tool kind is looked up once but only used by the Mining and Shovel branches;
        // comparing it with == still works if no kind is recognised.
        ToolKind tool = ToolKind.of(player.getMainHandItem());
        // Only ripe crops grant Herbalism; unripe ones grant nothing.
        if (isMatureCrop(state)) {
            // Ripe nether wart grants 50 and every other ripe crop, cocoa included, grants 30.
            return new Gain(Skill.HERBALISM, block instanceof NetherWartBlock ? 50 : 30);
        } else if (block instanceof CropBlock
                || block instanceof NetherWartBlock || block instanceof CocoaBlock) {
            // Returning here keeps an unripe crop from reaching the later tag and tool checks, so
            // it can never grant another skill.
            return null;
        }
        if (block == Blocks.MELON || block == Blocks.PUMPKIN) {
            return new Gain(Skill.HERBALISM, 20);
        } else if (block == Blocks.SUGAR_CANE || block == Blocks.CACTUS) {
            return new Gain(Skill.HERBALISM, 30);
        } else if (block == Blocks.BAMBOO || block == Blocks.VINE
                || block == Blocks.KELP || block == Blocks.KELP_PLANT) {
            return new Gain(Skill.HERBALISM, 10);
        } else if (block == Blocks.BROWN_MUSHROOM || block == Blocks.RED_MUSHROOM
                || block == Blocks.LILY_PAD) {
            return new Gain(Skill.HERBALISM, 50);
        } else if (state.is(BlockTags.FLOWERS) && !state.is(BlockTags.LEAVES)) {
            return new Gain(Skill.HERBALISM, 50);
        } else if (block == Blocks.TALL_GRASS || block == Blocks.LARGE_FERN) {
            return new Gain(Skill.HERBALISM, 50);
        } else if (block == Blocks.SHORT_GRASS || block == Blocks.FERN
                || block == Blocks.SEAGRASS || block == Blocks.TALL_SEAGRASS) {
            return new Gain(Skill.HERBALISM, 10);
        } else if (block == Blocks.DEAD_BUSH) {
            return new Gain(Skill.HERBALISM, 30);
        } else if (block == Blocks.FIREFLY_BUSH) {
            return new Gain(Skill.HERBALISM, 15);
        } else if (block == Blocks.BUSH) {
            return new Gain(Skill.HERBALISM, 11);
        } else if (block == Blocks.TALL_DRY_GRASS) {
            return new Gain(Skill.HERBALISM, 12);
        } else if (block == Blocks.SHORT_DRY_GRASS) {
            return new Gain(Skill.HERBALISM, 6);
        } else if (state.is(BlockTags.LOGS)) {
            // Logs level Woodcutting whatever the player holds, because this branch comes before
            // any tool test.
            return new Gain(Skill.WOODCUTTING, 70);
        } else if (block == Blocks.BROWN_MUSHROOM_BLOCK || block == Blocks.RED_MUSHROOM_BLOCK) {
            return new Gain(Skill.WOODCUTTING, 70);
        } else if (tool == ToolKind.PICKAXE && state.is(BlockTags.MINEABLE_WITH_PICKAXE)
                && player.hasCorrectToolForDrops(state)) {
            return new Gain(Skill.MINING, miningXp(state));
        } else if (tool == ToolKind.SHOVEL && state.is(BlockTags.MINEABLE_WITH_SHOVEL)) {
            return new Gain(Skill.EXCAVATION,
                    block == Blocks.SNOW || block == Blocks.SNOW_BLOCK ? 20 : 40);
        }
        // Anything unmatched, including blocks broken with the wrong tool, levels nothing.
        return null;
    }

    /** The Mining grant for a block, by ore tag, then by block and hardness. */
    private static float miningXp(BlockState state) {
        // The specific ore tags run from the highest grant down, and the generic ORES tag only
        // catches ores missing from all of them.
        if (state.is(Tags.Blocks.ORES_NETHERITE_SCRAP)) return 1500;
        if (state.is(Tags.Blocks.ORES_EMERALD)) return 1000;
        if (state.is(Tags.Blocks.ORES_DIAMOND)) return 750;
        if (state.is(Tags.Blocks.ORES_LAPIS)) return 400;
        if (state.is(Tags.Blocks.ORES_GOLD)) return 350;
        if (state.is(Tags.Blocks.ORES_IRON)) return 250;
        if (state.is(Tags.Blocks.ORES_REDSTONE)) return 150;
        if (state.is(Tags.Blocks.ORES_COPPER)) return 100;
        if (state.is(Tags.Blocks.ORES_QUARTZ)) return 100;
        if (state.is(Tags.Blocks.ORES_COAL)) return 100;
        if (state.is(Tags.Blocks.ORES)) return 200;
        Block block = state.getBlock();
        if (block == Blocks.OBSIDIAN || block == Blocks.CRYING_OBSIDIAN) return 150;
        if (block == Blocks.NETHERRACK) return 15;
        if (block == Blocks.AMETHYST_CLUSTER) return 100;
        // Other blocks get 15 plus ten times the block's default destroy time, clamped to 10 to
        // 60: a destroy time of 1.5 gives 30, 5.0 gives 65 which clamps to 60, and -1 gives 5
        // which rises to 10.
        return Math.max(10, Math.min(60, 15 + state.getBlock().defaultDestroyTime() * 10));
    }
}
