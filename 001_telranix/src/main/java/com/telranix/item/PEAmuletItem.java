/*
 * Amulet items that either flip an on/off flag or place a fluid source block. The toggling kinds
 * store their state in the same ring-active component that PERingItem reads and writes through its
 * static helpers, so the glint and the tooltip follow that flag. EVERTIDE and VOLCANITE cast a ray
 * from the player's view, choose a placement cell and pass the placement to the vanilla water or
 * lava bucket's emptyContents. Nothing here swaps the amulet for an empty bucket, so it can be
 * used again once the short cooldown ends.
 */
package com.telranix.item;

import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Amulets. Evertide and Volcanite place water or lava on right-click; Body, Soul and Life
 * toggle on and off like the rings.
 */
public class PEAmuletItem extends Item {
    public enum Kind {
        EVERTIDE, VOLCANITE, BODY, SOUL, LIFE;

        public String id() {
            return name().toLowerCase(Locale.ROOT);
        }

        /**
         * EVERTIDE and VOLCANITE return false here, so use sends them down the fluid-placing path
         * instead.
         */
        public boolean toggles() {
            return this == BODY || this == SOUL || this == LIFE;
        }
    }

    public final Kind kind;

    public PEAmuletItem(Kind kind, Properties props) {
        super(props);
        this.kind = kind;
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // On the client this branch only returns SUCCESS; the flag change, the message and the
        // sound happen only for a ServerPlayer.
        if (kind.toggles()) {
            if (player instanceof ServerPlayer sp) {
                boolean on = !PERingItem.active(stack);
                PERingItem.setActive(stack, on);
                // Passing true shows the message above the hotbar rather than in chat.
                sp.sendSystemMessage(Component.translatable("message.telranix.pering.toggle",
                                getName(stack), Component.translatable(on ? "options.on" : "options.off"))
                        .withStyle(on ? ChatFormatting.GREEN : ChatFormatting.GRAY), true);
                level.playSound(null, sp.blockPosition(),
                        on ? SoundEvents.BEACON_ACTIVATE : SoundEvents.BEACON_DEACTIVATE,
                        SoundSource.PLAYERS, 0.5F, 1.5F);
            }
            return InteractionResult.SUCCESS;
        }
        // With Fluid.NONE the ray passes through fluids, so aiming at water hits the block behind
        // or beneath it.
        BlockHitResult hit = getPlayerPOVHitResult(level, player, ClipContext.Fluid.NONE);
        if (hit.getType() != HitResult.Type.BLOCK) {
            return InteractionResult.PASS;
        }
        BlockPos pos = hit.getBlockPos();
        // A replaceable block such as tall grass is filled in place; for stone, the fluid goes
        // into the cell next to the face that was hit, for example one block above when the top
        // face is clicked.
        BlockPos target = level.getBlockState(pos).canBeReplaced() ? pos : pos.relative(hit.getDirection());
        if (!level.mayInteract(player, pos) || !player.mayUseItemAt(target, hit.getDirection(), stack)) {
            return InteractionResult.FAIL;
        }
        // The cast depends on the vanilla water and lava bucket items being BucketItem instances.
        BucketItem bucket = (BucketItem) (kind == Kind.EVERTIDE ? Items.WATER_BUCKET : Items.LAVA_BUCKET);
        if (bucket.emptyContents(player, level, target, hit, stack)) {
            // The cooldown is 4 ticks and is added only after a successful placement.
            player.getCooldowns().addCooldown(stack, 4);
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.FAIL;
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        // The fluid amulets never set this flag in use, so only the toggling kinds gain a glint
        // from it.
        return PERingItem.active(stack);
    }

    public void appendHoverText(ItemStack stack, TooltipContext ctx, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
        if (kind.toggles()) {
            tooltip.accept(Component.translatable("tooltip.telranix.pering.state",
                    Component.translatable(PERingItem.active(stack) ? "options.on" : "options.off"))
                    .withStyle(PERingItem.active(stack) ? ChatFormatting.GREEN : ChatFormatting.GRAY));
        }
        // The key comes from the kind's id, for example "tooltip.telranix.amulet.evertide".
        tooltip.accept(Component.translatable("tooltip.telranix.amulet." + kind.id()).withStyle(ChatFormatting.GRAY));
        tooltip.accept(Component.translatable("tooltip.telranix.amulet.where").withStyle(ChatFormatting.DARK_GRAY));
    }
}
