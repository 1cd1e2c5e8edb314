/*
 * Scans a 3x3 column of blocks on the server, starting at the clicked block and running away from
 * the clicked face, and reports what it found in chat. Every non-air block with a positive EMC
 * value adds to a running total and count, and the first state seen of each block type is recorded
 * with its EMC. The player then gets the average EMC and up to `tier` block types ranked by EMC.
 * depth() sets the scan length for both the scan and the tooltip. The cooldown is applied only
 * after a scan that found something.
 */
package com.telranix.pe;

import com.telranix.emc.EmcValues;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Scans a 3x3 column going into the clicked block face for EMC-bearing blocks. */
public class DiviningRodItem extends Item {

    public final int tier;

    public DiviningRodItem(int tier, Properties props) {
        super(props);
        this.tier = tier;
    }

    /**
     * Tier 1 scans 3 layers, tier 2 scans 16, and any other tier scans 64; at 9 positions per
     * layer, tier 2 reads up to 144 block states.
     */
    private int depth() {
        return tier == 1 ? 3 : tier == 2 ? 16 : 64;
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        Level level = ctx.getLevel();
        Player player = ctx.getPlayer();
        // Client-side or player-less uses report success without scanning, so the scan and its
        // messages happen once, on the server.
        if (level.isClientSide() || player == null) return InteractionResult.SUCCESS;

        // Clicking the top face (UP) makes `into` DOWN, so the column runs downward from the
        // clicked block.
        Direction into = ctx.getClickedFace().getOpposite();
        BlockPos start = ctx.getClickedPos();
        long total = 0;
        int count = 0;
        // Each entry pairs an EMC value with the index of its state in `states`, so sorting by EMC
        // can still recover the block name.
        List<long[]> found = new ArrayList<>(); // [emc, blockIndex]
        List<BlockState> states = new ArrayList<>();

        for (int i = 0; i < depth(); i++) {
            for (int u = -1; u <= 1; u++) {
                for (int v = -1; v <= 1; v++) {
                    // u and v span the plane across the scan axis, so layer i is a 3x3 slice
                    // centred i steps inward; i = 0 includes the clicked block itself.
                    BlockPos pos = switch (into.getAxis()) {
                        case X -> start.relative(into, i).offset(0, u, v);
                        case Y -> start.relative(into, i).offset(u, 0, v);
                        case Z -> start.relative(into, i).offset(u, v, 0);
                    };
                    BlockState s = level.getBlockState(pos);
                    if (s.isAir()) continue;
                    long emc = EmcValues.SERVER.get(s.getBlock().asItem());
                    if (emc > 0) {
                        total += emc;
                        count++;
                        // Every block adds to total and count, but only the first of each block
                        // type is listed, so the ranking shows types, not positions.
                        if (states.stream().noneMatch(x -> x.getBlock() == s.getBlock())) {
                            states.add(s);
                            found.add(new long[]{emc, states.size() - 1});
                        }
                    }
                }
            }
        }

        if (count == 0) {
            PEUtil.say(player, Component.translatable("message.telranix.divining.none"), ChatFormatting.GRAY);
            return InteractionResult.SUCCESS;
        }

        // Integer division: a total of 10 over 3 blocks reports 3.
        player.sendSystemMessage(Component.translatable("message.telranix.divining.average",
            String.format("%,d", total / count), count).withStyle(ChatFormatting.AQUA));
        // Sorted by EMC, highest first; with tier 2 and five types found, only the top two are
        // listed.
        found.sort((x, y) -> Long.compare(y[0], x[0]));
        for (int i = 0; i < Math.min(tier, found.size()); i++) {
            BlockState s = states.get((int) found.get(i)[1]);
            player.sendSystemMessage(Component.translatable("message.telranix.divining.best",
                i + 1, s.getBlock().getName(), String.format("%,d", found.get(i)[0]))
                .withStyle(ChatFormatting.GOLD));
        }
        player.getCooldowns().addCooldown(ctx.getItemInHand(), 10);
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, TooltipDisplay display,
                                Consumer<Component> tooltip, TooltipFlag flag) {
        tooltip.accept(Component.translatable("tooltip.telranix.divining_rod", depth(), tier)
            .withStyle(ChatFormatting.GRAY));
    }
}
