/*
 * Client hooks for key presses, item tooltips and logout cleanup. Each client tick drains the
 * queued presses of the mod's key mappings and turns them into either a screen opening or a packet
 * to the server. Tooltips gain relay tier figures, a covalence dust line and EMC values read from
 * the client-side EMC table. Logging out resets synced state and empties that table, so values
 * from one server are not shown on the next.
 */
package com.telranix.client;

import com.telranix.SyncedState;
import com.telranix.block.RelayBlock;
import com.telranix.emc.EmcValues;
import com.telranix.item.CovalenceRepairRecipe;
import com.telranix.network.Network;

import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

@EventBusSubscriber(modid = "telranix", value = Dist.CLIENT)
public final class ClientEvents {
    private ClientEvents() {}

    @SubscribeEvent
    static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Without a player there is no world to open screens in or send packets for.
        if (mc.player == null) return;
        // Looping on consumeClick handles every press counted since the last tick, so quick
        // repeated presses are not dropped. The skills screen opens only when no other screen is
        // open.
        while (Keybinds.SKILLS.consumeClick()) {
            if (mc.gui.screen() == null) mc.gui.setScreen(new SkillsScreen());
        }
        while (Keybinds.READY.consumeClick()) {
            ClientPacketDistributor.sendToServer(Network.ReadyAbility.INSTANCE);
        }
        while (Keybinds.BACK_SLOT.consumeClick()) {
            // Like the skills key, this only asks the server when no screen is already open.
            if (mc.gui.screen() == null) ClientPacketDistributor.sendToServer(Network.OpenBackSlot.INSTANCE);
        }
        while (Keybinds.CHARGE.consumeClick()) {
            // The packet carries whether Shift is held when the press is drained.
            ClientPacketDistributor.sendToServer(new Network.ChangeCharge(mc.hasShiftDown()));
        }
    }

    @SubscribeEvent
    static void onTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        // Relay tooltip with the tier's rates, pulled from the Tier itself.
        if (stack.getItem() instanceof BlockItem bi
                && bi.getBlock() instanceof RelayBlock relay) {
            RelayBlock.Tier t = relay.tier();
            event.getToolTip().add(Component.translatable("tooltip.telranix.relay",
                    String.format("%,d", t.transferPerTick),
                    String.format("%,d", t.capacity),
                    t.fuelSlots).withStyle(ChatFormatting.GRAY));
        } else if (stack.is(CovalenceRepairRecipe.COVALENCE_DUST)) {
            event.getToolTip().add(Component.translatable(
                    "tooltip.telranix.covalence_dust").withStyle(ChatFormatting.GRAY));
        }
        EmcValues values = EmcValues.CLIENT;
        long perItem = values.get(stack);
        // A value of zero or less means the item has no EMC, so no EMC lines are added. Any relay
        // or dust line added above stays.
        if (perItem <= 0) return;
        event.getToolTip().add(Component.translatable("tooltip.telranix.emc",
                String.format("%,d", perItem)).withStyle(ChatFormatting.YELLOW));
        // The stack total is shown only when the stack holds more than one item; for a single item
        // it would repeat the per-item line.
        if (stack.getCount() > 1) {
            event.getToolTip().add(Component.translatable("tooltip.telranix.emc_stack",
                    String.format("%,d", values.getTotal(stack))).withStyle(ChatFormatting.GOLD));
        }
    }

    @SubscribeEvent
    static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        SyncedState.reset();
        EmcValues.CLIENT.set(Map.of());
    }
}
