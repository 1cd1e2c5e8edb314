/*
 * Ring item whose stack holds a two-bit mode, with one bit for flight and one for the shield,
 * flipped by use(). Every server player tick, onPlayerTick reads the first ring found among the
 * player's carried accessories and adds that tick's upkeep into the static UNPAID map. On ticks
 * where tickCount is a multiple of 20 it hands the whole-number part to pay(). If pay() fails, the
 * mode is cleared and both effects stop in that same tick. The effects then follow the mode:
 * flight adds or removes a transient modifier on the creative-flight attribute, and the shield
 * calls repel() on every tick it is on.
 */
package com.telranix.item;

import com.telranix.Config;
import com.telranix.TelraNix;
import com.telranix.emc.EmcManager;
import com.telranix.emc.PlayerEmc;
import com.telranix.registry.ModComponents;
import com.telranix.registry.ModItems;
import com.telranix.variant.Variants;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** Swiftwolf's Ring: toggle FLIGHT and/or a SHIELD that pushes hostiles and foreign projectiles back.
 *  Each active effect costs a configured amount of EMC per second, billed once a second (drains Klein
 *  Stars first, then their EMC). If the player runs out of EMC the ring switches everything off. */
@EventBusSubscriber(modid = "telranix")
public class SwiftwolfRingItem extends Item {
    /**
     * Bit flags OR-ed into the RING_MODE int: 0 means nothing is on, and 3 means both are on.
     */
    public static final int FLIGHT = 1, SHIELD = 2;
    /**
     * A single fixed modifier id lets the tick check, add and remove the modifier without stacking
     * duplicates.
     */
    private static final Identifier FLIGHT_MODIFIER = TelraNix.id("swiftwolf_flight");
    /**
     * Static and shared by all server players, keyed by UUID; between payouts it holds the accrued
     * amount, and after a payout only the fraction below 1.
     */
    private static final Map<UUID, Double> UNPAID = new HashMap<>(); // fractional EMC owed, paid out each whole 1

    public SwiftwolfRingItem(Properties props) { super(props); }

    /**
     * A stack without the component reads as 0, with both effects off.
     */
    public static int mode(ItemStack stack) { return stack.getOrDefault(ModComponents.RING_MODE.get(), 0); }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player instanceof ServerPlayer sp) {
            // Sneaking toggles the shield; otherwise flight is toggled.
            int bit = sp.isShiftKeyDown() ? SHIELD : FLIGHT;
            // XOR flips only the chosen bit, for example flight-only mode 1 used while sneaking
            // becomes 1 ^ 2 = 3.
            int mode = mode(stack) ^ bit;
            stack.set(ModComponents.RING_MODE.get(), mode);
            // on reports the state of the toggled bit only, not of the other effect.
            boolean on = (mode & bit) != 0;
            sp.sendSystemMessage(Component.translatable(bit == FLIGHT ? "message.telranix.ring.flight" : "message.telranix.ring.shield",
                    Component.translatable(on ? "options.on" : "options.off"))
                    .withStyle(on ? ChatFormatting.GREEN : ChatFormatting.GRAY), true);
            level.playSound(null, sp.blockPosition(), on ? SoundEvents.BEACON_ACTIVATE : SoundEvents.BEACON_DEACTIVATE, SoundSource.PLAYERS, 0.5f, 1.6f);
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * The glint shows while at least one effect is on.
     */
    @Override public boolean isFoil(ItemStack stack) { return mode(stack) != 0; }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
        int mode = mode(stack);
        // The mode line takes the flight state as its first argument and the shield state as its
        // second.
        tooltip.accept(Component.translatable("tooltip.telranix.ring.mode",
                Component.translatable((mode & FLIGHT) != 0 ? "options.on" : "options.off"),
                Component.translatable((mode & SHIELD) != 0 ? "options.on" : "options.off")).withStyle(ChatFormatting.AQUA));
        tooltip.accept(Component.translatable("tooltip.telranix.ring.use").withStyle(ChatFormatting.GRAY));
    }

    /**
     * The first matching stack wins; with no ring found it returns EMPTY, which the tick treats as
     * mode 0.
     */
    private static ItemStack findRing(Player player) {
        for (ItemStack s : Accessories.carried(player)) if (s.is(ModItems.SWIFTWOLF_RING.get())) return s;
        return ItemStack.EMPTY;
    }

    /** Bill the player {@code cost} EMC: drain Klein Stars first, then the player's EMC. True if paid. */
    public static boolean pay(ServerPlayer player, long cost) {
        // A zero or negative cost, and any cost for a creative player, counts as paid without
        // draining anything.
        if (cost <= 0 || player.isCreative()) return true;
        // The returned value is treated as the part of the cost the Klein Stars covered, and only
        // the remainder is taken from player EMC.
        long fromStars = KleinStarItem.drainInventory(player, cost);
        long rest = cost - fromStars;
        if (rest <= 0) return true;
        PlayerEmc data = EmcManager.data(player);
        // When the player's EMC cannot cover the remainder it is set to 0 and false is returned,
        // so a partial payment is kept and drained stars are not refunded. Example: a remainder of
        // 5 with 3 EMC leaves 0 EMC and returns false.
        if (data.emc() >= rest) { data.setEmc(data.emc() - rest); return true; }
        data.setEmc(0);
        return false;
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Only server-side players are billed and affected.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        AttributeInstance flight = player.getAttribute(NeoForgeMod.CREATIVE_FLIGHT);
        ItemStack ring = findRing(player);
        // With no ring, mode is 0, so the flight modifier is removed below.
        int mode = ring.isEmpty() ? 0 : mode(ring);
        boolean wantFlight = (mode & FLIGHT) != 0, shield = (mode & SHIELD) != 0;

        // Accrue the upkeep every tick (fractional EMC/sec), pay out in whole EMC once per second.
        double perTick = 0;
        if (shield) perTick += Config.RING_SHIELD_COST.get() / 20.0;
        // Flight is charged only while the player is actually flying, not merely while flight is
        // enabled.
        if (wantFlight && player.getAbilities().flying) perTick += Config.RING_FLIGHT_COST.get() / 20.0;
        // Example: a shield cost of 30 EMC/s adds 1.5 per tick.
        double unpaid = UNPAID.getOrDefault(player.getUUID(), 0.0) + perTick;
        // Between payout ticks the amount keeps growing, and on a payout tick the whole part is
        // billed and the fraction carried over, so 12.7 bills 12 and keeps 0.7.
        if (player.tickCount % 20 == 0 && unpaid >= 1.0) {
            long whole = (long) unpaid;
            unpaid -= whole;
            // On failure the debt is dropped, and both flags are cleared so that neither flight
            // nor the shield applies for the rest of this tick.
            if (!pay(player, whole)) {
                ring.set(ModComponents.RING_MODE.get(), 0); // out of EMC: switch everything off
                // Called right after the carried ring stack is changed.
                Accessories.saveWorn(player);
                wantFlight = false; shield = false; unpaid = 0;
                player.sendSystemMessage(Component.translatable("message.telranix.ring.no_emc").withStyle(ChatFormatting.RED), true);
            }
        }
        // Written on every tick, even when the stored value is 0.
        UNPAID.put(player.getUUID(), unpaid);

        // If the player lacks the creative-flight attribute, only the shield part runs.
        if (flight != null) {
            boolean has = flight.hasModifier(FLIGHT_MODIFIER);
            // The hasModifier check keeps adding and removing one-off; the transient modifier adds
            // 1.0 to the attribute and is not saved with the player.
            if (wantFlight && !has) flight.addTransientModifier(new AttributeModifier(FLIGHT_MODIFIER, 1.0, AttributeModifier.Operation.ADD_VALUE));
            else if (!wantFlight && has) flight.removeModifier(FLIGHT_MODIFIER);
        }
        // Runs after billing, so a failed payment already stops the push in this tick.
        if (shield) repel(player, Config.RING_SHIELD_RADIUS.get());
    }

    /** Push hostiles and projectiles not owned by the player in the radius away from the player. */
    public static void repel(ServerPlayer player, double r) {
        // The push origin is the player's mid-height rather than their feet.
        Vec3 center = player.position().add(0, player.getBbHeight() / 2f, 0);
        // The search area is the player's box inflated by r on each side, so it is a box, not a
        // sphere, and the player is excluded.
        for (Entity e : player.level().getEntities(player, player.getBoundingBox().inflate(r),
                e -> (Variants.isHostile(e) || (e instanceof Projectile p && p.getOwner() != player)) && e.isAlive())) {
            Vec3 away = e.position().subtract(center);
            double len = away.length();
            // An entity almost exactly at the centre has no usable direction, and dividing by a
            // near-zero length would blow up the push.
            if (len < 0.001) continue;
            // The unit direction is scaled to 0.6 and given a 0.1 upward lift; because it is added
            // to the current velocity every tick, the push builds up while the entity stays in
            // range.
            Vec3 push = away.scale(0.6 / len).add(0, 0.1, 0);
            e.setDeltaMovement(e.getDeltaMovement().add(push));
            // Marks the changed velocity so it is sent to clients.
            e.needsSync = true;
        }
    }
}
