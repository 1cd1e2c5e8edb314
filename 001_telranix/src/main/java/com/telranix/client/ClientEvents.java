/*
 * Wires the mod into the client on three events. After each client tick it drains the queued
 * presses of the mod's key mappings and turns each one into either a locally opened screen or a
 * payload sent to the server. When a tooltip is built it appends lines from a relay block's tier
 * and from the client-side EMC table, `EmcValues.CLIENT`. On logout it resets the synced client
 * state and empties that table, so values received from one server are not shown after leaving it.
 */
package com.telranix.client;

import com.telranix.SyncedState;
import com.telranix.block.RelayBlock;
import com.telranix.emc.EmcValues;
import com.telranix.item.CovalenceRepairRecipe;
import com.telranix.network.Network;

import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/** Client-side event wiring: keyboard polling and tooltips. */
@EventBusSubscriber(modid = "telranix", value = Dist.CLIENT)
public final class ClientEvents {

    private ClientEvents() {}

    /** Keybinds are polled once per client tick. */
    @SubscribeEvent
    static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Without a player, for example on the title screen, no key is consumed or acted on.
        if (mc.player == null) {
            return;
        }
        // Loop (not `if`): a single tick must not swallow multiple presses.
        while (Keybinds.SKILLS.consumeClick()) {
            // The skills screen opens only when no other screen is showing. A press made while a
            // screen is open is still drained by the loop and then dropped.
            if (mc.gui.screen() == null) {
                mc.gui.setScreen(new SkillsScreen());
            }
        }
        while (Keybinds.READY.consumeClick()) {
            ClientPacketDistributor.sendToServer(Network.ReadyAbility.INSTANCE);
        }
        while (Keybinds.BACK_SLOT.consumeClick()) {
            // The client only asks; opening the back-slot menu is up to the server. As with the
            // skills key, a press made while a screen is showing is consumed without sending
            // anything.
            if (mc.gui.screen() == null) {
                ClientPacketDistributor.sendToServer(Network.OpenBackSlot.INSTANCE);
            }
        }
        // The array position becomes the `GemAction` index: 0 night vision, 1 step assist, 2 zap,
        // 3 explode. Reordering this array changes which index each key sends.
        KeyMapping[] gem = {Keybinds.GEM_NIGHT_VISION, Keybinds.GEM_STEP_ASSIST, Keybinds.GEM_ZAP, Keybinds.GEM_EXPLODE};
        for (int i = 0; i < gem.length; i++) {
            while (gem[i].consumeClick()) {
                ClientPacketDistributor.sendToServer(new Network.GemAction(i));
            }
        }
        while (Keybinds.CHARGE.consumeClick()) {
            // Shift is sampled when the tick runs, not when the key went down. It travels as a
            // boolean so that one key can send two variants of the request.
            ClientPacketDistributor.sendToServer(new Network.ChangeCharge(mc.hasShiftDown()));
        }
    }

    /** Extra tooltip lines: relay stats, covalence dust hint, per-item EMC value and the stack's total worth. */
    @SubscribeEvent
    static void onTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();

        // Only items whose block is a `RelayBlock` get the stats line. The numbers use `%,d`, so
        // with an English default locale a capacity of 12500 shows as 12,500.
        if (stack.getItem() instanceof BlockItem bi && bi.getBlock() instanceof RelayBlock relayBlock) {
            RelayBlock.Tier t = relayBlock.tier();
            event.getToolTip().add(Component.translatable("tooltip.telranix.relay",
                            String.format("%,d", t.transferPerTick), String.format("%,d", t.capacity), t.fuelSlots)
                    .withStyle(ChatFormatting.GRAY));
        } else if (stack.is(CovalenceRepairRecipe.COVALENCE_DUST)) {
            event.getToolTip().add(Component.translatable("tooltip.telranix.covalence_dust").withStyle(ChatFormatting.GRAY));
        }

        EmcValues emc = EmcValues.CLIENT;
        long unit = emc.get(stack);
        // A unit value of zero or less counts as no EMC. In that case neither EMC line is added,
        // though any relay or dust line above has already been added.
        if (unit <= 0) {
            return;
        }
        event.getToolTip().add(Component.translatable("tooltip.telranix.emc",
                String.format("%,d", unit)).withStyle(ChatFormatting.YELLOW));
        // The stack-total line appears only for stacks of two or more. Its value comes from
        // `getTotal` rather than being computed here.
        if (stack.getCount() > 1) {
            event.getToolTip().add(Component.translatable("tooltip.telranix.emc_stack",
                    String.format("%,d", emc.getTotal(stack))).withStyle(ChatFormatting.GOLD));
        }
    }

    @SubscribeEvent
    static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Both resets run on logout, so the next connection starts from an empty client state and
        // an empty EMC table.
        SyncedState.reset();
        EmcValues.CLIENT.set(Map.of());
    }
}
