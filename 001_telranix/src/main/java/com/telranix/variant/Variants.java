/*
 * Central helpers for variant mobs: looking up species data, reading and writing the variant
 * attachment, binding a mob to a player, and driving its AI. Binding stores the data, clears any
 * hostility, tames where the mob type supports it, then rebuilds goals through setupAi. setupAi
 * returns early unless the data is already present, so the attachment must be written first. At
 * run time VariantTargetGoal calls chooseEnemy, which uses owner, isAlly and valid to pick a foe.
 * Two pieces of static state are shared: the lazily built species map and the weak set of mobs
 * whose goals are installed.
 */
package com.telranix.variant;

import com.telranix.TelraNix;
import com.telranix.registry.ModAttachments;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.SwellGoal;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.WaterBoundPathNavigation;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/** Static helpers for variant mobs. */
public final class Variants {
    /** How recent a hit must be, in ticks, for its attacker or victim to be targeted. */
    private static final int MEMORY_TICKS = 200;
    /** Range around the owner searched for mobs targeting the owner or allies. */
    private static final double GUARD_RANGE = 16.0;

    /** Mobs whose variant AI has already been set up. */
    private static final Set<Mob> AI_READY =
            Collections.newSetFromMap(new WeakHashMap<Mob, Boolean>());

    private Variants() {}

    /**
     * Fixed modifier id, so hasModifier can tell whether the bonus is already applied.
     */
    private static final Identifier BRED_HEALTH = TelraNix.id("bred_health");

    /**
     * Null until the first species call, then kept for the rest of the run.
     */
    private static Map<EntityType<?>, VariantSpecies.Species> byType;

    @Nullable
    public static VariantSpecies.Species species(EntityType<?> type) {
        if (byType == null) {
            Map<EntityType<?>, VariantSpecies.Species> map = new HashMap<>();
            for (VariantSpecies.Species s : VariantSpecies.ALL) {
                // For example "chicken" resolves to minecraft:chicken; a name with no registered
                // type is left out of the map.
                BuiltInRegistries.ENTITY_TYPE
                        .getOptional(Identifier.withDefaultNamespace(s.mob()))
                        .ifPresent(t -> map.put(t, s));
            }
            byType = map;
        }
        return byType.get(type);
    }

    /** Breeding and feeding item for a species; AIR when the mob can't be bred. */
    public static Item breedItem(EntityType<?> type) {
        VariantSpecies.Species s = species(type);
        if (s == null) {
            return Items.AIR;
        }
        return BuiltInRegistries.ITEM.getOptional(Identifier.parse(s.breedItem())).orElse(Items.AIR);
    }

    @Nullable
    public static VariantData get(@Nullable Entity e) {
        // hasData is checked before getData so an entity without the attachment simply yields
        // null.
        if (e == null || !e.hasData(ModAttachments.VARIANT)) {
            return null;
        }
        VariantData d = e.getData(ModAttachments.VARIANT);
        // An attachment that exists but is not set still counts as no variant.
        return d.isSet() ? d : null;
    }

    /** A hostile mob that is not one of our variants. */
    public static boolean isHostile(@Nullable Entity e) {
        return e instanceof Enemy && !isVariant(e);
    }

    /** Bred mobs get +25% max health, applied only once. */
    public static void applyBredHealth(Mob mob) {
        AttributeInstance attr = mob.getAttribute(Attributes.MAX_HEALTH);
        if (attr == null || attr.hasModifier(BRED_HEALTH)) {
            return;
        }
        // ADD_MULTIPLIED_TOTAL scales the final value, so a base of 20 becomes 20 × 1.25 = 25.
        attr.addPermanentModifier(new AttributeModifier(
                BRED_HEALTH, 0.25, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        // Without this the mob keeps its old health, for example 20 out of a new maximum of 25.
        mob.setHealth(mob.getMaxHealth());
    }

    public static boolean isVariant(@Nullable Entity e) {
        return get(e) != null;
    }

    public static void set(Entity e, VariantData data) {
        e.setData(ModAttachments.VARIANT, data);
    }

    @Nullable
    public static ServerPlayer owner(Mob mob) {
        VariantData d = get(mob);
        if (d == null || !(mob.level() instanceof ServerLevel level)) {
            return null;
        }
        // Null when the owner is offline, in another level, or in spectator mode, so followers and
        // defenders ignore such an owner.
        ServerPlayer p = level.getServer().getPlayerList().getPlayer(d.owner());
        return (p != null && p.level() == level && !p.isSpectator()) ? p : null;
    }

    /** Whether an entity should be left alone by a variant owned by this player. */
    public static boolean isAlly(UUID owner, @Nullable Entity e) {
        if (e == null) {
            return false;
        }
        if (e.getUUID().equals(owner)) {
            return true;
        }
        VariantData d = get(e);
        if (d != null) {
            // Any variant with the same owner is an ally; a variant of someone else is never
            // treated as an ally, even if it is also a tamed pet.
            return d.owner().equals(owner);
        }
        if (e instanceof OwnableEntity o) {
            LivingEntity petOwner = o.getOwner();
            return petOwner != null && petOwner.getUUID().equals(owner);
        }
        if (e instanceof Projectile p) {
            // A projectile follows the same rules as whoever shot it; one with no shooter is not
            // an ally.
            return isAlly(owner, p.getOwner());
        }
        return false;
    }

    /** Bind a mob to a player as a variant of the given kind. */
    public static void bind(Mob mob, VariantKind kind, Player owner) {
        set(mob, new VariantData(kind, owner.getUUID(), false, 0L, 0L));
        // Runs after the attachment is written, keeping the bound mob from despawning and wiping
        // current targets and anger so it stops fighting at once.
        mob.setPersistenceRequired();
        mob.setTarget(null);
        mob.getBrain().eraseMemory(MemoryModuleType.ATTACK_TARGET);
        mob.getBrain().eraseMemory(MemoryModuleType.ANGRY_AT);
        if (mob instanceof NeutralMob neutral) {
            neutral.stopBeingAngry();
        }
        if (mob instanceof TamableAnimal pet && !pet.isTame()) {
            pet.tame(owner);
        }
        if (mob instanceof AbstractHorse horse && !horse.isTamed()) {
            horse.tameWithName(owner);
        }
        // Removing the mob first forces setupAi to rebuild its goals even if this mob was set up
        // before, for example when it is bound again.
        AI_READY.remove(mob);
        setupAi(mob);
    }

    /** Swap a variant's hostile goals for owner-hunting, following, and charged blasts. */
    public static void setupAi(Mob mob) {
        // add returns false for a mob already in the set, so goals are installed once per mob, and
        // the weak keys let unloaded mobs be collected.
        if (!isVariant(mob) || !AI_READY.add(mob) || mob instanceof EnderDragon) {
            return;
        }
        // Every target goal, including the mob's own hostility, is removed, leaving
        // VariantTargetGoal as the only source of targets.
        mob.targetSelector.removeAllGoals(g -> true);
        mob.targetSelector.addGoal(1, new VariantTargetGoal(mob));
        if (mob instanceof Creeper creeper) {
            mob.goalSelector.removeAllGoals(g -> g instanceof SwellGoal);
            mob.goalSelector.addGoal(2, new VariantCreeperBlastGoal(creeper));
        }
        if (followsByGoal(mob)) {
            mob.goalSelector.addGoal(3, new VariantFollowOwnerGoal((PathfinderMob) mob));
        }
    }

    /** Whether the follow-owner goal drives this mob rather than brain memories. */
    public static boolean followsByGoal(Mob mob) {
        // Tamable animals, shulkers, water swimmers and mobs whose brain registers WALK_TARGET are
        // excluded from the goal-based follow.
        return mob instanceof PathfinderMob
                && !(mob instanceof TamableAnimal)
                && !(mob instanceof Shulker)
                && !isAquatic(mob)
                && !mob.getBrain().checkMemory(MemoryModuleType.WALK_TARGET, MemoryStatus.REGISTERED);
    }

    public static boolean isAquatic(Mob mob) {
        return mob.getNavigation() instanceof WaterBoundPathNavigation;
    }

    @Nullable
    public static LivingEntity chooseEnemy(Mob mob) {
        VariantData d = get(mob);
        ServerPlayer owner = owner(mob);
        if (d == null) {
            return null;
        }
        int now = mob.tickCount;
        LivingEntity c;

        c = mob.getLastHurtByMob();
        // The hit is timed against the mob's own tick count; one taken 150 ticks ago passes, since
        // 150 < 200.
        if (valid(mob, d.owner(), c) && now - mob.getLastHurtByMobTimestamp() < MEMORY_TICKS) {
            return c;
        }
        // With no usable owner, or when staying more than 24 blocks (576 squared) away, the
        // variant only fights back for itself.
        if (owner == null || (d.staying() && mob.distanceToSqr(owner) > 24 * 24)) {
            return null;
        }
        c = owner.getLastHurtByMob();
        // The owner's timestamps are compared with the owner's own tick count, because each entity
        // keeps its own clock.
        if (valid(mob, d.owner(), c) && owner.tickCount - owner.getLastHurtByMobTimestamp() < MEMORY_TICKS) {
            return c;
        }
        c = owner.getLastHurtMob();
        if (valid(mob, d.owner(), c) && owner.tickCount - owner.getLastHurtMobTimestamp() < MEMORY_TICKS) {
            return c;
        }
        // The search box reaches 16 blocks in every direction around the owner, not around the
        // variant.
        AABB box = owner.getBoundingBox().inflate(GUARD_RANGE);
        List<Mob> threats = mob.level().getEntitiesOfClass(Mob.class, box,
                m -> m.isAlive()
                        && !isVariant(m)
                        && isAlly(d.owner(), m.getTarget())
                        && valid(mob, d.owner(), m));
        Mob best = null;
        for (Mob m : threats) {
            // The nearest threat to the variant wins, and on equal distance the earlier one in the
            // list is kept.
            if (best == null || m.distanceToSqr(mob) < best.distanceToSqr(mob)) {
                best = m;
            }
        }
        return best;
    }

    private static boolean valid(Mob mob, UUID owner, @Nullable LivingEntity c) {
        if (c == null || !c.isAlive() || c == mob || c.level() != mob.level() || isAlly(owner, c)) {
            return false;
        }
        if (c instanceof Player p && (p.isCreative() || p.isSpectator())) {
            return false;
        }
        // A candidate must be within 48 blocks, that is 2304 squared.
        return c.distanceToSqr(mob) < 48.0 * 48.0;
    }

    public static boolean teleportToOwner(Mob mob, Player owner) {
        if (!(mob.level() instanceof ServerLevel level)) {
            return false;
        }
        boolean aquatic = isAquatic(mob);
        boolean flies = !aquatic && !(mob.getNavigation() instanceof GroundPathNavigation);
        BlockPos base = owner.blockPosition();
        // Up to twelve random spots are tried, and the method returns false if none fits.
        for (int i = 0; i < 12; i++) {
            int dx = mob.getRandom().nextIntBetweenInclusive(-3, 3);
            int dz = mob.getRandom().nextIntBetweenInclusive(-3, 3);
            int dy = mob.getRandom().nextIntBetweenInclusive(-1, flies ? 3 : 1);
            // Skips the ring next to the owner, so (1, -1) is rejected and (2, 0) is accepted.
            if (Math.abs(dx) < 2 && Math.abs(dz) < 2) {
                continue;
            }
            BlockPos pos = base.offset(dx, dy, dz);
            boolean water = level.getFluidState(pos).is(FluidTags.WATER);
            // Swimmers may only land in water and all other mobs only outside water.
            if (aquatic != water) {
                continue;
            }
            // Ground walkers also need a solid top face beneath the spot; flying mobs skip this
            // check.
            if (!aquatic && !flies && !level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP)) {
                continue;
            }
            // The box is shifted so the mob stands centred on the chosen block before collisions
            // are checked.
            AABB box = mob.getBoundingBox().move(pos.getX() + 0.5 - mob.getX(), pos.getY() - mob.getY(), pos.getZ() + 0.5 - mob.getZ());
            if (level.noCollision(mob, box)) {
                mob.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, mob.getYRot(), mob.getXRot());
                // Stopping navigation drops the old path so the mob does not walk back toward its
                // former spot.
                mob.getNavigation().stop();
                return true;
            }
        }
        return false;
    }
}
