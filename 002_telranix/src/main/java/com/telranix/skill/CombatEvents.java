/*
 * Runs the combat skills through server event handlers. A swing with a readied tool starts that
 * tool's ability. Before damage is applied, onIncomingDamage first adjusts it for the defender
 * (matter armor sets, rolls, dodges), then for the attacker (flat and multiplied bonuses). After
 * damage, onDamaged grants XP scaled by the kind of victim and triggers bleed, daze, disarm, arrow
 * return and area splashes. Splashes deal player-attack damage that re-enters both handlers, so
 * the static splashing flag blocks nested splashes, critical hits and XP while one runs. onSpawn
 * marks spawner mobs for the XP multiplier, and onServerTick drives Bleed.
 */
package com.telranix.skill;

import com.telranix.Config;
import com.telranix.item.AreaHelper;
import com.telranix.item.MatterArmorItem;
import com.telranix.item.MatterTier;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Prediction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * The combat skills: Axes (damage, critical strikes, Skull Splitter), Swords
 * (bleed, Serrated splash), Unarmed (damage, Berserk, PvP disarm), Archery
 * (damage, daze, arrow retrieval) and Acrobatics (fall and damage avoidance).
 */
@EventBusSubscriber(modid = "telranix")
public final class CombatEvents {

    // Persistent-data flag marking mobs that came from a spawner.
    private static final String SPAWNER_TAG = "telranix_spawner";

    // Ability splashes re-enter the damage events below; this breaks the recursion.
    private static boolean splashing;

    private CombatEvents() {}

    /** The combat skill the player is levelling with this hit, or null for no skill. */
    private static Skill combatSkill(ServerPlayer attacker, DamageSource source) {
        // The arrow check comes before the direct-entity check because an arrow hit's direct
        // entity is the arrow, not the player; any arrow counts, whatever is held.
        if (source.getDirectEntity() instanceof AbstractArrow) return Skill.ARCHERY;
        // Other indirect damage, such as thrown projectiles, levels nothing.
        if (source.getDirectEntity() != attacker) return null;

        // Held kinds outside sword, axe and fist level nothing from a hit.
        ToolKind kind = ToolKind.of(attacker.getMainHandItem());
        if (kind == null) return null;
        return switch (kind) {
            case SWORD -> Skill.SWORDS;
            case AXE -> Skill.AXES;
            case FIST -> Skill.UNARMED;
            default -> null;
        };
    }

    @SubscribeEvent
    public static void onAttack(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        PlayerSkills data = SkillManager.skills(player);
        // The ability is picked from the readied tool kind, not from what is held at the moment of
        // the swing.
        if (data.readied == null) return;
        switch (data.readied) {
            case SWORD -> AbilityManager.tryActivate(player, Ability.SERRATED_STRIKES);
            case AXE -> AbilityManager.tryActivate(player, Ability.SKULL_SPLITTER);
            case FIST -> AbilityManager.tryActivate(player, Ability.BERSERK);
            default -> {}
        }
    }

    /** Defender: dodge, graceful roll, matter set. Attacker: damage bonuses. */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // Damage dealt by Bleed itself passes through unchanged, and client-side events are
        // ignored.
        if (Bleed.applying || event.getEntity().level().isClientSide()) return;

        LivingEntity victim = event.getEntity();
        DamageSource source = event.getSource();

        // Creative players skip all defender handling but can still gain the attacker bonuses
        // below.
        if (victim instanceof ServerPlayer defender && !defender.isCreative()) {
            MatterTier set = MatterArmorItem.fullSetTier(defender);
            // Any full matter set cancels fall damage before Acrobatics, so such falls give no
            // roll and no XP.
            if (set != null && source.is(DamageTypeTags.IS_FALL)) {
                event.setCanceled(true);
                return;
            }
            if (set == MatterTier.RED && source.is(DamageTypeTags.IS_FIRE)) {
                defender.clearFire();
                event.setCanceled(true);
                return;
            }

            int acro = SkillManager.level(defender, Skill.ACROBATICS);
            if (source.is(DamageTypeTags.IS_FALL)) {
                float original = event.getAmount();
                boolean graceful = defender.isShiftKeyDown();
                // Sneaking doubles the roll chance and the reduction.
                double chance = SkillManager.chance(acro, 1000, 1.0) * (graceful ? 2 : 1);
                if (SkillManager.roll(defender.getRandom(), chance)) {
                    // The reduction never goes below zero: a 10-damage fall becomes 3 after a
                    // roll, or 0 after a graceful roll.
                    event.setAmount(Math.max(0, original - (graceful ? 14 : 7)));
                    defender.sendSystemMessage(Component.translatable(
                            graceful ? "message.telranix.graceful_roll" : "message.telranix.roll")
                            .withStyle(ChatFormatting.GREEN), true);
                }
                // No XP for a fall that would have been lethal.
                if (original < defender.getHealth() + defender.getAbsorptionAmount()) {
                    SkillManager.addXp(defender, Skill.ACROBATICS, original * 20);
                }
            } else if (source.getEntity() instanceof LivingEntity && source.getEntity() != defender
                    && SkillManager.roll(defender.getRandom(), SkillManager.chance(acro, 1000, 0.2))) {
                event.setAmount(event.getAmount() * 0.5f);
                defender.sendSystemMessage(Component.translatable("message.telranix.dodge")
                        .withStyle(ChatFormatting.GREEN), true);
                // XP uses the already halved amount: an 8-damage hit dodged to 4 gives 40 XP.
                SkillManager.addXp(defender, Skill.ACROBATICS, event.getAmount() * 10);
            }
        }

        // The returns in the matter-armor branches above also skip these attacker bonuses, since
        // the event is cancelled.
        if (source.getEntity() instanceof ServerPlayer attacker && attacker != victim) {
            Skill skill = combatSkill(attacker, source);
            if (skill == null) return;
            int lvl = SkillManager.level(attacker, skill);
            float amount = event.getAmount();
            switch (skill) {
                case AXES -> {
                    // The flat bonus uses integer division: level 120 adds 2, and level 200 and
                    // above adds the cap of 4.
                    amount += Math.min(lvl / 50, 4);
                    // No critical hits roll during a splash, so splash damage is never doubled
                    // again.
                    if (!splashing && SkillManager.roll(attacker.getRandom(), SkillManager.chance(lvl, 750, 0.375))) {
                        // Critical hits are weaker against players.
                        amount *= victim instanceof Player ? 1.5f : 2.0f;
                        attacker.sendSystemMessage(Component.translatable("message.telranix.critical")
                                .withStyle(ChatFormatting.RED), true);
                    }
                }
                case UNARMED -> {
                    // The cap of 8 is reached at level 400, and Berserk multiplies the total after
                    // the flat bonus.
                    amount += Math.min(lvl / 50, 8);
                    if (AbilityManager.isActive(attacker, Ability.BERSERK)) amount *= 1.5f;
                }
                // Archery has no flat bonus; the multiplier is one plus the chance value for the
                // level.
                case ARCHERY -> amount *= 1 + (float) SkillManager.chance(lvl, 1000, 0.5);
                default -> {}
            }
            event.setAmount(amount);
        }
    }

    /** Return side of the hit: XP, proc effects, instant splashes and abilities. */
    @SubscribeEvent
    public static void onDamaged(LivingDamageEvent.Post event) {
        if (Bleed.applying || event.getEntity().level().isClientSide()) return;

        LivingEntity victim = event.getEntity();
        DamageSource source = event.getSource();
        // Self-inflicted damage and damage not caused by a server player are ignored.
        if (!(source.getEntity() instanceof ServerPlayer attacker) || attacker == victim) return;
        if (victim instanceof ArmorStand) return;

        Skill skill = combatSkill(attacker, source);
        if (skill == null) return;

        // Capping at max health keeps overkill from inflating XP: a 50-damage hit on a 20-health
        // mob counts as 20.
        float damage = Math.min(event.getInflictedDamage(), victim.getMaxHealth());
        if (damage <= 0) return;

        // Players use the PvP multiplier, spawner-marked mobs the spawner multiplier, non-hostile
        // mobs 0.5 and other hostiles 1.0; 6 damage to a natural hostile gives 60 XP.
        double mult = 1.0;
        if (victim instanceof Player) {
            mult = Config.PVP_XP_MULTIPLIER.get();
        } else if (victim.getPersistentData().getBooleanOr(SPAWNER_TAG, false)) {
            mult = Config.SPAWNER_MOB_XP_MULTIPLIER.get();
        } else if (!(victim instanceof Enemy)) {
            mult = 0.5;
        }
        // Splash hits earn no XP but still run the procs below; their own splash calls return at
        // once because the flag is set.
        if (!splashing) {
            SkillManager.addXp(attacker, skill, (float) (damage * 10 * mult));
        }
        int lvl = SkillManager.level(attacker, skill);
        RandomSource random = attacker.getRandom();

        switch (skill) {
            case AXES -> {
                if (AbilityManager.isActive(attacker, Ability.SKULL_SPLITTER)) {
                    // Skull Splitter splashes half of the damage actually inflicted, not the
                    // health-capped amount, within 3 blocks and without bleed.
                    splash(attacker, victim, event.getInflictedDamage() * 0.5f, 3, false);
                }
            }
            case SWORDS -> {
                if (victim.isAlive() && SkillManager.roll(random, SkillManager.chance(lvl, 750, 0.75))) {
                    // The second argument grows with level in steps of 250 from 2 to 6: level 600
                    // gives 4.
                    Bleed.apply(victim, 2 + Math.min(lvl, 1000) / 250, 1.0f);
                    attacker.sendSystemMessage(Component.translatable("message.telranix.bleed")
                            .withStyle(ChatFormatting.DARK_RED), true);
                }
                if (AbilityManager.isActive(attacker, Ability.SERRATED_STRIKES)) {
                    // Serrated Strikes splashes a quarter of the damage within 3 blocks and bleeds
                    // each entity it hits.
                    splash(attacker, victim, event.getInflictedDamage() * 0.25f, 3, true);
                }
            }
            case UNARMED -> {
                // Disarming only affects players, and only when the config allows it.
                if (victim instanceof ServerPlayer target && Config.PVP_DISARM.get()
                        && SkillManager.roll(random, SkillManager.chance(lvl, 1000, 0.33))) {
                    ItemStack held = target.getMainHandItem();
                    if (!held.isEmpty()) {
                        // A copy is dropped because the held slot is emptied on the next line.
                        target.drop(held.copy(), true, Prediction.SERVER_ONLY);
                        target.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
                        target.sendSystemMessage(Component.translatable("message.telranix.disarmed")
                                .withStyle(ChatFormatting.RED), true);
                        attacker.sendSystemMessage(Component.translatable("message.telranix.disarm")
                                .withStyle(ChatFormatting.GREEN), true);
                    }
                }
            }
            case ARCHERY -> {
                // 100 ticks of nausea and 40 ticks of Slowness IV.
                if (victim.isAlive() && SkillManager.roll(random, SkillManager.chance(lvl, 1000, 0.5))) {
                    victim.addEffect(new MobEffectInstance(MobEffects.NAUSEA, 100, 0), attacker);
                    victim.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 40, 3), attacker);
                    attacker.sendSystemMessage(Component.translatable("message.telranix.daze")
                            .withStyle(ChatFormatting.GOLD), true);
                }
                // Only arrows whose pickup is ALLOWED can be returned; if the inventory is full
                // the arrow drops at the attacker's feet.
                if (source.getDirectEntity() instanceof AbstractArrow arrow
                        && arrow.pickup == AbstractArrow.Pickup.ALLOWED
                        && SkillManager.roll(random, SkillManager.chance(lvl, 1000, 0.5))) {
                    ItemStack back = new ItemStack(Items.ARROW);
                    if (!attacker.getInventory().add(back)) {
                        attacker.drop(back, false, Prediction.SERVER_ONLY);
                    }
                }
            }
            default -> {}
        }

        // The charge splash runs after the Serrated splash has finished and reset the flag, so
        // both can hit on the same swing. Its radius grows with charge: charge 1 gives 3, charge 2
        // gives 5.
        if (skill == Skill.SWORDS) {
            int charge = AreaHelper.usableCharge(attacker, attacker.getMainHandItem());
            if (charge > 0) {
                splash(attacker, victim, event.getInflictedDamage() * 0.5f, 2 * charge + 1, false);
            }
        }
    }

    private static void splash(ServerPlayer attacker, LivingEntity victim, float damage, double radius, boolean bleed) {
        // Nested calls and zero damage do nothing.
        if (splashing || damage <= 0) return;
        splashing = true;
        try {
            List<LivingEntity> near = victim.level().getEntitiesOfClass(LivingEntity.class,
                    victim.getBoundingBox().inflate(radius),
                    e -> e != attacker && e != victim && e.isAlive());
            for (LivingEntity nearby : near) {
                if (!canSplash(attacker, victim, nearby)) continue;
                // Using a player-attack source makes each splash hit pass through both damage
                // handlers as a direct hit by the attacker.
                nearby.hurtServer(attacker.level(), attacker.damageSources().playerAttack(attacker), damage);
                if (bleed) Bleed.apply(nearby, 2, 1.0f);
            }
        } finally {
            // The finally block clears the flag even if a hit throws, so later splashes are not
            // blocked.
            splashing = false;
        }
    }

    private static boolean canSplash(ServerPlayer attacker, LivingEntity victim, Entity e) {
        if (e instanceof ArmorStand) return false;
        if (e instanceof TamableAnimal pet && pet.isOwnedBy(attacker)) return false;
        // Players are hit only where the attacker may harm them, and the attacker's own pets are
        // never hit.
        if (e instanceof Player player) return attacker.canHarmPlayer(player);
        // Other entities are hit only if they are hostile or the same type as the struck victim,
        // so hitting a cow also splashes nearby cows.
        return e instanceof Enemy || e.getType() == victim.getType();
    }

    @SubscribeEvent
    public static void onSpawn(FinalizeSpawnEvent event) {
        EntitySpawnReason type = event.getSpawnType();
        // Both normal and trial spawners mark the mob, and the mark is stored in persistent data.
        if (type == EntitySpawnReason.SPAWNER || type == EntitySpawnReason.TRIAL_SPAWNER) {
            event.getEntity().getPersistentData().putBoolean(SPAWNER_TAG, true);
        }
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Bleed advances once per server tick, timed by the overworld's game time.
        Bleed.tick(event.getServer().overworld().getGameTime());
    }
}
