package com.telranix.pe;

import com.telranix.item.PERingItem;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

/**
 * PE-style "ring item" base: a plain right-click toggles an on/off state (shown as the enchanted glint
 * plus a status line). Shift-right-click can be intercepted by {@link #sneakUse} (mode cycling for rings
 * that have one). Tick behaviour is driven by the server tick loop scanning carried accessories, not by this class.
 */
public abstract class ToggleItem extends Item {
    protected ToggleItem(Item.Properties props) {
        super(props);
    }

    /** Translation-key suffix, used as "tooltip.telranix.<key>". */
    protected abstract String key();

    /**
     * Shift-right-click override. Return true if you handled it (mode cycles…); the default returns false,
     * so shift-right-click toggles like a plain right-click.
     */
    protected boolean sneakUse(Level level, Player player, ItemStack stack) {
        // False lets shift-use fall through to the ordinary toggle.
        return false;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The client only reports success. The state change, message and sound happen once, on the
        // server.
        if (level.isClientSide()) return InteractionResult.SUCCESS;

        // sneakUse is consulted only while sneaking; a false result falls through to the toggle
        // below.
        if (player.isShiftKeyDown() && sneakUse(level, player, stack)) return InteractionResult.SUCCESS;

        boolean on = !PERingItem.active(stack);
        PERingItem.setActive(stack, on);
        PEUtil.say(player, Component.translatable("message.telranix.toggle",
                        stack.getHoverName(), Component.translatable(on ? "options.on" : "options.off")),
                on ? ChatFormatting.GREEN : ChatFormatting.GRAY);
        // A null player means everyone nearby hears it, the user included.
        level.playSound(null, player.blockPosition(), on ? SoundEvents.BEACON_ACTIVATE : SoundEvents.BEACON_DEACTIVATE,
                SoundSource.PLAYERS, 0.5F, 1.2F);
        // Success is reported whether the item toggled or sneakUse handled it.
        return InteractionResult.SUCCESS;
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        // The glint mirrors the on/off state.
        return PERingItem.active(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext ctx, TooltipDisplay display,
                                Consumer<Component> tooltip,
                                TooltipFlag flag) {
        // Tooltip order is description, then on/off state, then the subclass's extra lines.
        tooltip.accept(Component.translatable("tooltip.telranix." + key())
                .withStyle(ChatFormatting.GRAY));
        tooltip.accept(Component.translatable("tooltip.telranix.toggle_state",
                        Component.translatable(PERingItem.active(stack) ? "options.on" : "options.off"))
                .withStyle(ChatFormatting.DARK_GRAY));
        extraTooltip(stack, ctx, tooltip);
    }

    /** Extra tooltip lines (current mode, charge level) — override freely. */
    protected void extraTooltip(ItemStack stack, Item.TooltipContext ctx, Consumer<Component> tooltip) {
    }
}
