package com.telranix.item;

import com.telranix.Config;
import com.telranix.TelraNix;
import com.telranix.variant.Variants;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BonemealSource;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** Server-side ticking for the worn rings and amulets: EMC upkeep, ring effects
 *  and damage immunities.
 */
@EventBusSubscriber(modid = "telranix")
public final class RingEvents {
    private RingEvents() {}

    private static final Identifier ARCANA_FLIGHT = TelraNix.id("arcana_flight");
    /**
     * Fractional EMC each player owes between payments, keyed by UUID. After a paying second the
     * value is below 1; between paying seconds it can build past 1.
     */
    private static final Map<UUID, Double> UNPAID = new HashMap<>();

    /** One pass over the carried set: which rings are ACTIVE (each ring has its own
     *  toggle) and which are merely CARRIED (flight/fire work unactivated). */
    private record State(EnumSet<PERingItem.Kind> active, EnumSet<PERingItem.Kind> carried,
                         PERingItem.ArcanaMode arcanaMode, List<ItemStack> paidRings) {}

    /**
     * One pass over the carried set. Only the first active Arcana ring sets the mode. Only the
     * first active stack of Harvest and of Ignition is recorded for payment.
     */
    private static State scan(ServerPlayer player) {
        EnumSet<PERingItem.Kind> active = EnumSet.noneOf(PERingItem.Kind.class);
        EnumSet<PERingItem.Kind> carried = EnumSet.noneOf(PERingItem.Kind.class);
        PERingItem.ArcanaMode mode = null;
        List<ItemStack> paid = new ArrayList<>();
        for (ItemStack s : Accessories.carried(player)) {
            if (!(s.getItem() instanceof PERingItem ring)) continue;
            carried.add(ring.kind);
            if (!PERingItem.active(s)) continue;
            // EnumSet.add returns false for a kind already seen, so a second active ring of the
            // same kind is not added to the paid list.
            if (active.add(ring.kind) && (ring.kind == PERingItem.Kind.HARVEST || ring.kind == PERingItem.Kind.IGNITION))
                paid.add(s);
            if (ring.kind == PERingItem.Kind.ARCANA && mode == null) mode = PERingItem.mode(s);
        }
        return new State(active, carried, mode, paid);
    }

    /** Fire immunity: a carried Ignition or Arcana ring, an active Zero ring, or a
     *  carried Volcanite amulet. */
    private static boolean carriesFireProtection(ServerPlayer player) {
        for (ItemStack s : Accessories.carried(player)) {
            if (s.getItem() instanceof PERingItem r
                    && (r.kind == PERingItem.Kind.IGNITION || r.kind == PERingItem.Kind.ARCANA)) return true;
            if (s.getItem() instanceof PERingItem ring
                    && ring.kind == PERingItem.Kind.ZERO && PERingItem.active(s)) return true;
            if (s.getItem() instanceof PEAmuletItem a && a.kind == PEAmuletItem.Kind.VOLCANITE) return true;
        }
        return false;
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Client-side players and spectators get no ring effects and pay nothing.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.isSpectator()) return;
        ServerLevel level = player.level();
        State st = scan(player);
        int t = player.tickCount;

        // Arcana Ring grants survival creative flight for as long as it is CARRIED
        // (independent of the ring's toggle), without ever touching gameplay mode.
        AttributeInstance flight = player.getAttribute(NeoForgeMod.CREATIVE_FLIGHT);
        // The attribute can be absent on the instance; then flight is neither granted nor revoked.
        if (flight != null) {
            boolean want = st.carried().contains(PERingItem.Kind.ARCANA);
            boolean has = flight.hasModifier(ARCANA_FLIGHT);
            // The modifier is added or removed only when the carried state changes, so the same id
            // is never applied twice. Being transient, it is not saved with the player and is
            // re-added on the next tick after loading.
            if (want && !has) {
                flight.addTransientModifier(new AttributeModifier(
                        ARCANA_FLIGHT, 1.0, AttributeModifier.Operation.ADD_VALUE));
            } else if (!want && has) {
                flight.removeModifier(ARCANA_FLIGHT);
            }
        }
        // Called before the early return so that stones work with no ring switched on.
        stones(player);

        if (st.active().isEmpty()) return;

        // Active Harvest and Ignition rings cost EMC per second. Fractions accrue per
        // tick and whole units are paid once a second; if payment fails, only those
        // paid rings are switched off.
        double perTick = 0.0;
        if (st.active().contains(PERingItem.Kind.HARVEST))
            perTick += Config.RING_HARVEST_COST.get() / 20.0;
        if (st.active().contains(PERingItem.Kind.IGNITION))
            perTick += Config.RING_IGNITION_COST.get() / 20.0;
        if (perTick > 0.0) {
            double unpaid = UNPAID.getOrDefault(player.getUUID(), 0.0) + perTick;
            // Payment happens only on ticks whose count is a multiple of 20. Below 1 the amount
            // just carries over.
            if (t % 20 == 0 && unpaid >= 1.0) {
                // Truncation pays whole units and keeps the fraction. With 5.3 owed, 5 is paid and
                // 0.3 carries.
                long whole = (long) unpaid;
                unpaid -= whole;
                if (!SwiftwolfRingItem.pay(player, whole)) {
                    for (ItemStack s : st.paidRings()) PERingItem.setActive(s, false);
                    Accessories.saveWorn(player);
                    // Removed so that Harvest and Ignition effects below stop on this same tick.
                    // An Arcana ring in one of those modes still runs.
                    st.active().remove(PERingItem.Kind.HARVEST);
                    st.active().remove(PERingItem.Kind.IGNITION);
                    // On a failed payment the debt is dropped, not kept.
                    unpaid = 0.0;
                    player.sendSystemMessage(Component.translatable("message.telranix.pering.no_emc")
                            .withStyle(ChatFormatting.RED), true);
                }
            }
            UNPAID.put(player.getUUID(), unpaid);
        }

        // The Arcana mode counts only while that ring is toggled on; carrying it alone gives
        // flight but no mode effect.
        PERingItem.ArcanaMode arcana = st.active().contains(PERingItem.Kind.ARCANA) ? st.arcanaMode() : null;

        boolean voidPull = st.active().contains(PERingItem.Kind.BLACK_HOLE) || st.active().contains(PERingItem.Kind.VOID);
        // Runs every tick, unlike the effects below, which are throttled by tick count.
        if (voidPull) pullItems(player, 7.0);

        if ((st.active().contains(PERingItem.Kind.HARVEST) || arcana == PERingItem.ArcanaMode.HARVEST) && t % 5 == 0) grow(player, level);
        if ((st.active().contains(PERingItem.Kind.IGNITION) || arcana == PERingItem.ArcanaMode.IGNITION) && t % 10 == 0)
            ignite(player, 8.0);
        if (st.active().contains(PERingItem.Kind.ZERO) && t % 10 == 0) freeze(player, 3);
        if (arcana == PERingItem.ArcanaMode.ZERO && t % 10 == 0) freeze(player, 5);
        if (arcana == PERingItem.ArcanaMode.SWIFTWOLF) SwiftwolfRingItem.repel(player, 5.0);
    }

    /** Toggled amulet stones, paid in EMC once a second: every stone but Soul feeds,
     *  every stone but Body heals. Running out of EMC switches the stones off. */
    private static void stones(ServerPlayer player) {
        // Feed and heal each charge the full cost, so a stone that does both can take twice the
        // cost in one second.
        if (player.tickCount % 20 != 0) return; // once a second
        boolean feed = false, heal = false;
        List<ItemStack> stones = new ArrayList<>();
        for (ItemStack s : Accessories.carried(player)) {
            if (s.getItem() instanceof PEAmuletItem a && a.kind.toggles()
                    && PERingItem.active(s)) {
                stones.add(s);
                if (a.kind != PEAmuletItem.Kind.SOUL) feed = true; // everything but Soul
                if (a.kind != PEAmuletItem.Kind.BODY) heal = true; // everything but Body
            }
        }
        if (stones.isEmpty()) return;
        long cost = Config.STONE_EMC_COST.get();
        boolean outOfEmc = false;
        if (feed) {
            // Nothing is charged while food and health are full.
            if (player.getFoodData().needsFood()) {
                if (SwiftwolfRingItem.pay(player, cost)) {
                    player.getFoodData().eat(2, 10.0F);
                    player.level().playSound(null, player.blockPosition(),
                            SoundEvents.GENERIC_EAT.value(), SoundSource.PLAYERS, 0.5F, 1.2F);
                } else outOfEmc = true;
            }
        }
        if (heal) {
            if (player.getHealth() < player.getMaxHealth()) {
                if (SwiftwolfRingItem.pay(player, cost)) player.heal(2.0F);
                else outOfEmc = true;
            }
        }
        // A failed heal switches the stones off even if feeding was paid this second.
        if (outOfEmc) {
            for (ItemStack s : stones) PERingItem.setActive(s, false); // switch off ONLY the stones
            Accessories.saveWorn(player);
            player.sendSystemMessage(Component.translatable("message.telranix.pering.no_emc")
                    .withStyle(ChatFormatting.RED), true);
        }
    }

    /** Black Hole / Void: drag nearby loose items toward the player, skipping items
     *  the inventory has no room for. */
    private static void pullItems(ServerPlayer player, double r) {
        Vec3 target = player.position().add(0, player.getBbHeight() * 0.5, 0);
        for (ItemEntity item : player.level().getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(r),
                e -> e.isAlive() && !e.hasPickUpDelay())) {
            Inventory inv = player.getInventory();
            // Items go unpulled only when no existing stack can take them and no slot is empty.
            if (inv.getSlotWithRemainingSpace(item.getItem()) < 0 && inv.getFreeSlot() < 0) continue;
            Vec3 diff = target.subtract(item.position());
            double dist = diff.length();
            if (dist < 1.0e-3) continue; // on top of you — close enough, and not by 1/0
            // The speed ramps with distance and is capped at 0.8 from 12 blocks out. At 4 blocks
            // it is 0.2 + 0.2 = 0.4 per tick.
            item.setDeltaMovement(diff.scale(Math.min(0.8, 0.2 + dist * 0.05) / dist));
            // Marks the new velocity to be sent to clients.
            item.needsSync = true;
        }
    }

    /** Harvest Ring: advance nearby growing plants. */
    private static void grow(ServerPlayer player, ServerLevel level) {
        BlockPos c = player.blockPosition();
        // A box of 11 × 7 × 11 = 847 positions around the player, each given a 1-in-16 chance.
        for (BlockPos pos : BlockPos.betweenClosed(c.offset(-5, -3, -5), c.offset(5, 3, 5))) {
            BlockState state = level.getBlockState(pos);
            if (!(state.getBlock() instanceof BonemealableBlock b)) continue;
            // Ground blocks in these tags also accept bonemeal; skipping them keeps the ring to
            // plants and off spreading growth over the floor.
            if (state.is(BlockTags.DIRT) || state.is(BlockTags.NYLIUM)) continue;
            if (level.getRandom().nextInt(16) != 0) continue; // roughly 1 in 16 blocks per pass
            // Applied as a bonemeal interaction.
            BonemealSource src = BonemealSource.INTERACTION;
            if (b.isValidBonemealTarget(level, pos, state, src) && b.isBonemealSuccess(level, level.getRandom(), pos, state, src)) {
                // betweenClosed reuses one mutable position, so a fixed copy is handed to the
                // block.
                BlockPos at = pos.immutable();
                b.performBonemeal(level, level.getRandom(), at, state, src);
                level.levelEvent(1505, at, 0); // the green bonemeal puff
            }
        }
    }

    /** Ignition Ring: keep hostiles near the player burning. */
    private static void ignite(ServerPlayer player, double r) {
        for (LivingEntity e : player.level().getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(r),
                entity -> Variants.isHostile(entity) && entity.isAlive() && !entity.fireImmune())) {
            e.igniteForSeconds(5.0F);
        }
    }

    /** Zero Ring / Arcana(Zero): douse the player and freeze nearby water with air
     *  above it into ice. */
    private static void freeze(ServerPlayer player, int r) {
        ServerLevel level = player.level();
        player.clearFire();
        BlockPos c = player.blockPosition();
        // Only the layer under the feet and the feet layer itself (y −1 to 0).
        for (BlockPos pos : BlockPos.betweenClosed(c.offset(-r, -1, -r), c.offset(r, 0, r))) {
            // Full source blocks only — never the thin flowing film.
            if (!level.getFluidState(pos).is(Fluids.WATER)) continue;
            // Waterlogged blocks have a water fluid but are not the water block, so they are never
            // replaced with ice.
            if (!level.getBlockState(pos).is(Blocks.WATER)) continue;
            // Water covered by any non-air block stays liquid.
            if (level.getBlockState(pos.above()).isAir()) level.setBlockAndUpdate(pos, Blocks.ICE.defaultBlockState());
        }
    }

    /** Zero burst: freeze around the player, then slow and extinguish nearby hostiles. */
    public static void freezeBurst(ServerPlayer player, int r) {
        freeze(player, r);
        for (LivingEntity e : player.level().getEntitiesOfClass(LivingEntity.class,
                player.getBoundingBox().inflate(r), entity -> Variants.isHostile(entity) && entity.isAlive())) {
            // 100 ticks is 5 seconds; amplifier 2 is Slowness III.
            e.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 100, 2));
            e.clearFire();
        }
        player.level().playSound(null, player.blockPosition(), SoundEvents.GLASS_BREAK, SoundSource.PLAYERS, 1.0F, 0.6F);
    }

    // ---------- Passive amulets ----------

    private static boolean carries(ServerPlayer player, PEAmuletItem.Kind kind) {
        for (ItemStack s : Accessories.carried(player))
            if (s.getItem() instanceof PEAmuletItem a && a.kind == kind) return true;
        return false;
    }

    /** Evertide cancels drowning damage and refills air; fire protection cancels
     *  fire damage. */
    @SubscribeEvent
    public static void onDamage(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Checked first and returns, so drowning never reaches the fire test.
        if (event.getSource().is(DamageTypeTags.IS_DROWNING)
                && carries(player, PEAmuletItem.Kind.EVERTIDE)) {
            player.setAirSupply(player.getMaxAirSupply());
            event.setCanceled(true);
            return;
        }
        if (!event.getSource().is(DamageTypeTags.IS_FIRE)) return;
        if (carriesFireProtection(player)) {
            player.clearFire();
            event.setCanceled(true);
        }
    }
}
