package com.telranix.item;

import com.telranix.TelraNix;
import com.telranix.registry.ModAttachments;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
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
 * Equivalent-Exchange-style back slot: a hidden slot that can hold a glider (elytra). Right-clicking an
 * item that can glide ({@code DataComponents.GLIDER}) while wearing a regular chestplate stores it in the
 * back slot, so the player can glide without taking the chestplate off; durability still ticks down while gliding.
 */
@EventBusSubscriber(modid = "telranix")
public final class BackSlot {

    /** Transient attribute modifier that lets the player open their elytra (gliding) while in the back slot. */
    private static final Identifier GLIDE_MODIFIER = TelraNix.id("back_slot_elytra");

    private BackSlot() {}

    public static ItemStack get(Player player) {
        return player.getData(ModAttachments.BACK_SLOT);
    }

    /**
     * Stores a copy; mutating the passed stack afterwards does not change the slot.
     */
    public static void set(Player player, ItemStack stack) {
        player.setData(ModAttachments.BACK_SLOT, stack.copy());
    }

    /** Whether a stack can fly when worn on the back slot. */
    public static boolean fits(ItemStack stack) {
        return stack.has(DataComponents.GLIDER);
    }

    /** Whether the stack can actually fly right now: glider component present and not about to break. */
    private static boolean usable(ItemStack stack) {
        // Stops gliding one damage point before the glider would break, so the item is never
        // destroyed by flight.
        return fits(stack) && !stack.nextDamageWillBreak();
    }

    /** Opens the back-slot screen, which doubles as the full accessory screen (rings + necklace too). */
    public static void open(ServerPlayer player) {
        Accessories.open(player);
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        Player player = event.getEntity();
        ItemStack held = event.getItemStack();
        if (!fits(held)) {
            return;
        }
        // A sneaking right-click is left alone; only a plain right-click is intercepted.
        if (player.isShiftKeyDown()) {
            return;
        }
        ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);
        // With an empty chest slot or a glider already in it, the event is left alone and normal
        // equipping happens.
        if (!chest.isEmpty() && !fits(chest)) {
            // Wearing a regular chestplate: put the glider into the back slot instead of swapping armour.
            event.setCanceled(true);
            // Cancelled on both sides so the client does not also equip the item; only the server
            // mutates the slots.
            event.setCancellationResult(InteractionResult.SUCCESS);
            if (!(player instanceof ServerPlayer serverPlayer)) {
                return;
            }
            // Read before set so the old back item (possibly EMPTY) can go into the hand, making
            // this a swap.
            ItemStack previous = get(player);
            set(player, held);
            player.setItemInHand(event.getHand(), previous);
            player.level().playSound(
                    null,
                    player.blockPosition(),
                    SoundEvents.ARMOR_EQUIP_ELYTRA.value(),
                    SoundSource.PLAYERS,
                    1.0F,
                    1.0F);
            serverPlayer.sendSystemMessage(Component.translatable("message.telranix.back_slot.equipped")
                    .withStyle(ChatFormatting.AQUA), true);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        ItemStack back = get(player);
        AttributeInstance glide = player.getAttribute(NeoForgeMod.GLIDING_FLIGHT);
        // Without the gliding attribute there is nothing to toggle and no drain is applied.
        if (glide == null) {
            return;
        }

        boolean wanted = usable(back);
        boolean has = glide.hasModifier(GLIDE_MODIFIER);
        // The modifier is only added or removed when the wanted state changes. Being transient, it
        // is not saved and is re-added by this tick after login.
        if (wanted && !has) {
            glide.addTransientModifier(new AttributeModifier(GLIDE_MODIFIER, 1.0, AttributeModifier.Operation.ADD_VALUE));
        } else if (!wanted && has) {
            glide.removeModifier(GLIDE_MODIFIER);
        }

        // Drain the back-slot glider like a worn elytra while gliding, unless a glider is worn in the chest slot.
        if (wanted && player.isFallFlying() && !fits(player.getItemBySlot(EquipmentSlot.CHEST)) && !player.isCreative()
                && player.tickCount % 20 == 0) {
            // Damaged on a copy and written back through set, so the stored attachment is replaced
            // rather than edited in place.
            ItemStack copy = back.copy();
            copy.hurtAndBreak(1, player.level(), player, it -> {});
            set(player, copy);
        }
    }

    /**
     * Same rules as the accessory drop: runs last, skipped when the death is cancelled or
     * keepInventory is on.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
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
        player.drop(back.copy(), true, net.minecraft.util.Prediction.SERVER_ONLY);
        set(player, ItemStack.EMPTY);
    }
}
