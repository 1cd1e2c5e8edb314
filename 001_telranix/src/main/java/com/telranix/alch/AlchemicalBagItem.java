/*
 * Implements the dyed bag item, whose color picks one storage list out of a per-player attachment.
 * Using it on the server gets that color's list, wraps it in a ListContainer and opens an
 * AlchemicalStorageMenu over it. The hotbar slot holding the bag is sent to the client so both
 * sides lock the same slot. collects scans the same list for an active Void or Black Hole ring; it
 * reads the attachment directly, so a bag can collect without its menu being open.
 */
package com.telranix.alch;

import com.telranix.item.PERingItem;
import com.telranix.registry.ModAttachments;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

/** Dyed bags. Each color opens its own storage held on the player. */
public class AlchemicalBagItem extends Item {
    /**
     * Selects which of the player's per-color lists this bag opens and scans.
     */
    public final DyeColor color;

    public AlchemicalBagItem(DyeColor color, Properties props) {
        super(props);
        this.color = color;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (player instanceof ServerPlayer sp) {
            // get creates an empty list the first time a color is asked for, so a never-opened bag
            // still opens with all slots empty.
            NonNullList<ItemStack> list = sp.getData(ModAttachments.ALCHEMICAL_BAGS.get()).get(color);
            // lock the main-hand slot holding the bag so it can't be moved while the menu is open
            int locked = hand == InteractionHand.MAIN_HAND ? sp.getInventory().getSelectedSlot() : -1;
            // The lambda builds the server menu; the buffer writer sends the locked index to the
            // client, where the buffer constructor of AlchemicalStorageMenu reads it back. An
            // off-hand bag sends -1, which locks no hotbar slot.
            sp.openMenu(new SimpleMenuProvider(
                    (id, inv, p) -> new AlchemicalStorageMenu(id, inv, new ListContainer(list, () -> {}), locked),
                    getName(player.getItemInHand(hand))),
                    buf -> buf.writeVarInt(locked));
            level.playSound(null, sp.blockPosition(), SoundEvents.BUNDLE_INSERT, SoundSource.PLAYERS, 0.6f, 1.0f);
        }
        // SUCCESS is returned on the client as well, even though the menu is opened only in the
        // server branch.
        return InteractionResult.SUCCESS;
    }

    /** True if the player has an active Void or Black Hole anywhere in this bag's storage. */
    public static boolean collects(ServerPlayer player, DyeColor color) {
        // Stops at the first matching ring; calling this for an unused color creates an empty
        // entry, which serialize later skips.
        for (ItemStack s : player.getData(ModAttachments.ALCHEMICAL_BAGS.get()).get(color)) {
            if (s.getItem() instanceof PERingItem ring && PERingItem.active(s)
                    && (ring.kind == PERingItem.Kind.BLACK_HOLE || ring.kind == PERingItem.Kind.VOID)) return true;
        }
        return false;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, TooltipDisplay display,
                                Consumer<Component> tooltip, TooltipFlag flag) {
        // All colors share one tooltip key.
        tooltip.accept(Component.translatable("tooltip.telranix.alchemical_bag")
                .withStyle(ChatFormatting.GRAY));
    }
}
