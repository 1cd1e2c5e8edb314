/*
 * Applies the variant rules to live mobs by reacting to NeoForge entity events; a mob is a variant
 * when Variants.get returns VariantData for it. Join, split, conversion and birth handlers pass
 * that data on to vexes, slime offspring, converted mobs and bred children. The damage, knockback,
 * targeting, griefing and effect handlers shield the owner's allies. Player clicks show lore,
 * toggle stay or follow, or start love, and onTick later pairs lovers through tickLove and breed.
 * Every change builds a new copy with the with* methods or the constructor and stores it back with
 * Variants.set.
 */
package com.telranix.variant;

import com.telranix.Config;
import com.telranix.skill.Skill;
import com.telranix.skill.SkillManager;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.Unit;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.animal.golem.AbstractGolem;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.enderdragon.phases.EnderDragonPhase;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.cubemob.Slime;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.hurtingprojectile.DragonFireball;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityMobGriefingEvent;
import net.neoforged.neoforge.event.entity.living.BabyEntitySpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingConversionEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.entity.living.MobSplitEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.ExplosionKnockbackEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber(modid = "telranix")
public final class VariantEvents {
    private VariantEvents() {}

    /** Ticks a variant has to wait after breeding before it can breed again. */
    private static final long BREED_COOLDOWN = 20L * 60 * 5;
    /**
     * Feeding keeps a variant in love for 20 * 30 = 600 ticks, which is 30 seconds at 20 ticks per
     * second; onTick sets love back to 0 once it runs out without a partner.
     */
    private static final long LOVE_TICKS = 20L * 30;

    /* --------------------------------------------------------------
     * Join: variants are kept from despawning and get their AI set up.
     * -------------------------------------------------------------- */
    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        // Ownership and AI live only on the server, and only Mob instances can carry VariantData
        // here.
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof Mob mob)) return;
        // Vexes summoned by a variant are not variants themselves; copy ownership
        // from their summoner so the friendly-fire and kill-credit hooks recognise them.
        if (mob instanceof Vex vex && !Variants.isVariant(vex)
                && Variants.get(vex.getOwner()) instanceof VariantData d) {
            // The vex takes the summoner's kind and owner, is not set to stay, and gets 0 and
            // Long.MAX_VALUE in the two trailing fields.
            Variants.set(vex, new VariantData(d.kind(), d.owner(), false, 0, Long.MAX_VALUE));
        }
        // This runs every time the mob joins a level, including when it is loaded again, so
        // persistence and AI setup are applied once more each time.
        if (Variants.isVariant(mob)) {
            mob.setPersistenceRequired();
            Variants.setupAi(mob);
        }
    }

    /** Split offspring (slimes, magma cubes) belong to the same owner and share the parent's look. */
    @SubscribeEvent
    public static void onSplit(MobSplitEvent event) {
        // A null result means the parent is not a variant, so its children stay ordinary mobs.
        VariantData d = Variants.get(event.getParent());
        if (d == null) return;
        for (Mob child : event.getChildren()) {
            // Children keep the parent's kind, owner and stay flag, but both trailing fields start
            // at 0.
            Variants.set(child, new VariantData(d.kind(), d.owner(), d.staying(), 0, 0));
        }
    }

    /**
     * Post fires once the outcome entity exists. That entity is new, so the same VariantData is
     * copied onto it unchanged, and persistence and AI must be set up again.
     */
    @SubscribeEvent
    public static void onConvert(LivingConversionEvent.Post event) {
        VariantData d = Variants.get(event.getEntity());
        if (d == null || !(event.getOutcome() instanceof Mob out)) return;
        Variants.set(out, d);
        out.setPersistenceRequired();
        Variants.setupAi(out);
    }

    /* --------------------------------------------------------------
     * Friendly fire: stop variants from hurting their owner's allies,
     * no matter whether the attack came from a mob or a projectile.
     * -------------------------------------------------------------- */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.level().isClientSide()) return;
        DamageSource source = event.getSource();
        // For a projectile, getEntity gives the shooter rather than the projectile, so arrows and
        // fireballs fired by a variant are caught by the same check.
        Entity attacker = source.getEntity();
        VariantData attackerData = Variants.get(attacker);
        if (attackerData != null && Variants.isAlly(attackerData.owner(), victim)) {
            // HIGH priority runs this before normal-priority listeners, so they never see damage
            // that is cancelled here.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onKnockback(ExplosionKnockbackEvent event) {
        // The indirect source covers an exploding variant as well as the shooter of an explosive
        // projectile. Only knockback is zeroed here, because onIncomingDamage already cancels the
        // damage.
        VariantData d = Variants.get(event.getExplosion().getIndirectSourceEntity());
        if (d != null && Variants.isAlly(d.owner(), event.getAffectedEntity())) {
            event.setKnockbackVelocity(Vec3.ZERO);
        }
    }

    @SubscribeEvent
    public static void onChangeTarget(LivingChangeTargetEvent event) {
        LivingEntity target = event.getNewAboutToBeSetTarget();
        // A null new target means the mob is dropping its target, and there is nothing to veto.
        if (target == null) return;
        VariantData d = Variants.get(event.getEntity());
        if (d != null) {
            if (Variants.isAlly(d.owner(), target)) event.setCanceled(true);
            // The return also means a variant choosing another variant as a target never reaches
            // the check below.
            return;
        }
        VariantData targetData = Variants.get(target);
        // getLastHurtByMob != target lets a mob fight back against a variant that attacked it
        // first.
        if (targetData != null && event.getEntity().getLastHurtByMob() != target
                && (Variants.isAlly(targetData.owner(), event.getEntity())
                || event.getEntity() instanceof AbstractGolem)) {
            // Allies of the owner and golems don't go after a variant unless it hurt them first.
            event.setCanceled(true);
        }
    }

    /* --------------------------------------------------------------
     * Mob griefing: stop the vanilla griefing rules from firing for anything
     * involved with a variant (Enderman picking up blocks, etc.).
     * -------------------------------------------------------------- */
    @SubscribeEvent
    public static void onGrief(EntityMobGriefingEvent event) {
        Entity e = event.getEntity();
        // && binds tighter than ||, so this reads as isVariant(e) || (e is a Projectile whose
        // owner is a variant).
        if (Variants.isVariant(e) || e instanceof Projectile p && Variants.isVariant(p.getOwner())) {
            event.setCanGrief(false);
        }
    }

    /** Block effects a variant would apply to its owner's allies. */
    @SubscribeEvent
    public static void onEffect(MobEffectEvent.Applicable event) {
        // The check covers only effects whose source entity is a variant. Effects with no source
        // are matched only if Variants.get treats null as a variant.
        VariantData d = Variants.get(event.getEffectSource());
        if (d != null && Variants.isAlly(d.owner(), event.getEntity())) {
            event.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
        }
    }

    /** Damage dealt by a variant earns its owner Taming XP. */
    @SubscribeEvent
    public static void onDamaged(LivingDamageEvent.Post event) {
        Entity attacker = event.getSource().getEntity();
        // Tamable animals are left out of this XP path.
        if (!(attacker instanceof Mob mob) || attacker instanceof TamableAnimal) return;
        if (!(Variants.isVariant(mob) && Variants.owner(mob) instanceof ServerPlayer owner)) return;
        LivingEntity victim = event.getEntity();
        // Overkill isn't a workout.
        float dmg = Math.min(event.getInflictedDamage(), victim.getMaxHealth());
        if (dmg <= 0) return;
        // Hostile victims pay in full, players by the configured multiplier, everything else half.
        double mult = victim instanceof Enemy ? 1.0
                : victim instanceof Player ? Config.PVP_XP_MULTIPLIER.get()
                : 0.5;
        // Worked examples: 6 damage to a zombie gives 6 * 5 * 1 = 30 XP, and the same hit on a cow
        // gives 6 * 5 * 0.5 = 15.
        SkillManager.addXp(owner, Skill.TAMING, (float) (dmg * 5f * mult));
    }

    /* --------------------------------------------------------------
     * Shift + bone: beast lore. Shift + empty hand: toggle follow/stay.
     * -------------------------------------------------------------- */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onInteract(PlayerInteractEvent.EntityInteract event) {
        // EntityInteract fires once per hand, so ignoring the off hand keeps a single click from
        // toggling or feeding twice.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getTarget() instanceof Mob mob)) return;
        VariantData d = Variants.get(mob);
        if (d == null) return;
        Player player = event.getEntity();
        ItemStack stack = event.getItemStack();
        boolean isOwner = player.getUUID().equals(d.owner());
        // Items.AIR means this type has no breed item, and the feeding branch below checks for it.
        Item breed = Variants.breedItem(mob.getType());
        // The order of the checks matters. Shift with a bone always shows lore, even for a species
        // whose breed item is a bone; feeding happens only without the lore combination.
        if (player.isShiftKeyDown() && stack.is(Items.BONE)) {
            // Cancelling happens on both sides so the client does not run the vanilla interaction
            // either; only the chat feedback and state changes are limited to the server.
            done(event);
            if (player instanceof ServerPlayer sp) beastLore(sp, mob, d, breed);
            return;
        }
        if (player.isShiftKeyDown() && stack.isEmpty()) {
            done(event);
            if (player instanceof ServerPlayer sp) {
                if (!isOwner) {
                    notYours(sp, mob, d);
                    return;
                }
                boolean stay = !d.staying();
                // The stay flag is saved before the mob is stopped or seated, and onTick and the
                // follow logic read it on their next run.
                Variants.set(mob, d.withStaying(stay));
                if (stay) {
                    mob.getNavigation().stop();
                    if (mob instanceof TamableAnimal pet) pet.setOrderedToSit(true);
                } else {
                    if (mob instanceof TamableAnimal pet) pet.setOrderedToSit(false);
                }
                // The final true sends the message to the action bar instead of the chat log.
                sp.sendSystemMessage(Component.translatable(
                        stay ? "message.telranix.variant.stay" : "message.telranix.variant.follow",
                        mob.getName()).withStyle(ChatFormatting.AQUA), true);
            }
            return;
        }
        // Feeding the breed item puts the variant in love; tickLove then pairs it with a
        // nearby variant of the same type that is also in love.
        if (breed != Items.AIR && stack.is(breed)) {
            done(event);
            // On the client the event is already cancelled, so it simply returns here.
            if (!(player instanceof ServerPlayer sp) || !(mob.level() instanceof ServerLevel level)) return;
            if (!isOwner) {
                notYours(sp, mob, d);
                return;
            }
            long now = level.getGameTime();
            // Babies get the same cooldown message as adults still waiting out breedReadyAt.
            if (mob.isBaby() || now < d.breedReadyAt()) {
                sp.sendSystemMessage(Component.translatable("message.telranix.variant.cooldown", mob.getName())
                        .withStyle(ChatFormatting.GRAY), true);
                return;
            }
            // Feeding a variant that is already in love does nothing: no item is used and no
            // message is sent.
            if (d.inLove(now)) return;
            // For example, feeding at game time 1000 keeps the variant in love until 1600.
            Variants.set(mob, d.withLove(now + LOVE_TICKS));
            if (!player.isCreative()) stack.shrink(1);
            level.sendParticles(ParticleTypes.HEART, mob.getX(),
                    mob.getY() + mob.getBbHeight(), mob.getZ(), 5, 0.4, 0.3, 0.4, 0.0);
            sp.sendSystemMessage(Component.translatable("message.telranix.variant.love", mob.getName())
                    .withStyle(ChatFormatting.LIGHT_PURPLE), true);
        }
    }

    /**
     * Cancelling with SUCCESS stops the mob's own interaction, such as taming or mounting, and
     * reports the click as handled.
     */
    private static void done(PlayerInteractEvent.EntityInteract event) {
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }

    private static void notYours(ServerPlayer sp, Mob mob, VariantData d) {
        // getPlayer finds only online players, so an offline owner is shown as "?".
        ServerPlayer o = sp.level().getServer().getPlayerList().getPlayer(d.owner());
        sp.sendSystemMessage(Component.translatable("message.telranix.variant.not_yours",
                o != null ? o.getName() : Component.literal("?")).withStyle(ChatFormatting.RED), true);
    }

    private static void beastLore(ServerPlayer sp, Mob mob, VariantData d, Item breed) {
        ServerPlayer o = sp.level().getServer().getPlayerList().getPlayer(d.owner());
        // The translation arguments are filled in this order: mob name, kind, owner, health and
        // max health to one decimal place, stay or follow text, and breed item name.
        sp.sendSystemMessage(Component.translatable("message.telranix.variant.lore",
                mob.getName(),
                Component.translatable("variant.telranix." + d.kind().getSerializedName()),
                o != null ? o.getName() : Component.literal("?"),
                String.format("%.1f", mob.getHealth()), String.format("%.1f", mob.getMaxHealth()),
                Component.translatable(d.staying() ? "message.telranix.variant.lore.staying"
                        : "message.telranix.variant.lore.following"),
                breed.getDefaultInstance().getHoverName())
                .withColor(d.kind().color));
    }

    /** Vanilla-bred children of variants become variants of the breeding player, or of the parent's owner. */
    @SubscribeEvent
    public static void onBaby(BabyEntitySpawnEvent event) {
        VariantData dataA = Variants.get(event.getParentA());
        VariantData dataB = Variants.get(event.getParentB());
        // Only a child with at least one variant parent becomes a variant.
        if (dataA == null && dataB == null || event.getChild() == null) return;
        // When both parents are variants, parent A supplies the default data.
        VariantData base = dataA != null ? dataA : dataB;
        VariantKind kind = dataA != null && dataB != null
                ? VariantKind.child(dataA.kind(), dataB.kind()) : base.kind();
        // The player who caused the breeding becomes the owner, even if that player does not own
        // either parent.
        UUID owner = event.getCausedByPlayer() != null
                ? event.getCausedByPlayer().getUUID() : base.owner();
        // The child is not set to stay and both trailing fields are 0. Being a baby, it is still
        // turned away by the feeding and partner checks until it grows up.
        Variants.set(event.getChild(), new VariantData(kind, owner, false, 0, 0));
        Variants.applyBredHealth(event.getChild());
    }

    /**
     * Fire control and dragon flight run every tick; the rest runs once every 10 ticks,
     * staggered by entity id so a horde doesn't all think in the same tick: target pruning,
     * catch-up movement and the breeding cycle.
     */
    @SubscribeEvent
    public static void onTick(EntityTickEvent.Post event) {
        // Only server-side mobs with VariantData go on to the rest of this method.
        if (!(event.getEntity() instanceof Mob mob) || !(mob.level() instanceof ServerLevel level)) return;
        VariantData d = Variants.get(mob);
        if (d == null) return;

        // Variants don't burn in daylight.
        if (mob.getRemainingFireTicks() > 0 && level.isBrightOutside() && !mob.isInLava()
                && level.canSeeSky(BlockPos.containing(mob.getX(), mob.getEyeY(), mob.getZ()))
                && !level.getBlockState(mob.blockPosition()).is(BlockTags.FIRE)) {
            // Fire is put out only when daylight sky exposure explains it. Burning in lava, while
            // standing in a fire block, or at night is left to run its course.
            mob.clearFire();
        }

        if (mob instanceof EnderDragon dragon) {
            tickDragon(level, dragon, d);
            // The dragon returns early, so it skips brain pruning, follow movement and breeding.
            return;
        }
        // Staggering example: with tickCount 7 and id 13, 20 % 10 == 0 so it runs, and next at
        // tickCount 17. A mob with id 14 runs one tick later.
        if ((mob.tickCount + mob.getId()) % 10 != 0) return;
        long now = level.getGameTime();
        // The owner may be null; every use below checks for that first.
        ServerPlayer owner = Variants.owner(mob);

        // Keep brain-driven mobs off the owner's side and heading for the owner.
        tickBrain(mob, d, owner);

        // Mobs already walked by a follow goal, tamables, shulkers, riders and leashed mobs are
        // left to their own movement.
        if (owner != null && !d.staying() && !Variants.followsByGoal(mob)
                && !(mob instanceof TamableAnimal) && !(mob instanceof Shulker)
                && !mob.isPassenger() && !mob.isLeashed()) {
            double dist = mob.distanceToSqr(owner);
            if (dist > 24.0 * 24.0) {
                // Squared distances avoid a square root: 24 blocks is 576 and 12 blocks is 144.
                Variants.teleportToOwner(mob, owner);
            } else if (dist > 12.0 * 12.0 && mob instanceof PathfinderMob && mob.getTarget() == null
                    && !mob.getBrain().checkMemory(MemoryModuleType.WALK_TARGET, MemoryStatus.REGISTERED)) {
                // Goal-based mobs without a walk-target memory are walked to the owner directly.
                mob.getNavigation().moveTo(owner, 1.2);
            }
        }

        // Breeding cycle.
        if (d.inLove(now)) {
            tickLove(level, mob, d, now);
        } else if (d.loveUntil() != 0) {
            // Resetting love to 0 stops this branch from writing again on every later cycle.
            Variants.set(mob, d.withLove(0)); // love expired unconsumed
        }
    }

    /** The little intelligence layer over vanilla brains: most importantly, never let one attack its owner. */
    private static void tickBrain(Mob mob, VariantData d, ServerPlayer owner) {
        Brain<?> brain = mob.getBrain();
        // Mobs with no registered ATTACK_TARGET memory, which are goal-driven mobs, skip all of
        // the brain handling.
        if (!brain.checkMemory(MemoryModuleType.ATTACK_TARGET, MemoryStatus.REGISTERED)) return;
        // Drop attack and anger memories aimed at the owner's side.
        memory(brain, MemoryModuleType.ATTACK_TARGET).ifPresent(target -> {
            if (Variants.isAlly(d.owner(), target)) brain.eraseMemory(MemoryModuleType.ATTACK_TARGET);
        });
        memory(brain, MemoryModuleType.ANGRY_AT).ifPresent(id -> {
            // ANGRY_AT holds a UUID, and getEntity finds it only if the entity is loaded in this
            // level. The direct owner-id comparison covers an owner who cannot be found that way.
            if (Variants.isAlly(d.owner(), ((ServerLevel) mob.level()).getEntity(id))
                    || id.equals(d.owner())) brain.eraseMemory(MemoryModuleType.ANGRY_AT);
        });
        if (mob instanceof Warden warden) {
            if (owner != null) warden.clearAnger(owner);
            // Keep the warden from burrowing away.
            brain.setMemoryWithExpiry(MemoryModuleType.DIG_COOLDOWN, Unit.INSTANCE, 1200);
        }
        // Hand the brain an enemy picked for the owner when it has no target of its own.
        LivingEntity enemy = Variants.chooseEnemy(mob);
        // An existing attack target is kept; a chosen enemy fills in only an empty slot.
        if (enemy != null && memory(brain, MemoryModuleType.ATTACK_TARGET).isEmpty()) {
            brain.setMemory(MemoryModuleType.ATTACK_TARGET, enemy);
            // The warden only fights when angry enough, so raise its anger at the new target.
            if (mob instanceof Warden warden) {
                // The warden's anger at the chosen enemy is raised by 100 each time this runs.
                warden.increaseAngerAt(enemy, 100, false);
            }
        }
        // Walk an idle brain-driven mob back to a distant owner.
        if (owner != null && !d.staying() && memory(brain, MemoryModuleType.ATTACK_TARGET).isEmpty()
                && brain.checkMemory(MemoryModuleType.WALK_TARGET, MemoryStatus.REGISTERED)
                && mob.distanceToSqr(owner) > 12.0 * 12.0) {
            // The walk target is the owner at speed 1.2, counting as reached within 3 blocks.
            brain.setMemory(MemoryModuleType.WALK_TARGET, new WalkTarget(
                    owner, 1.2f, 3));
        }
    }

    /** Reads a memory without failing for memories this brain never registered. */
    private static <U> Optional<U> memory(Brain<?> brain, MemoryModuleType<U> type) {
        Optional<U> value = brain.getMemoryInternal(type);
        // An unregistered type makes getMemoryInternal return null here. This turns that into an
        // empty Optional, so callers can use ifPresent and isEmpty without a check.
        return value == null ? Optional.empty() : value;
    }

    private static void tickLove(ServerLevel level, Mob mob, VariantData d, long now) {
        // Hearts show on roughly one call in three, and calls come once per 10-tick cycle.
        if (level.getRandom().nextInt(3) == 0) {
            level.sendParticles(ParticleTypes.HEART, mob.getX(),
                    mob.getY() + mob.getBbHeight() + 0.3, mob.getZ(), 1, 0.3, 0.2, 0.3, 0.0);
        }
        // The search box is the mob's bounding box grown by 8 blocks each way. Candidates must be
        // adults of the same entity type that are alive and in love.
        List<Mob> partners = level.getEntitiesOfClass(Mob.class, mob.getBoundingBox().inflate(8),
                m -> m != mob && m.getType() == mob.getType() && m.isAlive() && !m.isBaby()
                        && Variants.get(m) instanceof VariantData pd && pd.inLove(now));
        Mob partner = null;
        for (Mob m : partners) {
            // Of the candidates, the one nearest to this mob becomes the partner.
            if (partner == null || m.distanceToSqr(mob) < partner.distanceToSqr(mob)) partner = m;
        }
        if (partner == null) return;
        // Worked reach: two mobs 0.9 wide give 1.35, which rises to the 2.5 minimum; two mobs 4
        // wide give 6.0.
        double reach = Math.max(2.5, (mob.getBbWidth() + partner.getBbWidth()) * 0.75);
        if (mob.distanceToSqr(partner) > reach * reach) {
            mob.getNavigation().moveTo(partner, 1.0);
            return;
        }
        // Both partners run tickLove. Only the one with the lower id goes on to call breed, so the
        // pair makes one child.
        if (mob.getId() > partner.getId()) return; // only the lower id breeds, so the pair makes one child
        // The partner filter already required VariantData, so Variants.get(partner) is not null
        // here.
        breed(level, mob, d, partner, Variants.get(partner), now);
    }

    private static void breed(ServerLevel level, Mob a, VariantData da, Mob b, VariantData db, long now) {
        Entity created = a.getType().create(level, EntitySpawnReason.BREEDING);
        // If create returns no Mob, the method returns before any cooldown is set, so both parents
        // stay in love and try again on a later cycle.
        if (!(created instanceof Mob child)) return;
        VariantKind kind = VariantKind.child(da.kind(), db.kind());
        child.snapTo(a.getX(), a.getY(), a.getZ(), a.getYRot(), 0);
        // The child takes its owner from mob a, the lower-id parent, and its kind from
        // VariantKind.child of both parents.
        Variants.set(child, new VariantData(kind, da.owner(), false, 0, now + BREED_COOLDOWN));
        // Let vanilla finish spawning the child before it is made a baby.
        child.finalizeSpawn(level, level.getCurrentDifficultyAt(child.blockPosition()),
                EntitySpawnReason.BREEDING, null);
        child.setBaby(true);
        // Slimes are set to size 1.
        if (child instanceof Slime slime) slime.setSize(1, true);
        Variants.applyBredHealth(child);
        child.setPersistenceRequired();
        level.addFreshEntityWithPassengers(child);
        // Parents cool down too.
        Variants.set(a, da.afterBreeding(now + BREED_COOLDOWN));
        // Both parents get the same cooldown end of now + 6000 ticks.
        Variants.set(b, db.afterBreeding(now + BREED_COOLDOWN));
        level.sendParticles(ParticleTypes.HEART, child.getX(), child.getY() + 0.5, child.getZ(),
                7, 0.5, 0.4, 0.5, 0.0);
        level.playSound(null, child.blockPosition(), SoundEvents.CHICKEN_EGG, SoundSource.NEUTRAL, 1f, 1f);
        // The orbs are worth 1 to 7 experience.
        ExperienceOrb.award(level, a.position(), 1 + level.getRandom().nextInt(7));
        // The 100 Taming XP and the birth message go only to an owner who is online.
        ServerPlayer owner = level.getServer().getPlayerList().getPlayer(da.owner());
        if (owner != null) {
            SkillManager.addXp(owner, Skill.TAMING, 100f);
            owner.sendSystemMessage(Component.translatable("message.telranix.variant.born",
                    Component.translatable("variant.telranix." + kind.getSerializedName()),
                    child.getType().getDescription()).withColor(kind.color), true);
        }
    }

    /** Ender Dragon: hover circling its owner and shoot fireballs at enemies. */
    private static void tickDragon(ServerLevel level, EnderDragon dragon, VariantData d) {
        // A dying dragon is left alone so its death phase is not overwritten.
        if (dragon.getPhaseManager().getCurrentPhase().getPhase() == EnderDragonPhase.DYING) return;
        if (dragon.getPhaseManager().getCurrentPhase().getPhase() != EnderDragonPhase.HOVERING) {
            // Hovering is forced back on every tick, so vanilla phase changes never last.
            dragon.getPhaseManager().setPhase(EnderDragonPhase.HOVERING);
        }
        ServerPlayer owner = Variants.owner(dragon);
        if (owner != null && !d.staying()) {
            // Hover over the owner on a slow circle; snap if hopelessly far away.
            double angle = (dragon.tickCount % 600) / 600.0 * Math.PI * 2;
            // The goal point is 10 blocks out from the owner on the circle and 8 blocks above
            // them.
            Vec3 goal = owner.position().add(Math.cos(angle) * 10, 8, Math.sin(angle) * 10);
            Vec3 delta = goal.subtract(dragon.position());
            double len = delta.length();
            if (len > 96) {
                dragon.snapTo(goal.x, goal.y, goal.z, dragon.getYRot(), 0);
            } else if (len > 0.3) {
                // Step length per tick is min(len, 1.5) beyond 32 blocks and min(len, 0.6)
                // otherwise. For example, len 40 moves 1.5, and len 0.5 moves the full 0.5 and
                // lands on the goal.
                Vec3 step = delta.scale(Math.min(len, len > 32 ? 1.5 : 0.6) / len);
                dragon.setPos(dragon.getX() + step.x, dragon.getY() + step.y, dragon.getZ() + step.z);
                float yaw = (float) (180 - Mth.atan2(step.x, step.z) * (float) (180 / Math.PI));
                // The yaw turns at most 6 degrees per tick toward the direction of travel.
                dragon.setYRot(Mth.approachDegrees(dragon.getYRot(), yaw, 6));
            }
        }
        // Every 40 ticks, breathe a fireball at the chosen enemy.
        if ((dragon.tickCount + dragon.getId()) % 40 != 0) return;
        LivingEntity enemy = Variants.chooseEnemy(dragon);
        if (enemy == null) return;
        Vec3 head = dragon.head.position();
        Vec3 dir = enemy.getEyePosition().subtract(head).normalize();
        DragonFireball ball = new DragonFireball(level, dragon, dir);
        // The fireball starts two blocks ahead of the head along the aim direction.
        ball.snapTo(head.x + dir.x * 2, head.y + dir.y * 2, head.z + dir.z * 2, 0, 0);
        level.addFreshEntity(ball);
        level.playSound(null, dragon.blockPosition(), SoundEvents.ENDER_DRAGON_SHOOT, SoundSource.HOSTILE, 3f, 1f);
    }

    static boolean isBoss(Mob mob) {
        VariantSpecies.Species s = Variants.species(mob.getType());
        // Types with no species entry count as non-bosses.
        return s != null && s.boss();
    }
}
