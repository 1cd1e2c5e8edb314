package com.telranix.client;

import com.telranix.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;

/**
 * Client-side reactions to server packets, kept apart so the network code never loads client
 * classes on a dedicated server.
 */
public final class ClientHooks {
    private ClientHooks() {}

    /**
     * The totem pop for the saved holder: the item overlay, the burst of totem particles and the
     * totem sound. Other players already see it through the vanilla entity event; the holder gets
     * this instead, because the vanilla overlay would show a Totem of Undying.
     */
    public static void showSanguineTotem(boolean azure) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null || mc.level == null) return;
        mc.gameRenderer.displayItemActivation(new ItemStack(azure ? ModItems.AZURE_TOTEM.get() : ModItems.SANGUINE_TOTEM.get()));
        mc.particleEngine.createTrackingEmitter(player, ParticleTypes.TOTEM_OF_UNDYING, 30);
        mc.level.playLocalSound(player.getX(), player.getY(), player.getZ(), SoundEvents.TOTEM_USE,
                player.getSoundSource(), 1.0F, 1.0F, false);
    }
}
