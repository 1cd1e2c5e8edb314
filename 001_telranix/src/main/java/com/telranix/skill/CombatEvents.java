/*
 * Applies combat and acrobatics skill effects to damage events and grants XP for damage dealt.
 * onIncomingDamage runs before damage applies: it cancels fall or fire damage for full matter
 * armor sets, rolls acrobatics rolls and dodges for defending players, and raises outgoing damage
 * for axes, unarmed and archery. onDamaged runs after damage lands and uses the inflicted amount
 * for XP, scaled by the kind of victim, and for on-hit effects: bleed, disarm, daze, arrow return
 * and area splash. The static splashing flag stops splash hits from earning XP, landing axe
 * criticals or splashing again, and Bleed.applying makes both handlers ignore bleed damage.
 * onSpawn tags mobs from spawners for their XP multiplier, and onServerTick drives Bleed.
 */
package com.telranix.skill;

import com.telranix.Config;
import com.telranix.item.AreaHelper;
import com.telranix.item.MatterArmorItem;
import com.telranix.item.MatterTier;
import com.telranix.variant.Variants;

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
 * The combat skills. XP formula: {@code damageDealt * 10}, scaled by the victim kind.
 * Ability activation is a left-click while the matching tool is readied.
 */
@EventBusSubscriber(modid = "telranix")
public final class CombatEvents {

    private CombatEvents() {}

    /**
     * True only while splash() is hurting nearby entities. The nested damage events see it and
     * skip axe criticals, XP and further splashes.
     */
    private static boolean splashing;

    /** The skill a hit counts toward, given what the player is holding. */
    private static Skill combatSkill(ServerPlayer attacker, DamageSource source) {
        // An arrow counts as Archery whatever is held. Otherwise the hit must come directly from
        // the player, and the main-hand tool kind picks the skill.
        if (source.getDirectEntity() instanceof AbstractArrow) return Skill.ARCHERY;
        if (source.getDirectEntity() != attacker) return null; // thrown weapons etc.
        ToolKind kind = ToolKind.of(attacker.getMainHandItem());
        return kind == null ? null : switch (kind) {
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
        // Abilities only trigger on a left-click when a tool has been readied first.
        if (data.readied == null) return;
        switch (data.readied) {
            case SWORD -> AbilityManager.tryActivate(player, Ability.SERRATED_STRIKES);
            case AXE -> AbilityManager.tryActivate(player, Ability.SKULL_SPLITTER);
            case FIST -> AbilityManager.tryActivate(player, Ability.BERSERK);
            default -> {}
        }
    }

    /** Dodge / graceful roll run before damage applies, so negation is real, not cosmetic. */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // Damage dealt by Bleed itself is ignored, so bleed ticks never roll dodges or get attack
        // bonuses.
        if (Bleed.applying || event.getEntity().level().isClientSide()) return;
        LivingEntity victim = event.getEntity();
        DamageSource source = event.getSource();

        if (victim instanceof ServerPlayer defender && !defender.isCreative()) {
            // Full matter set: immune to fall damage; the red tier also to fire.
            MatterTier set = MatterArmorItem.fullSetTier(defender);
            // Any full matter set cancels fall damage before the acrobatics code runs, so such
            // falls give no Acrobatics XP.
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
                // Sneaking makes the roll graceful, which doubles the chance and the reduction.
                // Example: a 10-damage fall becomes 3 with a plain roll and max(0, -4) = 0 with a
                // graceful roll.
                double chance = SkillManager.chance(acro, 1000, 1.0) * (graceful ? 2 : 1);
                if (SkillManager.roll(defender.getRandom(), chance)) {
                    event.setAmount(Math.max(0, original - (graceful ? 14 : 7)));
                    defender.sendSystemMessage(Component.translatable(
                            graceful ? "message.telranix.graceful_roll"
                                    : "message.telranix.roll")
                            .withStyle(ChatFormatting.GREEN), true);
                }
                // XP uses the pre-roll amount, but only when that amount would not have been
                // lethal. Example: a 5-damage fall gives 100 XP.
                if (original < defender.getHealth() + defender.getAbsorptionAmount()) {
                    SkillManager.addXp(defender, Skill.ACROBATICS, original * 20f);
                }
            } else if (source.getEntity() instanceof LivingEntity
                    && source.getEntity() != defender
                    && SkillManager.roll(defender.getRandom(), SkillManager.chance(acro, 1000, 0.2))) {
                // A dodge applies only to damage from another living entity. XP is taken from the
                // already halved amount: 8 damage becomes 4 and gives 40 XP.
                event.setAmount(event.getAmount() * 0.5f);
                defender.sendSystemMessage(Component.translatable("message.telranix.dodge")
                        .withStyle(ChatFormatting.GREEN), true);
                SkillManager.addXp(defender, Skill.ACROBATICS, event.getAmount() * 10f);
            }
        }

        // Attacker bonuses change the amount before it is applied. Swords get nothing here; their
        // effects come in onDamaged.
        if (source.getEntity() instanceof ServerPlayer attacker && attacker != victim) {
            Skill skill = combatSkill(attacker, source);
            if (skill == null) return;
            int lvl = SkillManager.level(attacker, skill);
            float amount = event.getAmount();
            switch (skill) {
                case AXES -> {
                    // Integer division gives +1 per 50 levels, capped at +4 from level 200.
                    // Example: level 149 gives +2.
                    amount += Math.min(lvl / 50, 4);
                    if (!splashing && SkillManager.roll(attacker.getRandom(),
                            SkillManager.chance(lvl, 750, 0.375))) {
                        // The flat bonus is added before the critical multiplier. Example: 6 base
                        // damage at level 100 becomes 8, and a critical makes it 16 against a mob
                        // or 12 against a player. Splash hits never land a critical.
                        amount *= (victim instanceof Player ? 1.5f : 2f);
                        attacker.sendSystemMessage(Component.translatable(
                                "message.telranix.critical").withStyle(ChatFormatting.RED), true);
                    }
                }
                case UNARMED -> {
                    // +1 per 50 levels up to +8 from level 400. Berserk then multiplies the total
                    // by 1.5.
                    amount += Math.min(lvl / 50, 8);
                    if (AbilityManager.isActive(attacker, Ability.BERSERK)) amount *= 1.5f;
                }
                // The multiplier is 1 plus the same value that SkillManager.chance gives for an
                // Archery level.
                case ARCHERY -> amount *= 1 + (float) SkillManager.chance(lvl, 1000, 0.5);
                default -> {}
            }
            event.setAmount(amount);
        }
    }

    @SubscribeEvent
    public static void onDamaged(LivingDamageEvent.Post event) {
        if (Bleed.applying || event.getEntity().level().isClientSide()) return;
        LivingEntity victim = event.getEntity();
        DamageSource source = event.getSource();
        // Only hits by a player on something other than themselves count, and armor stands never
        // give XP.
        if (!(source.getEntity() instanceof ServerPlayer attacker) || attacker == victim) return;
        if (victim instanceof ArmorStand) return;

        Skill skill = combatSkill(attacker, source);
        if (skill == null) return;
        // Overkill is clamped to the victim's max health. Example: 40 damage on a 20-health
        // hostile mob counts as 20, which is 200 XP.
        float damage = Math.min(event.getInflictedDamage(), victim.getMaxHealth());
        if (damage <= 0) return;

        // The victim kind sets the multiplier: players use the PvP config, mobs tagged by onSpawn
        // use the spawner config, mobs that are not Enemy get 0.5, and other hostiles get 1.0.
        // Example: 10 damage on a cow gives 50 XP.
        double mult = 1.0;
        if (victim instanceof Player) {
            mult = Config.PVP_XP_MULTIPLIER.get();
        } else if (victim.getPersistentData().getBooleanOr(SPAWNER_TAG, false)) {
            mult = Config.SPAWNER_MOB_XP_MULTIPLIER.get();
        } else if (!(victim instanceof Enemy)) {
            mult = 0.5;
        }
        // Splash hits earn no XP, but the on-hit rolls below still run for them.
        if (!splashing) SkillManager.addXp(attacker, skill, (float) (damage * 10f * mult));

        int lvl = SkillManager.level(attacker, skill);
        RandomSource random = attacker.getRandom();
        switch (skill) {
            case AXES -> {
                if (AbilityManager.isActive(attacker, Ability.SKULL_SPLITTER)) {
                    // Skull Splitter splashes half the inflicted damage within 3 blocks, without
                    // bleed.
                    splash(attacker, victim, event.getInflictedDamage() * 0.5f, 3, false);
                }
            }
            case UNARMED -> {
                if (victim instanceof ServerPlayer target && Config.PVP_DISARM.get()
                        && SkillManager.roll(random, SkillManager.chance(lvl, 1000, 0.33))) {
                    // The drop uses a copy because the hand is cleared next. An empty hand means
                    // no disarm and no messages.
                    ItemStack held = target.getMainHandItem();
                    if (!held.isEmpty()) {
                        target.drop(held.copy(), true, Prediction.SERVER_ONLY);
                        target.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
                        target.sendSystemMessage(Component.translatable(
                                "message.telranix.disarmed").withStyle(ChatFormatting.RED), true);
                        attacker.sendSystemMessage(Component.translatable(
                                "message.telranix.disarm").withStyle(ChatFormatting.GREEN), true);
                    }
                }
            }
            case SWORDS -> {
                if (victim.isAlive() && SkillManager.roll(random,
                        SkillManager.chance(lvl, 750, 0.75))) {
                    // The second argument grows with level: 2 at level 0, 4 at level 500, and 6
                    // from level 1000, where the Math.min cap stops it.
                    Bleed.apply(victim, 2 + Math.min(lvl, 1000) / 250, 1f);
                    attacker.sendSystemMessage(Component.translatable(
                            "message.telranix.bleed").withStyle(ChatFormatting.DARK_RED), true);
                }
                if (AbilityManager.isActive(attacker, Ability.SERRATED_STRIKES)) {
                    // Serrated Strikes splashes a quarter of the inflicted damage within 3 blocks
                    // and applies bleed to each target hit.
                    splash(attacker, victim, event.getInflictedDamage() * 0.25f, 3, true);
                }
            }
            case ARCHERY -> {
                if (victim.isAlive() && SkillManager.roll(random,
                        SkillManager.chance(lvl, 1000, 0.5))) {
                    // Nausea lasts 100 ticks (5 seconds) and Slowness IV lasts 40 ticks (2
                    // seconds); amplifier 3 is level IV.
                    victim.addEffect(new MobEffectInstance(MobEffects.NAUSEA, 100, 0), attacker);
                    victim.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 40, 3), attacker);
                    attacker.sendSystemMessage(Component.translatable("message.telranix.daze")
                            .withStyle(ChatFormatting.GOLD), true);
                }
                // Only arrows whose pickup is ALLOWED can be returned, so arrows that could not be
                // picked up are never turned into items.
                if (source.getDirectEntity() instanceof AbstractArrow arrow
                        && arrow.pickup == AbstractArrow.Pickup.ALLOWED
                        && SkillManager.roll(random, SkillManager.chance(lvl, 1000, 0.5))) {
                    ItemStack back = new ItemStack(Items.ARROW);
                    // A full inventory drops the arrow at the player instead.
                    if (!attacker.getInventory().add(back)) {
                        attacker.drop(back, false, Prediction.SERVER_ONLY);
                    }
                }
            }
            default -> {}
        }
        // The area charge applies to any sword hit, separately from the switch. The radius is 2 *
        // charge + 1: charge 1 gives 3 and charge 2 gives 5.
        if (skill == Skill.SWORDS) {
            // Area charge: the sword also damages foes around the struck one.
            int charge = AreaHelper.usableCharge(attacker, attacker.getMainHandItem());
            if (charge > 0) {
                splash(attacker, victim, event.getInflictedDamage() * 0.5f, 2 * charge + 1, false);
            }
        }
    }

    private static void splash(ServerPlayer attacker, LivingEntity victim, float damage,
                               double radius, boolean bleed) {
        // A call made while already splashing, or with no damage to deal, returns at once. This
        // keeps splash damage from chaining through onDamaged.
        if (splashing || damage <= 0) return;
        splashing = true;
        try {
            // The search box is the victim's bounding box grown by radius on every side. The
            // attacker, the victim and dead entities are excluded.
            List<LivingEntity> near = victim.level().getEntitiesOfClass(LivingEntity.class,
                    victim.getBoundingBox().inflate(radius),
                    e -> e != attacker && e != victim && e.isAlive());
            for (LivingEntity e : near) {
                if (!canSplash(attacker, victim, e)) continue;
                // These hits are attributed to the attacker as player attacks, so they reach
                // onDamaged, where splashing keeps them from earning XP or splashing again.
                e.hurtServer(attacker.level(),
                        attacker.damageSources().playerAttack(attacker), damage);
                if (bleed) Bleed.apply(e, 2, 1f);
            }
        } finally {
            // The flag is reset in finally, so an exception while hurting a target cannot leave
            // splashing stuck on true.
            splashing = false;
        }
    }

    private static boolean canSplash(ServerPlayer attacker, LivingEntity victim, Entity e) {
        // Armor stands, the attacker's own pets and variants are never hit. Players are hit only
        // when canHarmPlayer allows it. Anything else must be hostile by Variants or share the
        // struck entity's type, so hitting a cow also splashes nearby cows.
        if (e instanceof ArmorStand) return false;
        if (e instanceof TamableAnimal pet && pet.isOwnedBy(attacker)) {
            return false;
        }
        if (Variants.isVariant(e)) return false;
        if (e instanceof Player p) return attacker.canHarmPlayer(p);
        return Variants.isHostile(e) || e.getType() == victim.getType();
    }

    // ===== spawner-origin tagging for the spawner XP multiplier =====

    private static final String SPAWNER_TAG = "telranix_spawner";

    @SubscribeEvent
    public static void onSpawn(FinalizeSpawnEvent event) {
        var type = event.getSpawnType();
        // Both normal and trial spawners tag the mob, and the tag is read in onDamaged for the
        // spawner XP multiplier.
        if (type == EntitySpawnReason.SPAWNER || type == EntitySpawnReason.TRIAL_SPAWNER) {
            event.getEntity().getPersistentData().putBoolean(SPAWNER_TAG, true);
        }
    }

    // ===== bleed runs on the server tick =====

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // The overworld game time serves as the single clock that Bleed keys its timing to.
        Bleed.tick(event.getServer().overworld().getGameTime());
    }
}
