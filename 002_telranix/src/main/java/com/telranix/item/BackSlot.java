package com.telranix.item;

import com.telranix.TelraNix;
import com.telranix.menu.BackSlotMenu;
import com.telranix.registry.ModAttachments;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.gamerules.GameRules;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Back slot: holds a glider item separately from {@link EquipmentSlot#CHEST}, so it can be used while
 * a chestplate is worn.
 * <p>
 * The stored item lives in the {@link ModAttachments#BACK_SLOT} attachment. The slot's inventory view
 * is {@link BackSlotMenu}, opened via {@link #open(ServerPlayer)}.
 * <p>
 * Gliding is granted through a {@link NeoForgeMod#GLIDING_FLIGHT} attribute modifier while the stored
 * item is usable.
 */
@EventBusSubscriber(modid = "telranix")
public final class BackSlot {

    private BackSlot() {
    }

    public static ItemStack get(Player player) {
        return player.getData(ModAttachments.BACK_SLOT.get());
    }

    public static void set(Player player, ItemStack stack) {
        // Stores a copy, so later changes to the caller's stack never reach the attachment.
        player.setData(ModAttachments.BACK_SLOT.get(), stack.copy());
    }

    public static boolean fits(ItemStack stack) {
        // Any item with the glider component can go in the back slot.
        return stack.has(DataComponents.GLIDER);
    }

    /** Worn glider is usable: right kind of item and won't break on the next point of damage. */
    private static boolean usable(ItemStack stack) {
        return fits(stack) && !stack.nextDamageWillBreak();
    }

    public static void open(ServerPlayer player) {
        player.openMenu(new SimpleMenuProvider(
                (id, inv, p) -> new BackSlotMenu(id, inv, player),
                Component.translatable("container.telranix.back_slot")
        ));
    }

    /**
     * Right-click with a glider while wearing a non-glider chest item: swap it into the back slot.
     */
    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        Player player = event.getEntity();
        ItemStack held = event.getItemStack();
        if (!fits(held) || player.isShiftKeyDown()) {
            return;
        }
        ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);
        if (chest.isEmpty() || fits(chest)) {
            return;
        }
        // Cancels on both sides before the server check, so the held glider's normal use does not
        // also run and the client shows the swing.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        if (!(player instanceof ServerPlayer)) {
            return;
        }
        // Swap: the previous back-slot item, which may be empty, goes into the hand that held the
        // glider.
        ItemStack previous = get(player);
        set(player, held);
        player.setItemInHand(event.getHand(), previous);
        player.level().playSound(null, player.blockPosition(),
                SoundEvents.ARMOR_EQUIP_ELYTRA.value(), SoundSource.PLAYERS, 1.0F, 1.0F);
        ((ServerPlayer) player).sendSystemMessage(
                Component.translatable("message.telranix.back_slot.equipped")
                        .withStyle(ChatFormatting.AQUA), true);
    }

    private static final Identifier GLIDE_MODIFIER = TelraNix.id("back_slot_elytra");

    /**
     * For players carrying a glider in their back slot:
     * 1. Keep the {@link NeoForgeMod#GLIDING_FLIGHT} attribute modifier in sync with whether the
     *    stored item is usable.
     * 2. Damage the back-slot glider every 20 ticks of flight when the chest slot holds no glider.
     */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ItemStack back = get(player);
        AttributeInstance glide = player.getAttribute(NeoForgeMod.GLIDING_FLIGHT);
        if (glide == null) return;
        boolean wanted = usable(back);
        boolean has = glide.hasModifier(GLIDE_MODIFIER);
        // The attribute is only touched when the state changes, so the modifier is added once and
        // removed as soon as the stored item is empty, not a glider, or about to break.
        if (wanted && !has) {
            glide.addTransientModifier(new AttributeModifier(GLIDE_MODIFIER, 1.0, AttributeModifier.Operation.ADD_VALUE));
        } else if (!wanted && has) {
            glide.removeModifier(GLIDE_MODIFIER);
        }
        // Wear only applies when the chest slot holds no glider, so flight is not charged to the
        // back slot while a chest glider is worn. Creative players never wear it down. The modulo
        // 20 means one point per second of flight.
        if (wanted && player.isFallFlying() && !fits(player.getItemBySlot(EquipmentSlot.CHEST))
                && !player.isCreative() && player.tickCount % 20 == 0) {
            // Damages a copy and writes it back through set, so the attachment receives the new
            // damage value. Wanted already excludes a glider whose next damage would break it, so
            // it stops at its last point and the modifier is dropped on the next tick.
            ItemStack copy = back.copy();
            copy.hurtAndBreak(1, player.level(), player, it -> {
            });
            set(player, copy);
        }
    }

    /**
     * Drop the back-slot item on death unless {@code keepInventory} is on.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        // LOWEST priority lets every other handler cancel the death first; a cancelled death keeps
        // the item.
        if (event.isCanceled() || !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (player.level().getGameRules().get(GameRules.KEEP_INVENTORY)) {
            return;
        }
        ItemStack back = get(player);
        if (back.isEmpty()) {
            return;
        }
        // Drops a copy and then clears the slot, so the item is not kept on respawn as well as
        // dropped.
        player.drop(back.copy(), true, Prediction.SERVER_ONLY);
        set(player, ItemStack.EMPTY);
    }
}
