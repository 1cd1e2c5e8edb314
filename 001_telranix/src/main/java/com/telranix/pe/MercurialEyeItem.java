/*
 * Holds a mode and a target block on the stack and uses them to place or swap blocks in a square
 * across the clicked face. Sneak-use in the air cycles the mode; sneak-use on a block stores its
 * registry id in TARGET_BLOCK after checking it is an EMC-valued block item without a block
 * entity. A plain click on a block reads the target back through target(), prices it with
 * EmcValues.SERVER.cost and fills the square. Extend mode fills replaceable spots in front of the
 * clicked face; replace mode swaps blocks of the clicked type and refunds their EMC. Creative
 * players neither pay nor get refunds.
 */
package com.telranix.pe;

import com.telranix.emc.EmcManager;
import com.telranix.emc.EmcValues;
import com.telranix.item.Chargeable;
import com.telranix.registry.ModComponents;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Sneak + right-click in the air cycles between extend and replace mode.
 * Sneak + right-click on a block targets it; only block items with an EMC
 * value and no block entity can be targeted. Right-clicking a block places the
 * target block in a square of side 2 * charge + 1, paying EMC for each block
 * placed; in replace mode blocks matching the clicked one are swapped and
 * their EMC refunded.
 */
public class MercurialEyeItem extends Item implements Chargeable {

    /**
     * These are the values PEUtil.mode(stack, 2) is compared against, and the suffix of the mode
     * translation key.
     */
    public static final int EXTEND = 0;
    public static final int REPLACE = 1;

    public MercurialEyeItem(Properties props) {
        super(props);
    }

    @Override
    public int maxCharge() {
        return 3;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (!player.isShiftKeyDown()) return InteractionResult.PASS;
        if (!level.isClientSide()) {
            // The mode cycle returns the new mode, which picks the message key such as
            // "mercurial.telranix.mode.1".
            int mode = PEUtil.cycle(player.getItemInHand(hand), 2);
            PEUtil.say(player, Component.translatable("message.telranix.mercurial.mode",
                Component.translatable("mercurial.telranix.mode." + mode)), ChatFormatting.AQUA);
        }
        return InteractionResult.SUCCESS;
    }

    private static Block target(ItemStack stack) {
        Identifier id = stack.get(ModComponents.TARGET_BLOCK.get());
        // No component, or an id that no longer names a registered block, both read as null, which
        // useOn reports as having no target.
        return id == null ? null : BuiltInRegistries.BLOCK.getOptional(id).orElse(null);
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        Level level = ctx.getLevel();
        Player player = ctx.getPlayer();
        if (player == null) return InteractionResult.PASS;
        ItemStack stack = ctx.getItemInHand();
        BlockPos clicked = ctx.getClickedPos();
        BlockState clickedState = level.getBlockState(clicked);
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        // The cast relies on the client-side return just above.
        ServerPlayer sp = (ServerPlayer) player;

        if (player.isShiftKeyDown()) {
            // Targeting a block
            Item item = clickedState.getBlock().asItem();
            // Rejects blocks whose item is not a BlockItem, items without an EMC entry, and blocks
            // with a block entity, since placing uses only the default state.
            if (!(item instanceof BlockItem) || !EmcValues.SERVER.has(item)
                || level.getBlockEntity(clicked) != null) {
                PEUtil.say(player, Component.translatable("message.telranix.mercurial.bad_block"), ChatFormatting.RED);
                return InteractionResult.FAIL;
            }
            stack.set(ModComponents.TARGET_BLOCK.get(), BuiltInRegistries.BLOCK.getKey(clickedState.getBlock()));
            PEUtil.say(player, Component.translatable("message.telranix.mercurial.target", clickedState.getBlock().getName()), ChatFormatting.AQUA);
            return InteractionResult.SUCCESS;
        }

        Block block = target(stack);
        if (block == null) {
            PEUtil.say(player, Component.translatable("message.telranix.mercurial.no_target"), ChatFormatting.RED);
            return InteractionResult.FAIL;
        }
        long cost = EmcValues.SERVER.cost(block.asItem());
        // A target with no positive cost is refused without a message.
        if (cost <= 0) return InteractionResult.FAIL;

        Direction face = ctx.getClickedFace();
        // The radius is the charge: charge 2 gives a 5x5 square of 25 positions.
        int radius = getCharge(stack);
        boolean replace = PEUtil.mode(stack, 2) == REPLACE;
        Block match = clickedState.getBlock();
        // Extend centres the square on the block in front of the clicked face, so it lies against
        // that surface; replace centres it on the clicked block itself.
        BlockPos center = replace ? clicked : clicked.relative(face);
        int placed = 0;
        for (int u = -radius; u <= radius; u++) {
            for (int v = -radius; v <= radius; v++) {
                BlockPos pos = switch (face.getAxis()) {
                    case X -> center.offset(0, u, v);
                    case Y -> center.offset(u, 0, v);
                    case Z -> center.offset(u, v, 0);
                };
                // Positions the player may not modify or use the item on are passed over without
                // cost.
                if (!level.mayInteract(player, pos) || !player.mayUseItemAt(pos, face, stack)) continue;
                BlockState here = level.getBlockState(pos);
                // Replace takes only blocks of the clicked type with no block entity, and only
                // when the clicked type differs from the target; extend takes only replaceable
                // positions.
                if (replace ? (here.getBlock() != match || match == block || level.getBlockEntity(pos) != null) : !here.canBeReplaced()) continue;
                BlockState place = block.defaultBlockState();
                // A position where the target's default state cannot survive is passed over before
                // any payment.
                if (!place.canSurvive(level, pos)) continue;
                // When payment fails, break leaves only the current row; the next row is still
                // tried, and any cheaper positions already placed stay.
                if (!sp.isCreative() && !PEUtil.pay(sp, cost)) break;
                // The refund is the replaced block's EMC from get, while the charge uses cost, so
                // swapping one block for another can move EMC both ways.
                if (replace && !sp.isCreative()) EmcManager.addEmc(sp, EmcValues.SERVER.get(match.asItem()));
                level.setBlock(pos, place, Block.UPDATE_ALL);
                placed++;
            }
        }
        if (placed > 0) {
            SoundType sound = block.defaultBlockState().getSoundType();
            // One sound plays at the centre however many blocks were placed.
            level.playSound(null, center, sound.getPlaceSound(), SoundSource.BLOCKS, 1f, 1f);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, TooltipDisplay display,
                                Consumer<Component> tooltip, TooltipFlag flag) {
        tooltip.accept(Component.translatable("tooltip.telranix.mercurial_eye").withStyle(ChatFormatting.GRAY));
        Block b = target(stack);
        tooltip.accept(Component.translatable("message.telranix.mercurial.target", b == null ? Component.literal("-") : b.getName()).withStyle(ChatFormatting.AQUA));
        tooltip.accept(Component.translatable("message.telranix.mercurial.mode", Component.translatable("mercurial.telranix.mode." + PEUtil.mode(stack, 2))).withStyle(ChatFormatting.AQUA));
        // Side length is 2 * charge + 1, so charge 3 shows 7 x 7.
        int size = getCharge(stack) * 2 + 1;
        tooltip.accept(Component.translatable("tooltip.telranix.area_size", size, size).withStyle(ChatFormatting.AQUA));
    }

}
