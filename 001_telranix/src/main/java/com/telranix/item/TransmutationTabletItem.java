/*
 * Item whose only behaviour is to open the transmutation menu for the player using it, doing so on
 * the logical server, and to show one grey translated tooltip line; it keeps no state of its own.
 */
package com.telranix.item;

import com.telranix.menu.TransmutationMenu;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

/**
 * The Transmutation Tablet: it simply opens the Transmutation screen on use. No state lives on the item.
 */
public class TransmutationTabletItem extends Item {

    public TransmutationTabletItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // The menu is opened only on the server and only for a ServerPlayer; the client branch
        // returns SUCCESS too, so the use counts as handled on both sides.
        if (!level.isClientSide() && player instanceof ServerPlayer sp) {
            TransmutationMenu.open(sp);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, TooltipDisplay display,
                                Consumer<Component> tooltip, TooltipFlag flag) {
        tooltip.accept(Component.translatable("tooltip.telranix.tablet").withStyle(ChatFormatting.GRAY));
    }
}
