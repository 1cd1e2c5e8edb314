package com.telranix.item;

import com.telranix.skill.Skill;
import com.telranix.skill.ToolKind;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Een Matter-tool (pickaxe, axe, shovel, hoe of sword) met oplaadbaar werkgebied.
 */
public class MatterToolItem extends Item implements MatterTool {

    private final MatterTier tier;
    private final ToolKind kind;

    public MatterToolItem(MatterTier tier, ToolKind kind, Item.Properties props) {
        super(props);
        this.tier = tier;
        this.kind = kind;
    }

    /** Zet de tool-properties voor het gegeven soort tool. */
    public static Item.Properties toolProperties(Item.Properties p, MatterTier tier, ToolKind kind) {
        // The default branch covers the sword and any other kind.
        return switch (kind) {
            case PICKAXE -> p.pickaxe(tier.material(), 1.0f, -2.8f);
            case AXE -> p.axe(tier.material(), 5.0f, -3.0f);
            case SHOVEL -> p.shovel(tier.material(), 1.5f, -3.0f);
            case HOE -> p.hoe(tier.material(), -4.0f, 0.0f);
            default -> p.sword(tier.material(), 3.0f, -2.4f);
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
        // This must stay in step with toolProperties: the default branch means sword.
        return switch (kind) {
            case PICKAXE -> Skill.MINING;
            case AXE -> Skill.WOODCUTTING;
            case SHOVEL -> Skill.EXCAVATION;
            case HOE -> Skill.HERBALISM;
            default -> Skill.SWORDS;
        };
    }

    @Override
    public void appendHoverText(
            ItemStack stack,
            Item.TooltipContext ctx,
            TooltipDisplay display,
            Consumer<Component> tooltip,
            TooltipFlag flag) {
        MatterTool.appendTooltip(this, stack, tooltip);
    }

    /**
     * Maakt het aangeklikte blok zelf tot akkerland; een opgeladen hoe maakt daarnaast ook de
     * omliggende grond in het vierkant rond het doelblok tot akkerland.
     */
    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        // The base item does nothing on a block, so the loop below tills the clicked block as
        // well as the area around it.
        var result = super.useOn(ctx);
        if (kind != ToolKind.HOE) return result;
        var level = ctx.getLevel();
        var player = ctx.getPlayer();
        // Runs only on the server and only with a player, because the usable charge and the
        // permission checks both need one.
        if (level.isClientSide() || player == null) return result;
        // The radius is the charge the player can actually use: radius 1 gives a 3x3 square around
        // the clicked block, radius 0 the clicked block alone.
        int radius = AreaHelper.usableCharge(player, ctx.getItemInHand());
        BlockPos center = ctx.getClickedPos();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                BlockPos pos = center.offset(dx, 0, dz);
                // Each block is checked separately, so protected blocks are skipped and the rest
                // still get tilled.
                if (!level.mayInteract(player, pos)
                        || !player.mayUseItemAt(pos, ctx.getClickedFace(), ctx.getItemInHand())) continue;
                BlockState state = level.getBlockState(pos);
                var b = state.getBlock();
                // Only dirt, grass and path with air above become farmland. Other blocks stay as
                // they are.
                if ((b == Blocks.DIRT || b == Blocks.GRASS_BLOCK || b == Blocks.DIRT_PATH)
                        && level.isEmptyBlock(pos.above())) {
                    // Flag 11 is 1|2|8: update neighbours, send to clients, and rerender
                    // immediately.
                    level.setBlock(pos, Blocks.FARMLAND.defaultBlockState(), Block.UPDATE_ALL_IMMEDIATE);
                    result = InteractionResult.SUCCESS;
                }
            }
        }
        // One sound for the whole area, when any block was tilled. A null player means every
        // nearby player hears it, including the user.
        if (result.consumesAction()) level.playSound(null, center, SoundEvents.HOE_TILL.value(), SoundSource.BLOCKS, 1.0f, 1.0f);
        return result;
    }
}
