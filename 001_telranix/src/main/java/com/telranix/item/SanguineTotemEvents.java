package com.telranix.item;

import com.telranix.Config;
import com.telranix.network.Network;
import com.telranix.registry.ModComponents;
import com.telranix.variant.Variants;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.triggers.CriteriaTriggers;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.DeathProtection;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * The Sanguine and Azure totems, worn as accessories. A charged totem cancels a
 * death, runs the vanilla Totem of Undying effects and is then consumed or put on
 * a recharge tracked as a DataComponent against server game time. Active totems
 * feed and heal the player; the Sanguine also pulls nearby items, the Azure turns
 * away incoming projectiles.
 */
@EventBusSubscriber(modid = "telranix")
public final class SanguineTotemEvents {
    private SanguineTotemEvents() {}

    private static boolean isTotem(ItemStack stack) {
        return stack.getItem() instanceof SanguineTotemItem;
    }

    private static boolean isAzure(ItemStack stack) {
        return stack.getItem() instanceof SanguineTotemItem t && t.azure;
    }

    /** The first charged totem in the accessory slot, or EMPTY. Server truth: the
     *  DataComponent on the stack. */
    private static ItemStack findCharged(ServerPlayer player, long now) {
        for (ItemStack s : Accessories.carried(player))
            if (isTotem(s) && charged(s, now)) return s;
        return ItemStack.EMPTY;
    }

    private static boolean charged(ItemStack s, long now) {
        // No component means the totem was never spent or its recharge was cleared, so it counts
        // as charged.
        Long until = s.get(ModComponents.TOTEM_RECHARGE.get());
        return until == null || now >= until;
    }

    /** A carried ACTIVE totem of the given colour. */
    private static boolean hasActive(ServerPlayer player, boolean azure) {
        for (ItemStack s : Accessories.carried(player))
            if (isTotem(s) && isAzure(s) == azure && SanguineTotemItem.active(s)) return true;
        return false;
    }

    /** Whether the player carries a switched-on Azure Totem. */
    public static boolean deflects(ServerPlayer player) {
        return hasActive(player, true);
    }

    // ---------------------------------- the pop --------------------------------------

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Damage that bypasses invulnerability is never saved by a totem.
        if (event.getSource().is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return; // /kill, void
        ServerLevel level = player.level();
        long now = level.getGameTime();

        ItemStack totem = findCharged(player, now);
        if (totem.isEmpty()) return;

        // 1) Cancel the death and leave the player at 1 health.
        event.setCanceled(true);
        // Cancelling alone would leave the player at zero health.
        player.setHealth(1.0F);

        // 2) Run the vanilla Totem of Undying effects, stat and advancement trigger.
        DeathProtection.TOTEM_OF_UNDYING.applyEffects(totem, player);
        player.awardStat(Stats.ITEM_USED.get(totem.getItem()));
        CriteriaTriggers.USED_TOTEM.trigger(player, totem);
        // The holder's own pop overlay rides the dedicated pop packet.
        PacketDistributor.sendToPlayer(player,
                new Network.SanguineTotemPop(isAzure(totem)));
        // Players tracking the holder get the vanilla totem entity event.
        level.getChunkSource().sendToTrackingPlayers(player,
                new ClientboundEntityEventPacket(
                        player, net.minecraft.world.entity.EntityEvent.TOTEM_OF_UNDYING));

        // 3) Spend it: consume or start the recharge.
        if (Config.TOTEM_CONSUMED.get()) {
            // When consumed, the stack is shrunk in place and the worn contents saved so the loss
            // persists.
            totem.shrink(1);
            Accessories.saveWorn(player);
        } else {
            int seconds = Config.TOTEM_RECHARGE_SECONDS.get();
            // With 0 or less, no recharge is set and no message sent: the totem stays charged and
            // pops on every death.
            if (seconds > 0) {
                // The deadline is in server game time. Example: 300 seconds gives now + 6000
                // ticks.
                totem.set(ModComponents.TOTEM_RECHARGE.get(), now + seconds * 20L);
                // The vanilla cooldown overlay on the stack.
                player.getCooldowns().addCooldown(totem, seconds * 20);
                Accessories.saveWorn(player); // persist the changed worn stack
                player.sendSystemMessage(Component.translatable(
                        "message.telranix." + ((SanguineTotemItem) totem.getItem()).key() + ".used", seconds)
                        .withStyle(isAzure(totem) ? ChatFormatting.DARK_AQUA : ChatFormatting.DARK_RED), true);
            }
        }
    }

    /**
     * Once a second: strip the death-protection component from carried totems,
     * clear expired recharges and notify the player (actionbar) when a totem is
     * ready again. Every tick: feed, heal, deflect and pull items for active totems.
     */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.isSpectator()) return;
        ServerLevel level = player.level();
        long now = level.getGameTime();

        // Keyed to game time, not the player's tick count, so the sweep lines up with the recharge
        // deadlines.
        if (now % 20 == 0) { // whole-second sweep
            boolean changed = false;
            for (ItemStack s : Accessories.carried(player)) {
                if (!isTotem(s)) continue;
                // Totems never keep the vanilla death-protection component; the pop is handled above.
                if (s.has(DataComponents.DEATH_PROTECTION))
                    s.remove(DataComponents.DEATH_PROTECTION);
                Long until = s.get(ModComponents.TOTEM_RECHARGE.get());
                // Uses the same test as charged(), so a totem counts as ready on exactly the tick
                // its recharge is cleared.
                if (until != null && now >= until) {
                    s.remove(ModComponents.TOTEM_RECHARGE.get());
                    changed = true; // ready — the slot holds no cooldown
                    player.sendSystemMessage(Component.translatable(
                            "message.telranix." + ((SanguineTotemItem) s.getItem()).key() + ".ready")
                            .withStyle(isAzure(s) ? ChatFormatting.AQUA : ChatFormatting.RED), true);
                }
            }
            if (changed) Accessories.saveWorn(player); // persist the cleared recharge state
        }

        // Either active totem feeds and heals on its configured intervals.
        boolean sanguine = hasActive(player, false);
        boolean azure = hasActive(player, true);
        if (!sanguine && !azure) return;
        int feed = Config.TOTEM_FEED_SECONDS.get();
        // Intervals use the player's tick count. Example: 30 seconds fires every 600 ticks counted
        // from the player's spawn, not from world time.
        if (feed > 0 && player.tickCount % (feed * 20) == 0 && player.getFoodData().needsFood())
            player.getFoodData().eat(1, 0.5F);
        int heal = Config.TOTEM_HEAL_SECONDS.get();
        if (heal > 0 && player.tickCount % (heal * 20) == 0 && player.getHealth() < player.getMaxHealth())
            player.heal(Config.TOTEM_HEAL_AMOUNT.get().floatValue());
        // Azure: turn away incoming projectiles every tick.
        if (azure)
            deflectNear(level, player.getBoundingBox().getCenter(), Config.AZURE_DEFLECT_RADIUS.get(), player);
        if (!sanguine) return;
        // Sanguine: push hostile mobs away every tick.
        repel(level, player, Config.TOTEM_REPEL_RADIUS.get());
        // The magnet runs on even game ticks only and can be paused while sneaking.
        if (now % 2 != 0 || (player.isShiftKeyDown() && Config.TOTEM_MAGNET_SNEAK_PAUSE.get())) return;

        // Sanguine magnet: pull items in range with a capped, ramping speed and snap
        // them onto the player once close.
        int radius = Config.TOTEM_MAGNET_RADIUS.get();
        Vec3 target = player.position().add(0, player.getBbHeight() * 0.5, 0);
        AABB box = player.getBoundingBox().inflate(radius);
        // The box is a cube; this squared distance trims it to a sphere of the radius.
        double maxSqr = (double) radius * radius;
        for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, box,
                e -> e.isAlive() && !e.hasPickUpDelay() && e.position().distanceToSqr(target) <= maxSqr)) {
            Vec3 diff = target.subtract(item.position());
            double dist = diff.length();
            // Close items are placed at the player's feet with no velocity instead of being
            // overshot.
            if (dist < 1.2) {
                item.setPos(target.x, player.getY(), target.z);
                item.setDeltaMovement(Vec3.ZERO);
            } else {
                // At 5 blocks the speed is 0.25 + 0.25 = 0.5, reaching the 0.9 cap at 13 blocks.
                double speed = Math.min(0.9, 0.25 + dist * 0.05);
                item.setDeltaMovement(diff.scale(speed / dist));
            }
            item.needsSync = true;
        }
    }

    /**
     * Push hostile mobs (never the Ender dragon) within {@code r} of the player away, harder the
     * closer they are, lifting grounded ones in the inner half so they don't just grind along.
     */
    private static void repel(ServerLevel level, ServerPlayer player, int r) {
        if (r <= 0) return;
        Vec3 center = player.position();
        for (Entity e : level.getEntities(player, player.getBoundingBox().inflate(r), m -> Variants.isHostile(m)
                && m.isAlive() && !(m instanceof EnderDragon) && m.position().distanceToSqr(center) <= (double) r * r)) {
            Vec3 away = new Vec3(e.getX() - center.x, 0, e.getZ() - center.z);
            double dist = away.length();
            // A mob on the player's own spot goes along +X rather than dividing by zero.
            away = dist < 0.001 ? new Vec3(1, 0, 0) : away.scale(1.0 / dist);
            // 0.5 at the player down to 0.15 at the edge; horizontal speed capped at 0.9.
            Vec3 v = e.getDeltaMovement().add(away.scale(0.15 + 0.35 * (1.0 - Math.min(dist, r) / r)));
            double horiz = Math.sqrt(v.x * v.x + v.z * v.z);
            if (horiz > 0.9) v = new Vec3(v.x * 0.9 / horiz, v.y, v.z * 0.9 / horiz);
            if (e.onGround() && dist < r * 0.5) v = new Vec3(v.x, Math.max(v.y, 0.15), v.z);
            e.setDeltaMovement(v);
            e.needsSync = true;
        }
    }

    // ---------------------------------- deflection -----------------------------------

    /**
     * Turn away every moving projectile within {@code r} of a point that is heading
     * toward it, except those shot by {@code owner}. Without an owner, projectiles
     * shot by players are left alone.
     */
    public static void deflectNear(ServerLevel level, Vec3 center, double r, @Nullable Entity owner) {
        // A zero or negative radius deflects nothing.
        if (r <= 0) return;
        for (Projectile p : level.getEntitiesOfClass(
                Projectile.class,
                new AABB(center, center).inflate(r),
                projectile -> projectile.isAlive() && (owner == null || projectile.getOwner() != owner))) {
            if (owner == null && p.getOwner() instanceof Player) continue; // ownerless sweeps spare player shots
            Vec3 v = p.getDeltaMovement();
            // A squared speed of 0.01 is a speed of 0.1 per tick.
            if (v.lengthSqr() < 0.01) continue; // not moving — nothing to turn
            // Already heading away from the center: leave it alone.
            Vec3 toCenter = center.subtract(p.position());
            // A dot product of zero or less means moving away from or across the center.
            if (v.dot(toCenter) <= 0) continue;
            deflect(p, toCenter);
        }
    }

    /**
     * Send {@code p} away from {@code toTarget} (direction to the threat) with a
     * slight upward lift, at no less than 0.3 speed.
     */
    private static void deflect(Projectile p, Vec3 toTarget) {
        // No target direction?  Reverse the current velocity instead.
        Vec3 away = toTarget.lengthSqr() < 1.0e-6
                ? p.getDeltaMovement().reverse()
                : toTarget.reverse();
        // The new speed is 40% of the old, but at least 0.3; 3.0 gives 1.2 and 0.5 gives 0.3. The
        // upward 0.15 is added after scaling.
        Vec3 out = away.normalize()
                .scale(Math.max(0.3, p.getDeltaMovement().length() * 0.4))
                .add(0, 0.15, 0);
        p.setDeltaMovement(out);
        p.needsSync = true; // sync the new velocity to clients
        p.level().playSound(null, p.blockPosition(), SoundEvents.SHIELD_BLOCK.value(),
                SoundSource.PLAYERS, 0.6F, 1.4F);
    }

    /**
     * A foreign projectile that hits a player carrying an active Azure Totem is
     * cancelled and deflected before it can apply its impact.
     */
    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        // Only entity hits are handled; block impacts go through unchanged.
        if (!(event.getRayTraceResult() instanceof EntityHitResult hit)) return;
        if (!(hit.getEntity() instanceof ServerPlayer player)) return;
        Projectile p = event.getProjectile();
        // A player's own projectile is never turned back by their own totem.
        if (p.getOwner() == player) return;
        if (!deflects(player)) return;
        event.setCanceled(true); // no damage, no ignition, no impact effects
        deflect(p, player.getBoundingBox().getCenter().subtract(p.position()));
    }
}
