/*
 * Right-click on the server runs every item that has an EMC value through the player's
 * PlayerEmc.learn. It counts the items newly learned and marks the knowledge as dirty. It then
 * reports the count in chat and plays a sound. The item always shows the glint and carries one
 * fixed tooltip line.
 */
package com.telranix.pe;

import com.telranix.emc.EmcManager;
import com.telranix.emc.EmcValues;
import com.telranix.emc.PlayerEmc;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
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

/**
 * The Tome of Knowledge: using it teaches the player every item that has an EMC value and reports how many
 * were newly learned.
 */
public class TomeItem extends Item {
    public TomeItem(Item.Properties props) {
        super(props);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // All the work happens on the server player only. On the client, use just returns SUCCESS.
        if (player instanceof ServerPlayer sp) {
            PlayerEmc data = EmcManager.data(sp);
            int learned = 0;
            for (Item item : EmcValues.SERVER.all().keySet()) {
                // Only calls where learn returns true add to the count, so items already known are
                // not counted.
                if (data.learn(BuiltInRegistries.ITEM.getKey(item))) learned++;
            }
            // The flag is set even when nothing new was learned.
            data.knowledgeDirty = true;
            sp.sendSystemMessage(Component.translatable("message.telranix.tome", learned)
                    .withStyle(ChatFormatting.LIGHT_PURPLE));
            level.playSound(null, sp.blockPosition(), SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.PLAYERS, 1.0F, 1.0F);
        }
        // SUCCESS is returned on both sides, and the stack is never shrunk here.
        return InteractionResult.SUCCESS;
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        return true;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext ctx, TooltipDisplay display,
                                Consumer<Component> tooltip,
                                TooltipFlag flag) {
        tooltip.accept(Component.translatable("tooltip.telranix.tome").withStyle(ChatFormatting.GRAY));
    }
}
