package com.telranix.item;

import com.telranix.Config;
import com.telranix.TelraNix;
import com.telranix.emc.EmcManager;
import com.telranix.emc.PlayerEmc;
import com.telranix.registry.ModComponents;
import com.telranix.registry.ModItems;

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
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Inventory;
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

/**
 * Swiftwolf's Ring: toggles flight and a repelling shield by right-click, drawing EMC from the player's klein stars
 * and then the personal EMC pool while they are on.
 *
 * <p>The enabled modes live in the {@link ModComponents#RING_MODE} component; the mode makes the ring glow and is
 * shown in the tooltip. The tick logic below finds the ring anywhere in the player's inventory.
 */
@EventBusSubscriber(modid = "telranix")
public class SwiftwolfRingItem extends Item {

    /**
     * Independent bit flags stored in RING_MODE, so 0 means both off and 3 means flight and shield
     * are both on.
     */
    public static final int FLIGHT = 1;
    public static final int SHIELD = 2;

    private static final Identifier FLIGHT_MODIFIER = TelraNix.id("swiftwolf_flight");

    /** player UUID -> EMC owed but not yet paid (sub-unit accumulator). */
    private static final Map<UUID, Double> UNPAID = new HashMap<>();

    public SwiftwolfRingItem(Properties props) {
        super(props);
    }

    /**
     * A stack with no RING_MODE component reads as 0, with both modes off.
     */
    public static int mode(ItemStack stack) {
        return stack.getOrDefault(ModComponents.RING_MODE.get(), 0);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The client only reports success. The mode flip, message and sound happen on the server
        // alone, so one use toggles exactly once.
        if (!(player instanceof ServerPlayer sp)) return InteractionResult.SUCCESS;

        // Shift toggles the shield, plain right-click toggles flight.
        int bit = sp.isShiftKeyDown() ? SHIELD : FLIGHT;
        // XOR flips only the chosen bit. For example, mode 3 with shift held gives 1, so flight
        // stays on.
        int mode = mode(stack) ^ bit;
        stack.set(ModComponents.RING_MODE.get(), mode);

        // The new state of the bit just toggled, not of the whole mode.
        boolean on = (mode & bit) != 0;
        sp.sendSystemMessage(
                Component.translatable(bit == FLIGHT ? "message.telranix.ring.flight" : "message.telranix.ring.shield",
                                Component.translatable(on ? "options.on" : "options.off"))
                        .withStyle(on ? ChatFormatting.GREEN : ChatFormatting.GRAY), true);
        level.playSound(null, sp.blockPosition(),
                on ? SoundEvents.BEACON_ACTIVATE : SoundEvents.BEACON_DEACTIVATE, SoundSource.PLAYERS, 0.5f, 1.6f);
        return InteractionResult.SUCCESS;
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        return mode(stack) != 0; // glint while any mode is active
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, TooltipDisplay display,
                                Consumer<Component> tooltip, TooltipFlag flag) {
        int mode = mode(stack);
        tooltip.accept(Component.translatable("tooltip.telranix.ring.mode",
                        Component.translatable((mode & FLIGHT) != 0 ? "options.on" : "options.off"),
                        Component.translatable((mode & SHIELD) != 0 ? "options.on" : "options.off"))
                .withStyle(ChatFormatting.AQUA));
        tooltip.accept(Component.translatable("tooltip.telranix.ring.use").withStyle(ChatFormatting.GRAY));
    }

    // ===== effect engine =====

    private static ItemStack findRing(Player player) {
        Inventory inv = player.getInventory();
        // The first ring in slot order wins. With several rings, only that one's mode is read and
        // charged.
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (s.is(ModItems.SWIFTWOLF_RING.get())) return s;
        }
        return ItemStack.EMPTY;
    }

    /** Pay {@code cost} EMC, draining klein stars first then the personal pool. */
    private static boolean pay(ServerPlayer player, long cost) {
        // Creative players and non-positive costs are never charged.
        if (cost <= 0 || player.isCreative()) return true;
        long fromStars = KleinStarItem.drainInventory(player, cost);
        long rest = cost - fromStars;
        if (rest <= 0) return true;
        PlayerEmc data = EmcManager.data(player);
        if (data.emc() >= rest) {
            data.setEmc(data.emc() - rest);
            return true;
        }
        // The pool cannot cover the remainder, so it is emptied and false is returned. EMC already
        // drained from klein stars is not given back.
        data.setEmc(0);
        return false;
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        AttributeInstance flight = player.getAttribute(NeoForgeMod.CREATIVE_FLIGHT);
        ItemStack ring = findRing(player);
        // Without a ring the mode is 0, which also removes the flight modifier further down.
        int mode = ring.isEmpty() ? 0 : mode(ring);
        boolean wantFlight = (mode & FLIGHT) != 0;
        boolean shield = (mode & SHIELD) != 0;

        // Accrue upkeep (shield whenever on, flight only while actually flying) and pay it in whole EMC once per
        // second when a full unit has built up.
        double perTick = 0;
        // Configured costs are per second and divided over 20 ticks. A cost of 5 accrues 0.25 per
        // tick.
        if (shield) perTick += Config.RING_SHIELD_COST.get() / 20.0;
        if (wantFlight && player.getAbilities().flying) perTick += Config.RING_FLIGHT_COST.get() / 20.0;
        double unpaid = UNPAID.getOrDefault(player.getUUID(), 0.0) + perTick;
        // Payment happens only on every 20th tick and only in whole units. An unpaid total of 2.75
        // pays 2 and carries 0.75 forward.
        if ((player.tickCount % 20) == 0 && unpaid >= 1.0) {
            long whole = (long) unpaid;
            unpaid -= whole;
            if (!pay(player, whole)) {
                // Out of power: switch the ring off and stop charging.
                ring.set(ModComponents.RING_MODE.get(), 0);
                // Clearing the locals makes this same tick drop the flight modifier and skip the
                // shield push.
                wantFlight = shield = false;
                unpaid = 0;
                player.sendSystemMessage(Component.translatable("message.telranix.ring.no_emc").withStyle(ChatFormatting.RED), true);
            }
        }
        // The fractional remainder is kept per player UUID between ticks.
        UNPAID.put(player.getUUID(), unpaid);

        // Apply / remove the flight modifier.
        if (flight != null) {
            boolean has = flight.hasModifier(FLIGHT_MODIFIER);
            // A transient modifier is not saved with the player, so it is re-applied here while
            // flight is wanted. The hasModifier check keeps it from being added twice under the
            // same id.
            if (wantFlight && !has) {
                flight.addTransientModifier(new AttributeModifier(FLIGHT_MODIFIER, 1.0, AttributeModifier.Operation.ADD_VALUE));
            } else if (!wantFlight && has) {
                flight.removeModifier(FLIGHT_MODIFIER);
            }
        }

        // Shield: shove hostiles and other players' projectiles away from the player.
        if (shield) {
            // The search box is the player's bounding box grown by r on every axis, so it is a
            // box, not a sphere.
            double r = Config.RING_SHIELD_RADIUS.get();
            Vec3 center = player.position().add(0, player.getBbHeight() / 2, 0);
            // getEntities excludes the player, and projectiles the player owns are left alone.
            for (Entity e : player.level().getEntities(player, player.getBoundingBox().inflate(r),
                    e -> (e instanceof Enemy || (e instanceof Projectile p && p.getOwner() != player)) && e.isAlive())) {
                Vec3 away = e.position().subtract(center);
                double len = away.length();
                // An entity at the centre has no direction away from it, so it is skipped to avoid
                // dividing by a near-zero length.
                if (len < 0.001) continue;
                // Scaling by 0.6/len gives a fixed 0.6-block outward push at any distance, plus
                // 0.1 upward.
                Vec3 push = away.scale(0.6 / len).add(0, 0.1, 0);
                e.setDeltaMovement(e.getDeltaMovement().add(push));
                // Marks the entity so the velocity change is sent to clients.
                e.needsSync = true;
            }
        }
    }
}
