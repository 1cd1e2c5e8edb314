package com.telranix.item;

import com.telranix.skill.Skill;
import com.telranix.skill.ToolKind;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.HolderSet;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;

/**
 * A matter-built tool.
 *
 * <ul>
 *   <li>{@link Variant#HAMMER} (radius 1) — pickaxe stats.</li>
 *   <li>{@link Variant#MORNING_STAR} (radius 1) — mines pickaxe, shovel and axe blocks.</li>
 *   <li>{@link Variant#KATAR} (radius 0) — a sword that also mines axe and hoe blocks,
 *       leaves, wool and cobwebs, and acts as shears.</li>
 * </ul>
 * The {@link Variant#NORMAL} variant is the plain tiered tool.
 */
public class MatterToolItem extends Item implements MatterTool {
    /**
     * Matter tier that supplies this tool's material; it also picks the mining speed in
     * variantProperties().
     */
    private final MatterTier tier;
    private final ToolKind kind;
    private final Variant variant;

    /**
     * NORMAL is the plain tool of its kind. The other three are area or multi-purpose variants,
     * built with variantProperties().
     */
    public enum Variant { NORMAL, HAMMER, MORNING_STAR, KATAR }

    public MatterToolItem(MatterTier tier, ToolKind kind, Properties props) {
        this(tier, kind, Variant.NORMAL, props);
    }

    public MatterToolItem(MatterTier tier, ToolKind kind, Variant variant, Properties props) {
        super(props);
        this.tier = tier;
        this.kind = kind;
        this.variant = variant;
    }

    public Variant variant() { return variant; }

    /** Area radius: a variant's area grid is {@code (2 * radius + 1)} per side. */
    public int baseRadius() {
        // HAMMER and MORNING_STAR give a 3x3 grid (2 * 1 + 1); NORMAL and KATAR give 0, which is
        // just the single block.
        return variant == Variant.HAMMER || variant == Variant.MORNING_STAR ? 1 : 0;
    }

    /**
     * Variant-specific properties: applies the variant's attack stats and, for
     * {@link Variant#MORNING_STAR} and {@link Variant#KATAR}, its own mining rules.
     * {@link Variant#HAMMER} keeps the pickaxe rules; {@link Variant#NORMAL} is unchanged.
     */
    public static Properties variantProperties(Properties p, MatterTier tier, Variant variant) {
        HolderGetter<Block> blocks = BuiltInRegistries.acquireBootstrapRegistrationLookup(BuiltInRegistries.BLOCK);
        // DARK tools mine at 14; every other tier mines at 18.
        float speed = tier == MatterTier.DARK ? 14.0F : 18.0F;
        List<Tool.Rule> rules = new ArrayList<>();
        // Blocks too hard for netherite tools drop nothing.
        rules.add(Tool.Rule.deniesDrops(blocks.getOrThrow(BlockTags.INCORRECT_FOR_NETHERITE_TOOL)));
        // Rules are checked in order and the first matching rule wins. The deny rule above must
        // therefore stay first, so it overrides the mining tags added below.
        switch (variant) {
            case KATAR -> {
                p = p.sword(tier.material(), 7.0F, -2.2F);
                rules.add(Tool.Rule.minesAndDrops(blocks.getOrThrow(BlockTags.MINEABLE_WITH_AXE), speed));
                rules.add(Tool.Rule.minesAndDrops(blocks.getOrThrow(BlockTags.MINEABLE_WITH_HOE), speed));
                rules.add(Tool.Rule.minesAndDrops(blocks.getOrThrow(BlockTags.LEAVES), 15.0F));
                rules.add(Tool.Rule.minesAndDrops(blocks.getOrThrow(BlockTags.WOOL), 5.0F));
                rules.add(Tool.Rule.minesAndDrops(HolderSet.direct(Blocks.COBWEB.builtInRegistryHolder()), 15.0F));
                // This rule comes after the mining rules, so it only sets the speed for
                // sword-efficient blocks that no earlier rule matched.
                rules.add(Tool.Rule.overrideSpeed(blocks.getOrThrow(BlockTags.SWORD_EFFICIENT), 1.5F));
            }
            case HAMMER -> {
                p = p.pickaxe(tier.material(), 5.0F, -3.2F);
                // Returning here skips the TOOL component set below, so the rules list built above
                // is never used.
                return p; // keeps the pickaxe's own tool rules
            }
            case MORNING_STAR -> {
                p = p.pickaxe(tier.material(), 7.0F, -3.0F);
                rules.add(Tool.Rule.minesAndDrops(blocks.getOrThrow(BlockTags.MINEABLE_WITH_PICKAXE), speed));
                rules.add(Tool.Rule.minesAndDrops(blocks.getOrThrow(BlockTags.MINEABLE_WITH_SHOVEL), speed));
                rules.add(Tool.Rule.minesAndDrops(blocks.getOrThrow(BlockTags.MINEABLE_WITH_AXE), speed));
            }
            // NORMAL gets no attack stats or rules here.
            default -> { return p; }
        }
        // This replaces the tool component set by sword() or pickaxe(), so only these rules apply.
        // Other blocks mine at speed 1, each mined block costs 1 durability, and blocks can still
        // be broken in creative mode.
        return p.component(DataComponents.TOOL, new Tool(rules, 1F, 1, true));
    }

    /**
     * Reports the default shears actions for KATAR, on top of whatever the base item allows.
     */
    @Override
    public boolean canPerformAction(ItemInstance stack, ItemAbility action) {
        // KATAR also acts as shears.
        if (variant == Variant.KATAR && ItemAbilities.DEFAULT_SHEARS_ACTIONS.contains(action)) {
            return true;
        }
        return super.canPerformAction(stack, action);
    }

    /** Base tool stats for each kind; anything else gets sword stats. */
    public static Properties toolProperties(Properties p, MatterTier tier, ToolKind kind) {
        // Any kind not listed here, the sword included, gets sword stats.
        return switch (kind) {
            case PICKAXE -> p.pickaxe(tier.material(), 1.0F, -2.8F);
            case AXE -> p.axe(tier.material(), 5.0F, -3.0F);
            case SHOVEL -> p.shovel(tier.material(), 1.5F, -3.0F);
            case HOE -> p.hoe(tier.material(), -4.0F, 0.0F);
            default -> p.sword(tier.material(), 3.0F, -2.4F);
        };
    }

    @Override
    public MatterTier matterTier() {
        return tier;
    }

    public ToolKind kind() {
        return kind;
    }

    @Override
    public Skill skill() {
        // Maps the tool kind to the skill it trains; any unlisted kind trains SWORDS.
        return switch (kind) {
            case PICKAXE -> Skill.MINING;
            case AXE -> Skill.WOODCUTTING;
            case SHOVEL -> Skill.EXCAVATION;
            case HOE -> Skill.HERBALISM;
            default -> Skill.SWORDS;
        };
    }

    public void appendHoverText(ItemStack stack, TooltipContext ctx, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
        if (variant != Variant.NORMAL) {
            // The key is built from the variant name, for example
            // "tooltip.telranix.tool.morning_star".
            tooltip.accept(Component.translatable("tooltip.telranix.tool." + variant.name().toLowerCase(Locale.ROOT))
                    .withStyle(ChatFormatting.GRAY));
        }
        MatterTool.appendTooltip(this, stack, tooltip);
    }

    /**
     * Hoes till the clicked block and the dirt around it, within a radius given by the usable
     * charge; without charge only the clicked block is tilled.
     */
    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        // The base item does nothing on a block, so the loop below tills the clicked block as
        // well as the area around it.
        InteractionResult result = super.useOn(ctx);
        if (kind != ToolKind.HOE) return result;
        Level level = ctx.getLevel();
        Player player = ctx.getPlayer();
        // Only a real player on the server tills.
        if (level.isClientSide() || player == null) {
            return result;
        }
        // A radius of 2 covers a 5x5 square, which is 24 blocks besides the centre; radius 0 is
        // the centre alone.
        int radius = AreaHelper.usableCharge(player, ctx.getItemInHand());
        BlockPos center = ctx.getClickedPos();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                BlockPos pos = center.offset(dx, 0, dz);
                // Each block is checked for permission on its own, so blocks the player may not
                // touch are skipped without ending the loop.
                if (!level.mayInteract(player, pos)
                        || !player.mayUseItemAt(pos, ctx.getClickedFace(), ctx.getItemInHand())) continue;
                BlockState state = level.getBlockState(pos);
                BlockState tilled = state.getBlock() == Blocks.DIRT
                        || state.getBlock() == Blocks.GRASS_BLOCK
                        || state.getBlock() == Blocks.DIRT_PATH
                        ? Blocks.FARMLAND.defaultBlockState() : null;
                // Only dirt, grass and path blocks with air above them become farmland.
                if (tilled == null || !level.isEmptyBlock(pos.above())) continue;
                level.setBlock(pos, tilled, Block.UPDATE_ALL_IMMEDIATE);
                result = InteractionResult.SUCCESS;
            }
        }
        // The sound plays once at the centre when any block was tilled.
        if (result.consumesAction()) level.playSound(null, center, SoundEvents.HOE_TILL.value(), SoundSource.BLOCKS, 1F, 1F);
        return result;
    }
}
