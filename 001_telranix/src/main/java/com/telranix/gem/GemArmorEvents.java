/*
 * Drives the gem armor's effects on the server. Each player tick adds or removes the boots'
 * attribute modifiers, heals and grants night vision for the helmet, feeds and extinguishes for
 * the chestplate, and repels and slams for crouching in leggings. Incoming damage is cancelled or
 * cut depending on single pieces and on the full set. action runs four numbered commands: two flip
 * the toggle component stored on the worn piece, which the tick handler and the tooltip read back,
 * and two spawn lightning or an explosion under item cooldowns, gated by offensive().
 */
package com.telranix.gem;

import com.telranix.Config;
import com.telranix.TelraNix;
import com.telranix.item.SwiftwolfRingItem;
import com.telranix.nova.NovaExplosions;
import com.telranix.registry.ModComponents;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "telranix")
public final class GemArmorEvents {
    private GemArmorEvents() {}

    /**
     * Fixed ids make addOrUpdateTransientModifier replace the same modifier each tick instead of
     * stacking a new one, and let removeModifier find it.
     */
    private static final Identifier SPEED = TelraNix.id("gem_boots_speed");
    private static final Identifier STEP  = TelraNix.id("gem_boots_step");
    private static final Identifier JUMP  = TelraNix.id("gem_boots_jump");

    /**
     * Codes accepted by action: 0 and 1 flip toggles, while 2 and 3 are offensive and gated by
     * offensive().
     */
    public static final int NIGHT_VISION = 0;
    public static final int STEP_ASSIST = 1;
    public static final int ZAP = 2;
    public static final int EXPLODE = 3;

    /**
     * Adds or updates a transient modifier when on is true and removes it by id otherwise; a
     * player without the attribute is left alone.
     */
    private static void modifier(ServerPlayer sp, Holder<Attribute> attr, Identifier id,
                                 double amount, AttributeModifier.Operation op, boolean on) {
        AttributeInstance inst = sp.getAttribute(attr);
        if (inst == null) return;
        if (on) inst.addOrUpdateTransientModifier(new AttributeModifier(id, amount, op));
        else inst.removeModifier(id);
    }

    // Toggled passives (default off, stored in a data component):
    // helmet = night vision, boots = step assist.
    @SubscribeEvent
    public static void onTick(PlayerTickEvent.Post event) {
        // Spectators are skipped entirely, so nothing is added or removed on their ticks.
        if (!(event.getEntity() instanceof ServerPlayer sp) || sp.isSpectator()) return;
        // With boots on, movement speed is multiplied by 1.6 (0.1 becomes 0.16), jump strength
        // gains 0.2, and step height gains 0.4 only while the boots are toggled on.
        boolean boots = GemArmorItem.wearing(sp, ArmorType.BOOTS);
        // Applied or removed every tick, so taking the boots off clears them.
        modifier(sp, Attributes.MOVEMENT_SPEED, SPEED, 0.6, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL, boots);
        modifier(sp, Attributes.JUMP_STRENGTH, JUMP, 0.2, AttributeModifier.Operation.ADD_VALUE, boots);
        modifier(sp, Attributes.STEP_HEIGHT, STEP, 0.4, AttributeModifier.Operation.ADD_VALUE,
                boots && GemArmorItem.toggled(GemArmorItem.worn(sp, ArmorType.BOOTS)));
        // Resetting fall distance every tick while wearing the boots keeps any accumulated fall
        // from building up.
        if (boots) sp.resetFallDistance();

        if (GemArmorItem.wearing(sp, ArmorType.HELMET)) {
            // Every 20 ticks, two health points (one heart) are restored while the player is below
            // max health.
            if (sp.tickCount % 20 == 0 && sp.getHealth() < sp.getMaxHealth())
                sp.heal(2f);
            // The 220-tick effect is renewed every tick while toggled on, without particles; after
            // the helmet comes off it lingers until it runs out.
            if (GemArmorItem.toggled(GemArmorItem.worn(sp, ArmorType.HELMET)))
                sp.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 220, 0, true, false));
        }

        if (GemArmorItem.wearing(sp, ArmorType.CHESTPLATE)) {
            // Feeds only while hungry.
            if (sp.tickCount % 20 == 0 && sp.getFoodData().needsFood())
                sp.getFoodData().eat(2, 10f); // +1 drumstick/sec
            // Fire is put out on every tick the chestplate is worn.
            if (sp.isOnFire()) sp.clearFire();
        }

        // Crouching repels nearby entities; in midair it slams down and hurts whatever is in the way.
        if (GemArmorItem.wearing(sp, ArmorType.LEGGINGS) && sp.isShiftKeyDown()) {
            // Runs every tick while crouching, on the ground or in the air, passing 3.5 to the
            // ring's repel.
            SwiftwolfRingItem.repel(sp, 3.5);
            if (!sp.onGround()) {
                // Adds 0.32 of downward velocity per tick; the motion packet follows because the
                // client moves its own player and would otherwise not see the server-side change.
                sp.setDeltaMovement(sp.getDeltaMovement().add(0, -0.16 - 0.16, 0));
                sp.connection.send(new ClientboundSetEntityMotionPacket(sp));
                // Damage starts only once falling faster than 0.08 per tick. It hits living
                // entities in the player's box, moved by the current motion and grown by 2 blocks,
                // for six times the fall speed, so a speed of -0.5 deals 3.
                if (sp.getDeltaMovement().y < -0.08) {
                    for (LivingEntity e : sp.level().getEntitiesOfClass(LivingEntity.class,
                            sp.getBoundingBox().move(sp.getDeltaMovement()).inflate(2.0),
                            other -> other != sp && other.isAlive()))
                        e.hurtServer(sp.level(), sp.damageSources().playerAttack(sp),
                                -(float) sp.getDeltaMovement().y * 6f);
                }
            }
        }
    }

    // Chestplate blocks fire damage, boots block fall damage.
    // Full set: explosions cancelled outright, other armor-respecting damage cut to 0.1x;
    // damage that bypasses invulnerability is never intercepted.
    @SubscribeEvent
    public static void onDamage(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        DamageSource src = event.getSource();
        // The single-piece checks run before the full-set check, so fire and fall damage are
        // cancelled even without the full set.
        if (GemArmorItem.wearing(sp, ArmorType.CHESTPLATE) && src.is(DamageTypeTags.IS_FIRE)) {
            event.setCanceled(true);
            return;
        }
        if (GemArmorItem.wearing(sp, ArmorType.BOOTS) && src.is(DamageTypeTags.IS_FALL)) {
            event.setCanceled(true);
            return;
        }
        // With the full set, a 10-damage arrow is cut to 1, while damage that bypasses
        // invulnerability skips this branch.
        if (GemArmorItem.fullSet(sp) && !src.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            if (src.is(DamageTypeTags.IS_EXPLOSION)) event.setCanceled(true);
            else if (!src.is(DamageTypeTags.BYPASSES_ARMOR)) event.setAmount(event.getAmount() * 0.1f);
            // (bypasses-armor damage untouched)
        }
    }

    /** Armor actions, server-side: 0 toggles night vision, 1 toggles step assist, 2 calls lightning, 3 Nova explosion. */
    public static void action(ServerPlayer sp, int action) {
        // Codes outside 0 to 3 fall to the default branch and do nothing.
        switch (action) {
            case NIGHT_VISION, STEP_ASSIST -> {
                ArmorType type = action == NIGHT_VISION ? ArmorType.HELMET : ArmorType.BOOTS;
                if (!GemArmorItem.wearing(sp, type)) return;
                ItemStack stack = GemArmorItem.worn(sp, type);
                // The flip is written to the worn stack itself, so it persists on the item and the
                // tick handler sees it on the next tick.
                boolean on = !GemArmorItem.toggled(stack);
                stack.set(ModComponents.GEM_TOGGLE.get(), on);
                // Turning night vision off removes the effect at once instead of waiting out the
                // 220 ticks.
                if (action == NIGHT_VISION && !on) sp.removeEffect(MobEffects.NIGHT_VISION);
                sp.sendSystemMessage(Component.translatable(
                        action == NIGHT_VISION ? "tooltip.telranix.gem_night_vision"
                                : "tooltip.telranix.gem_step_assist",
                        Component.translatable(on ? "options.on" : "options.off")
                ).withStyle(on ? ChatFormatting.GREEN : ChatFormatting.RED), true);
            }
            case ZAP -> {
                if (!GemArmorItem.wearing(sp, ArmorType.HELMET) || !offensive()) return;
                // The cooldown is checked against the helmet, and nothing happens while it runs.
                if (sp.getCooldowns().isOnCooldown(GemArmorItem.worn(sp, ArmorType.HELMET))) return;
                ServerLevel level = sp.level();
                Vec3 eye = sp.getEyePosition();
                // A 120-block look ray that ignores fluids, so lightning passes through water to
                // the block beyond; a miss adds no cooldown.
                BlockHitResult hit = level.clip(new ClipContext(eye, eye.add(sp.getLookAngle().scale(120)),
                        ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, sp));
                if (hit.getType() == HitResult.Type.MISS) return;
                LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.TRIGGERED);
                if (bolt == null) return;
                BlockPos at = hit.getBlockPos();
                // The bolt lands centered on top of the hit block.
                bolt.snapTo(at.getX() + 0.5, at.getY() + 1, at.getZ() + 0.5);
                // Attributes the bolt to the player.
                bolt.setCause(sp);
                level.addFreshEntity(bolt);
                // The 10-tick cooldown is set only after the bolt is added to the world.
                sp.getCooldowns().addCooldown(GemArmorItem.worn(sp, ArmorType.HELMET), 10);
            }
            case EXPLODE -> {
                if (!GemArmorItem.wearing(sp, ArmorType.CHESTPLATE) || !offensive()) return;
                ItemStack chest = GemArmorItem.worn(sp, ArmorType.CHESTPLATE);
                if (sp.getCooldowns().isOnCooldown(chest)) return;
                // Passes the player, the player's own position and 9f to the explosion helper,
                // then puts the chestplate on a 40-tick cooldown.
                NovaExplosions.explode(sp.level(), sp, sp.getX(), sp.getY(), sp.getZ(), 9f);
                sp.getCooldowns().addCooldown(chest, 40);
            }
            default -> {}
        }
    }

    /**
     * While the config is not loaded, offensive actions are allowed; once it is, GEM_OFFENSIVE
     * decides.
     */
    private static boolean offensive() {
        return !Config.loaded() || Config.GEM_OFFENSIVE.get();
    }
}
