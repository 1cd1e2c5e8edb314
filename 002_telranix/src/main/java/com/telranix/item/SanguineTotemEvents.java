/*
 * These server-side handlers give the Sanguine Totem its behaviour. When the totem saves a player,
 * onUseTotem refills the stack, strips its death protection and stamps a recharge deadline in game
 * ticks. Once per second, onPlayerTick scans the inventory and restores protection on stacks whose
 * deadline has passed. While the totem is held in either hand, the player is fed and healed,
 * nearby enemies are pushed away every tick, and items are pulled in every other tick. The
 * TOTEM_RECHARGE component is the state shared with SanguineTotemItem's tooltip.
 */
package com.telranix.item;

import com.telranix.Config;
import com.telranix.registry.ModComponents;
import com.telranix.registry.ModItems;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.DeathProtection;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingUseTotemEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Events van de Sanguine Totem: herbruikbaar gebruik met recharge-cooldown, periodieke
 * recharge-check, en de perks zolang de totem in een hand ligt.
 */
@EventBusSubscriber(modid = "telranix")
public final class SanguineTotemEvents {

    private SanguineTotemEvents() {}

    private static boolean isTotem(ItemStack stack) {
        return stack.is(ModItems.SANGUINE_TOTEM.get());
    }

    @SubscribeEvent
    public static void onUseTotem(LivingUseTotemEvent event) {
        ItemStack totem = event.getTotem();
        if (!isTotem(totem) || event.getEntity().level().isClientSide()) return;

        // When the totem is configured as consumed, the handler returns before the stack is grown
        // back, so the used totem is lost.
        if (Config.TOTEM_CONSUMED.get()) return;

        // Stack aanvullen zodat de totem niet verloren gaat.
        totem.grow(1);
        // The recharge time is in seconds and is converted to ticks at 20 per second, so 30
        // seconds gives a deadline of now plus 600. With zero or less, protection is kept and the
        // totem can save again at once.
        int seconds = Config.TOTEM_RECHARGE_SECONDS.get();
        if (seconds > 0) {
            long now = event.getEntity().level().getGameTime();
            // Without DEATH_PROTECTION, the stack cannot trigger again until the tick handler puts
            // it back.
            totem.remove(DataComponents.DEATH_PROTECTION);
            totem.set(ModComponents.TOTEM_RECHARGE.get(), now + seconds * 20L);
            if (event.getEntity() instanceof ServerPlayer player) {
                // The item cooldown shows the same span as the stored deadline, but only for
                // server players.
                player.getCooldowns().addCooldown(totem, seconds * 20);
                player.sendSystemMessage(Component.translatable(
                                "message.telranix.sanguine_totem.used", seconds)
                        .withStyle(ChatFormatting.DARK_RED), true);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.isSpectator()) return;
        ServerLevel level = player.level();
        long now = level.getGameTime();

        // 0) Recharge-check: geleegde totems in de inventory weer opladen zodra hun timer klaar is.
        if (now % 20 == 0) {
            // This check runs only on game ticks divisible by 20, so a totem becomes ready up to a
            // second after its deadline.
            Inventory inv = player.getInventory();
            for (int i = 0; i < inv.getContainerSize(); i++) {
                ItemStack s = inv.getItem(i);
                if (!isTotem(s)) continue;
                Long until = s.get(ModComponents.TOTEM_RECHARGE.get());
                // A null value means the stack is not recharging. Comparing with >= lets a
                // deadline that was skipped over still complete.
                if (until != null && now >= until) {
                    s.remove(ModComponents.TOTEM_RECHARGE.get());
                    s.set(DataComponents.DEATH_PROTECTION, DeathProtection.TOTEM_OF_UNDYING);
                    player.sendSystemMessage(Component.translatable(
                                    "message.telranix.sanguine_totem.ready")
                            .withStyle(ChatFormatting.RED), true);
                }
            }
        }

        // Everything below this point needs the totem in the main hand or offhand. The recharge
        // scan above does not.
        if (!isTotem(player.getMainHandItem()) && !isTotem(player.getOffhandItem())) return;

        // 1) Voeding: af en toe een beetje honger aanvullen.
        int feed = Config.TOTEM_FEED_SECONDS.get();
        // The period uses the player's own tickCount. With feed at 5, food is added every 100
        // ticks, and only while the player needs food.
        if (feed > 0 && player.tickCount % (feed * 20) == 0 && player.getFoodData().needsFood()) {
            player.getFoodData().eat(1, 0.5f);
        }

        // Genezing en afstoten van vijandige mobs (behalve de ender dragon).
        int heal = Config.TOTEM_HEAL_SECONDS.get();
        // Healing uses the same timing as feeding, with its own period and amount.
        if (heal > 0 && player.tickCount % (heal * 20) == 0
                && player.getHealth() < player.getMaxHealth()) {
            player.heal(Config.TOTEM_HEAL_AMOUNT.get().floatValue());
        }
        int repel = Config.TOTEM_REPEL_RADIUS.get();
        if (repel > 0) {
            Vec3 center = player.position();
            double r = repel;
            // The inflated box is a cube, so the squared distance in the filter trims the result
            // to a sphere of radius r.
            double r2 = r * r;
            java.util.List<Entity> mobs = level.getEntities(player, player.getBoundingBox().inflate(r),
                    e -> e instanceof Enemy && e.isAlive()
                            && !(e instanceof EnderDragon)
                            && e.position().distanceToSqr(center) <= r2);
            for (Entity e : mobs) {
                // Only the horizontal offset is used, so the push never points up or down.
                Vec3 away = new Vec3(e.getX() - center.x, 0, e.getZ() - center.z);
                double dist = away.length();
                // A mob standing at the player's exact x and z gets a fixed push along +x, which
                // avoids dividing by zero.
                if (dist < 0.001) {
                    away = new Vec3(1, 0, 0);
                } else {
                    away = away.scale(1.0 / dist);
                }
                // Sterker hoe dichterbij.
                double strength = 0.15 + 0.35 * (1.0 - Math.min(dist, r) / r);
                // Strength falls linearly with distance. With r = 6, it is 0.5 at distance 0,
                // 0.325 at distance 3 and 0.15 at distance 6.
                Vec3 v = e.getDeltaMovement().add(away.scale(strength));
                double horiz = Math.sqrt(v.x * v.x + v.z * v.z);
                // This caps horizontal speed at 0.9 while keeping the direction. For example,
                // (0.6, 0.8) with length 1.0 becomes (0.54, 0.72).
                if (horiz > 0.9) v = new Vec3(v.x * 0.9 / horiz, v.y, v.z * 0.9 / horiz);
                // Grounded mobs inside half the radius get at least 0.15 upward speed.
                if (e.onGround() && dist < r * 0.5) {
                    v = new Vec3(v.x, Math.max(v.y, 0.15), v.z); // op de grond en dichtbij: iets omhoog tillen
                }
                e.setDeltaMovement(v);
                // The flag marks the new velocity for syncing to clients.
                e.needsSync = true;
            }
        }

        // The magnet runs every other game tick, while the feeding, healing and repel steps above
        // run every tick.
        if (now % 2 != 0) return;
        // When the config allows it, sneaking pauses only the magnet.
        if (player.isShiftKeyDown() && Config.TOTEM_MAGNET_SNEAK_PAUSE.get()) return;

        // 2) Magnet: de vastgehouden totem trekt items naar je toe.
        int radius = Config.TOTEM_MAGNET_RADIUS.get();
        Vec3 target = player.position().add(0, player.getBbHeight() * 0.5, 0);
        AABB box = player.getBoundingBox().inflate(radius);
        // The cast makes the square a double.
        double maxSqr = (double) radius * radius;
        // The filter skips items with a pickup delay, so freshly dropped items are not pulled back
        // at once. It also limits pulls to a sphere around the player's mid-height.
        for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, box,
                e -> e.isAlive() && !e.hasPickUpDelay()
                        && e.position().distanceToSqr(target) <= maxSqr)) {
            Vec3 diff = target.subtract(item.position());
            double dist = diff.length();
            // Items within 1.2 blocks are placed at the player's feet, centred on x and z, and
            // stopped.
            if (dist < 1.2) {
                item.setPos(target.x, player.getY(), target.z);
                item.setDeltaMovement(Vec3.ZERO);
            } else {
                // Speed grows with distance and is capped at 0.9. At distance 5 it is 0.5, and it
                // reaches the cap at 13. Scaling diff by speed / dist makes the velocity's length
                // equal to speed.
                double speed = Math.min(0.9, 0.25 + dist * 0.05);
                item.setDeltaMovement(diff.scale(speed / dist));
            }
            item.needsSync = true;
        }
    }
}
