/*
 * Totem item whose azure flag picks one of two variants, which changes its toggle message key, its
 * colours and some tooltip lines. Its on/off state is stored inverted in the TOTEM_DISABLED
 * component, so a stack without that component counts as active. active() is read by the glint,
 * the tooltip and the server-side toggle in use(). The tooltip also reads radii from Config, with
 * fixed fallbacks before the config loads, and a TOTEM_RECHARGE game-time deadline for a
 * countdown.
 */
package com.telranix.item;

import com.telranix.Config;
import com.telranix.registry.ModComponents;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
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

/** Totem item that is active by default; right-click toggles it. Shared by the Sanguine and Azure variants. */
public class SanguineTotemItem extends Item {
    /**
     * Fixed per instance; key(), color() and the tooltip branches all read it.
     */
    public final boolean azure;

    public SanguineTotemItem(Properties props, boolean azure) { super(props); this.azure = azure; }

    /**
     * Used only for the toggle message key; shared tooltip lines keep the sanguine_totem prefix
     * for both variants.
     */
    public String key() { return azure ? "azure_totem" : "sanguine_totem"; }
    private ChatFormatting color() { return azure ? ChatFormatting.AQUA : ChatFormatting.RED; }

    /** On by default: enabled unless the TOTEM_DISABLED component is set. */
    public static boolean active(ItemStack stack) { return !stack.getOrDefault(ModComponents.TOTEM_DISABLED.get(), false); }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Only the server flips the component and sends feedback; the client returns SUCCESS
        // without touching the stack.
        if (player instanceof ServerPlayer sp) {
            // on is the new state. An active stack gives on = false, and TOTEM_DISABLED is then
            // written as true.
            boolean on = !active(stack);
            stack.set(ModComponents.TOTEM_DISABLED.get(), !on);
            // The trailing true shows the message on the action bar instead of in chat.
            sp.sendSystemMessage(Component.translatable("message.telranix." + key() + ".toggle",
                    Component.translatable(on ? "options.on" : "options.off"))
                    .withStyle(on ? color() : ChatFormatting.GRAY), true);
            // The null player lets the sound play for everyone in range, the toggling player
            // included.
            level.playSound(null, sp.blockPosition(), on ? SoundEvents.BEACON_ACTIVATE : SoundEvents.BEACON_DEACTIVATE,
                    SoundSource.PLAYERS, 0.5f, 0.8f);
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * The enchantment glint shows exactly while the totem is active.
     */
    @Override
    public boolean isFoil(ItemStack stack) { return active(stack); }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
        tooltip.accept(Component.translatable("tooltip.telranix.sanguine_totem.state",
                Component.translatable(active(stack) ? "options.on" : "options.off")).withStyle(color()));
        tooltip.accept(Component.translatable("tooltip.telranix.sanguine_totem.save")
                .withStyle(azure ? ChatFormatting.DARK_AQUA : ChatFormatting.DARK_RED));
        // The azure variant shows the deflect line; the sanguine variant shows the magnet radius,
        // which falls back to 12 until the config has loaded.
        if (azure) tooltip.accept(Component.translatable("tooltip.telranix.azure_totem.deflect").withStyle(ChatFormatting.GRAY));
        else tooltip.accept(Component.translatable("tooltip.telranix.sanguine_totem.magnet",
                (Config.loaded() ? Config.TOTEM_MAGNET_RADIUS.get() : 12)).withStyle(ChatFormatting.GRAY));
        // Sanguine only; 6 is the config default, shown until the config loads.
        int repel = Config.loaded() ? Config.TOTEM_REPEL_RADIUS.get() : 6;
        // A repel radius of 0 or less hides the line, and the azure variant never shows it.
        if (!azure && repel > 0) tooltip.accept(Component.translatable("tooltip.telranix.sanguine_totem.repel", repel).withStyle(ChatFormatting.GRAY));
        tooltip.accept(Component.translatable("tooltip.telranix.sanguine_totem.sustain").withStyle(ChatFormatting.GRAY));
        tooltip.accept(Component.translatable("tooltip.telranix.sanguine_totem.use").withStyle(ChatFormatting.DARK_GRAY));
        // TOTEM_RECHARGE holds the absolute game time at which recharging ends.
        Long until = stack.get(ModComponents.TOTEM_RECHARGE.get());
        // Skipped when the tooltip context has no level to read the current game time from.
        if (until != null && ctx.level() != null) {
            long left = Math.max(0, until - ctx.level().getGameTime());
            // Remaining ticks are rounded up to whole seconds, for example 21 ticks gives
            // (21+19)/20 = 2 and 20 gives 1, so the line disappears only when left reaches 0.
            if (left > 0) tooltip.accept(Component.translatable("tooltip.telranix.sanguine_totem.recharging",
                    (left + 19) / 20).withStyle(color()));
        }
    }
}
