/*
 * Stores EMC in the stack's STORED_EMC component, with the cap set by the item's tier. Every write
 * goes through setStored, which clamps the value, and insert and extract report how much actually
 * moved. drainInventory pulls EMC from the stars across the inventory. On the server, use moves
 * EMC between the player's banked balance and the stack. The durability bar and tooltip show how
 * full the star is.
 */
package com.telranix.item;

import com.telranix.emc.EmcManager;
import com.telranix.emc.PlayerEmc;
import com.telranix.registry.ModComponents;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

/**
 * A Klein Star: portable EMC storage of one tier. Shift-use fills it from your banked EMC as far
 * as it fits; use empties it back into your balance.
 */
public class KleinStarItem extends Item {

    /**
     * The Klein Star tiers and their EMC capacities.
     */
    public enum Tier {
        /**
         * Each tier holds four times the one before it: 50,000 × 4 = 200,000, then 800,000, and so
         * on up to 51,200,000.
         */
        EIN("ein", 50_000L),
        ZWEI("zwei", 200_000L),
        DREI("drei", 800_000L),
        VIER("vier", 3_200_000L),
        SPHERE("sphere", 12_800_000L),
        OMEGA("omega", 51_200_000L);

        public final String id;
        public final long capacity;

        Tier(String id, long capacity) {
            this.id = id;
            this.capacity = capacity;
        }

        /**
         * OMEGA is the last constant and has no successor. Every other tier's next tier is simply
         * the following constant, so reordering the constants changes the upgrade chain.
         */
        public Tier next() {
            return this == OMEGA ? null : values()[ordinal() + 1];
        }
    }

    private final Tier tier;

    public KleinStarItem(Tier tier, Properties props) {
        super(props);
        this.tier = tier;
    }

    public Tier tier() {
        return tier;
    }

    public static long stored(ItemStack stack) {
        return stack.getOrDefault(ModComponents.STORED_EMC.get(), 0L);
    }

    public static long capacity(ItemStack stack) {
        // A stack that isn't a Klein Star has capacity 0, so setStored clamps it to 0 and insert
        // finds no room.
        return stack.getItem() instanceof KleinStarItem k ? k.tier.capacity : 0L;
    }

    public static void setStored(ItemStack stack, long value) {
        stack.set(ModComponents.STORED_EMC.get(), Math.max(0, Math.min(value, capacity(stack))));
    }

    /**
     * Adds {@code amount} EMC; returns how much actually fit (may be zero if full).
     */
    public static long insert(ItemStack stack, long amount) {
        // If the stored value is already over capacity, or amount is negative, added is not
        // positive. Nothing is written and the method returns 0. Example: capacity 50,000, stored
        // 45,000, amount 10,000 gives room 5,000, and the star fills to exactly 50,000.
        long room = capacity(stack) - stored(stack);
        long added = Math.min(amount, room);
        if (added > 0) {
            setStored(stack, stored(stack) + added);
        }
        return Math.max(0, added);
    }

    /**
     * Removes up to {@code amount} EMC; returns how much was removed.
     */
    public static long extract(ItemStack stack, long amount) {
        long removed = Math.min(amount, stored(stack));
        if (removed > 0) {
            setStored(stack, stored(stack) - removed);
        }
        return Math.max(0, removed);
    }

    /**
     * Draws up to {@code amount} EMC from the Klein Stars in the player's inventory; returns the
     * total EMC actually drawn.
     */
    public static long drainInventory(Player player, long amount) {
        Inventory inv = player.getInventory();
        long drained = 0;
        // Slots are visited in index order, and each star is asked only for the remainder still
        // owed. The loop stops once the request is met, so later stars stay untouched.
        for (int i = 0; i < inv.getContainerSize() && drained < amount; i++) {
            ItemStack s = inv.getItem(i);
            if (s.getItem() instanceof KleinStarItem) {
                drained += extract(s, amount - drained);
            }
        }
        return drained;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Changes happen only on the server. The client also returns SUCCESS, so the hand swings.
        if (player instanceof ServerPlayer sp) {
            if (sp.isShiftKeyDown()) {
                // Fill from the player's balance.
                long room = capacity(stack) - stored(stack);
                PlayerEmc data = EmcManager.data(sp);
                // The move is capped by both the star's free room and the player's balance.
                // Because it never exceeds the room, insert accepts all of it after the balance is
                // debited.
                long move = Math.min(room, data.emc());
                if (move > 0) {
                    data.setEmc(data.emc() - move);
                    insert(stack, move);
                }
                sp.sendSystemMessage(Component.translatable("message.telranix.klein.charged",
                        String.format("%,d", move), String.format("%,d", stored(stack)),
                        String.format("%,d", capacity(stack))).withStyle(ChatFormatting.AQUA), true);
            } else {
                // Empty into the player's balance.
                long move = stored(stack);
                // Only the amount addEmc reports as added is taken from the star. Anything it
                // doesn't accept stays stored.
                long added = EmcManager.addEmc(sp, move);
                extract(stack, added);
                sp.sendSystemMessage(Component.translatable("message.telranix.klein.emptied",
                        String.format("%,d", added)).withStyle(ChatFormatting.GOLD), true);
            }
            level.playSound(null, sp.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME,
                    SoundSource.PLAYERS, 0.8F, 1.2F);
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        return stored(stack) > 0;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        // Gives a width from 0 to 13, and Math.max guards against a zero capacity. Example: 25,000
        // of 50,000 gives 6.5, which rounds to 7.
        return Math.round(13.0F * stored(stack) / Math.max(1, capacity(stack)));
    }

    @Override
    public int getBarColor(ItemStack stack) {
        // The hue moves from 0.5 when empty to 0.75 when full.
        return Mth.hsvToRgb(0.5F + 0.25F * stored(stack) / Math.max(1, capacity(stack)), 0.8F, 1.0F);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltipAdder, TooltipFlag flag) {
        tooltipAdder.accept(Component.translatable("tooltip.telranix.klein.stored",
                        String.format("%,d", stored(stack)), String.format("%,d", tier.capacity))
                .withStyle(ChatFormatting.AQUA));
        tooltipAdder.accept(Component.translatable("tooltip.telranix.klein.use")
                .withStyle(ChatFormatting.GRAY));
    }
}
