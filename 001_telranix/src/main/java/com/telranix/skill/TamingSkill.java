package com.telranix.skill;

import com.telranix.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.AnimalTameEvent;
import net.neoforged.neoforge.event.entity.living.BabyEntitySpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Taming: XP for taming animals and for damage dealt by tamed wolves, plus Beast Lore and the
 * Call of the Wild — shift-right-clicking with a bone, cod or apple summons a temporary tamed
 * wolf, cat or horse, up to a per-type limit.
 *
 * <p>Summoned companions carry an expiry time: they are persistent (so they never despawn on
 * their own), drop no loot or XP, cannot breed, earn no XP, and vanish when their time runs out.
 *
 * <ul>
 *   <li><b>L1</b> Beast Lore — right-click a tamed creature while holding a bone for its vitals</li>
 *   <li><b>L1</b> the Call of the Wild (above)</li>
 *   <li><b>L100</b> Environmentally Aware — wolves ignore fall damage and are pulled back to their owner from lava, fire, cacti, berry bushes and hot floors</li>
 *   <li><b>L150</b> Gore — level-scaled chance for a wolf bite to deal double damage and cause bleeding</li>
 *   <li><b>L200</b> Fast Food — half the bites heal the wolf by the damage dealt; Pummel — some bites knock the target back</li>
 *   <li><b>L250</b> Thick Fur — halve fire and attributed damage it takes</li>
 *   <li><b>L350</b> Holy Hound — magic and wither damage heals the wolf instead</li>
 *   <li><b>L500</b> Shock Proof — explosive damage cut to a sixth</li>
 *   <li><b>L750</b> Sharpened Claws — +2 bite damage</li>
 * </ul>
 */
@EventBusSubscriber(modid = "telranix")
public final class TamingSkill {
    private TamingSkill() {
    }

    public static final int ENVIRONMENTALLY_AWARE = 100;
    public static final int GORE = 150;
    public static final int FAST_FOOD = 200;
    public static final int PUMMEL = 200;
    public static final int THICK_FUR = 250;
    public static final int HOLY_HOUND = 350;
    public static final int SHOCK_PROOF = 500;
    public static final int SHARPENED_CLAWS = 750;

    /** Raw Taming XP for breaking in a wild creature; anything unlisted earns the cat's price. */
    private static int tameXp(EntityType<?> type) {
        // The map is built on first call. Each listed type pays its own amount; any other tamed
        // type pays 500, the same as a cat.
        if (tameXp == null) {
            tameXp = new HashMap<>();
            tameXp.put(EntityTypes.WOLF, 250);
            tameXp.put(EntityTypes.CAT, 500);
            tameXp.put(EntityTypes.HORSE, 1000);
            tameXp.put(EntityTypes.DONKEY, 1000);
            tameXp.put(EntityTypes.MULE, 1000);
            tameXp.put(EntityTypes.LLAMA, 1200);
            tameXp.put(EntityTypes.CAMEL, 1300);
            tameXp.put(EntityTypes.PARROT, 1100);
            tameXp.put(EntityTypes.NAUTILUS, 1700);
        }
        return tameXp.getOrDefault(type, 500);
    }

    private static Map<EntityType<?>, Integer> tameXp;

    // Summoned companions carry the game time at which they vanish.
    private static final String SUMMON_TAG = "telranix_summon_until";
    private static final String SUMMON_OWNER_TAG = "telranix_summon_owner";

    /**
     * One ledger entry per live summon. The until value is a game-time tick, compared against
     * server game time once a second.
     */
    private record Summon(ServerLevel level, UUID entity, UUID owner, EntityType<?> type, long until) {
    }

    /**
     * The ledger lives only in memory, so it starts empty after a restart. onJoin then refuses
     * every tagged summon that tries to load back in.
     */
    private static final List<Summon> SUMMONS = new ArrayList<>();

    public static boolean isSummoned(Entity e) {
        // The tag alone marks a summon, whether or not the ledger still tracks it.
        return e.getPersistentData().contains(SUMMON_TAG);
    }

    /** The player owning a tamed wolf, or null. */
    private static ServerPlayer wolfOwner(Entity e) {
        return e instanceof Wolf wolf && wolf.isTame() && wolf.getOwner() instanceof ServerPlayer p
                ? p : null;
    }

    /** Wolves one master may summon: the base, plus one per COTW_LEVELS_PER_EXTRA_WOLF levels, capped at COTW_MAX_WOLVES. */
    public static int wolfLimit(int level) {
        int per = Config.COTW_LEVELS_PER_EXTRA_WOLF.get();
        // A non-positive per disables extra wolves and avoids dividing by zero. For example, base
        // 2, per 100, cap 5 and level 350 give min(5, 2 + 3) = 5.
        return Math.min(Config.COTW_MAX_WOLVES.get(), Config.COTW_WOLF_LIMIT.get() + (per > 0 ? level / per : 0));
    }

    @SubscribeEvent
    public static void onTame(AnimalTameEvent event) {
        // The summon tag is written before a summon is tamed, so taming during Call of the Wild
        // never pays XP here.
        if (event.getTamer() instanceof ServerPlayer player && !isSummoned(event.getAnimal())) {
            SkillManager.addXp(player, Skill.TAMING, tameXp(event.getAnimal().getType()));
        }
    }

    /** Beast Lore: wield a bone and read the tamed creature's vitals. */
    @SubscribeEvent
    public static void onInteractEntity(PlayerInteractEvent.EntityInteract event) {
        // Interaction fires once per hand, so only the main hand is handled to avoid a second
        // read.
        if (event.getHand() != InteractionHand.MAIN_HAND || !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!event.getItemStack().is(Items.BONE) || !(event.getTarget() instanceof OwnableEntity ownable)
                || !(event.getTarget() instanceof LivingEntity living)) {
            return;
        }
        // Untamed animals are skipped so vanilla handling of a bone, such as taming a wild wolf,
        // goes ahead.
        if (event.getTarget() instanceof TamableAnimal t && !t.isTame()) {
            return;
        }
        if (event.getTarget() instanceof AbstractHorse h && !h.isTamed()) {
            return;
        }
        LivingEntity owner = ownable.getOwner();
        // The owner may be absent or unloaded, in which case "?" is shown.
        String ownerName = owner != null ? owner.getName().getString() : "?";
        player.sendSystemMessage(Component.translatable("message.telranix.beast_lore",
                        event.getTarget().getName(), ownerName,
                        String.format("%.1f", living.getHealth()), String.format("%.1f", living.getMaxHealth()),
                        isSummoned(event.getTarget()) ? Component.translatable("message.telranix.beast_lore.summoned") : Component.empty())
                .withStyle(ChatFormatting.GOLD));
        // Cancelling with SUCCESS stops the vanilla bone interaction, such as making a tamed wolf
        // sit, from running as well.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }

    /** Call of the Wild: shift-right-click with a bone, cod or apple to summon a wolf, cat or horse. */
    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        // Shift is required so that plain right-clicks keep the item's normal use.
        if (event.getHand() != InteractionHand.MAIN_HAND || !(event.getEntity() instanceof ServerPlayer player)
                || !player.isShiftKeyDown()) {
            return;
        }
        ItemStack stack = event.getItemStack();
        int level = SkillManager.level(player, Skill.TAMING);
        EntityType<? extends Mob> type;
        int limit;
        if (stack.is(Items.BONE)) {
            type = EntityTypes.WOLF;
            limit = wolfLimit(level);
        } else if (stack.is(Items.COD)) {
            type = EntityTypes.CAT;
            limit = Config.COTW_CAT_LIMIT.get();
        } else if (stack.is(Items.APPLE)) {
            type = EntityTypes.HORSE;
            limit = Config.COTW_HORSE_LIMIT.get();
        } else {
            return;
        }
        // The click is consumed even when callOfTheWild then refuses because of the limit or the
        // cost.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        callOfTheWild(player, stack, type, limit);
    }

    private static void callOfTheWild(ServerPlayer player, ItemStack stack, EntityType<? extends Mob> type, int limit) {
        int cost = Config.COTW_ITEM_COST.get();
        // Unloaded but unexpired summons stay in the ledger, so they still count toward the limit.
        long active = SUMMONS.stream().filter(s -> s.owner().equals(player.getUUID()) && s.type() == type).count();
        if (active >= limit) {
            player.sendSystemMessage(Component.translatable("message.telranix.cotw.limit",
                    limit, type.getDescription()).withStyle(ChatFormatting.RED), true);
            return;
        }
        // Creative players need no items and lose none.
        if (!player.isCreative() && stack.getCount() < cost) {
            player.sendSystemMessage(Component.translatable("message.telranix.cotw.need", cost, stack.getHoverName())
                    .withStyle(ChatFormatting.RED), true);
            return;
        }
        ServerLevel level = player.level();
        Mob mob = type.create(level, EntitySpawnReason.MOB_SUMMONED);
        if (mob == null) {
            return;
        }
        RandomSource r = player.getRandom();
        double angle = r.nextDouble() * Math.PI * 2.0;
        // Picks a random point on a 2-block circle around the player at the player's own height.
        // An angle of 0 lands 2 blocks along +X.
        BlockPos spot = BlockPos.containing(player.getX() + Math.cos(angle) * 2.0, player.getY(), player.getZ() + Math.sin(angle) * 2.0);
        // The 0.5 offsets centre the mob in the chosen block.
        mob.snapTo(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5, r.nextFloat() * 360f, 0f);

        // Seconds are converted to ticks at 20 per second, so 60 seconds gives 1200 ticks.
        long until = level.getGameTime() + Config.COTW_SECONDS.get() * 20L;
        // The tag and the ledger entry must both exist before addFreshEntity. Otherwise onJoin
        // would cancel the spawn as an untracked summon.
        mob.getPersistentData().putLong(SUMMON_TAG, until);
        mob.getPersistentData().putString(SUMMON_OWNER_TAG, player.getUUID().toString());
        mob.setPersistenceRequired();
        // Summons arrive already tamed to the caller
        if (mob instanceof TamableAnimal pet) {
            pet.tame(player);
        }
        if (mob instanceof AbstractHorse horse) {
            horse.tameWithName(player);
            horse.setItemSlot(EquipmentSlot.SADDLE, new ItemStack(Items.SADDLE));
        }
        Summon summon = new Summon(level, mob.getUUID(), player.getUUID(), type, until);
        SUMMONS.add(summon);
        if (!level.addFreshEntity(mob)) {
            // If the spawn is rejected, the entry is removed so it does not hold a slot against
            // the limit.
            SUMMONS.remove(summon);
            return;
        }
        if (!player.isCreative()) {
            // Items are taken only after a successful spawn.
            stack.shrink(cost);
        }
        level.sendParticles(ParticleTypes.POOF, mob.getX(), mob.getY() + 0.5, mob.getZ(), 20, 0.4, 0.4, 0.4, 0.02);
        level.playSound(null, mob.blockPosition(), SoundEvents.EVOKER_PREPARE_SUMMON, SoundSource.PLAYERS, 0.6f, 1.4f);
        player.sendSystemMessage(Component.translatable("message.telranix.cotw.summoned",
                        type.getDescription(), Config.COTW_SECONDS.get())
                .withStyle(ChatFormatting.GREEN), true);
    }

    /** Once a second, dismiss expired summons and drop dead or lost ones from the ledger. */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        long now = event.getServer().overworld().getGameTime();
        // Runs every 20 ticks, so a summon can outlive its time by up to a second.
        if (now % 20 != 0 || SUMMONS.isEmpty()) {
            return;
        }
        Iterator<Summon> it = SUMMONS.iterator();
        while (it.hasNext()) {
            Summon s = it.next();
            // Looked up in every level, since a summon may have gone through a portal.
            Entity e = null;
            for (ServerLevel l : event.getServer().getAllLevels()) if (e == null) e = l.getEntity(s.entity());
            if (e == null || !e.isAlive()) {
                // An unloaded summon stays tracked until it expires. Once expired it is dropped,
                // and onJoin refuses it if its chunk loads later. Dead summons are dropped at
                // once.
                if (e == null && now < s.until()) {
                    continue;
                }
                it.remove();
                continue;
            }
            if (now < s.until()) {
                continue;
            }
            vanish((ServerLevel) e.level(), e);
            it.remove();
            // The owner is told only if online.
            if (event.getServer().getPlayerList().getPlayer(s.owner()) instanceof ServerPlayer owner) {
                owner.sendSystemMessage(Component.translatable("message.telranix.cotw.expired", e.getName())
                        .withStyle(ChatFormatting.GRAY), true);
            }
        }
    }

    /** The ledger belongs to one server; a world opened later in the same game starts empty. */
    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        SUMMONS.clear();
    }

    private static void vanish(ServerLevel level, Entity e) {
        level.sendParticles(ParticleTypes.POOF, e.getX(), e.getY() + 0.5, e.getZ(), 20, 0.4, 0.4, 0.4, 0.02);
        // Riders are set down before the mount is discarded.
        e.ejectPassengers();
        e.discard();
    }

    /** A summon that is no longer tracked, or whose time ran out, is kept from rejoining the world. */
    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide() || !isSummoned(event.getEntity())) {
            return;
        }
        Entity e = event.getEntity();
        long until = e.getPersistentData().getLongOr(SUMMON_TAG, 0L);
        boolean tracked = SUMMONS.stream().anyMatch(s -> s.entity().equals(e.getUUID()));
        // A summon is refused if it is not tracked, or if it has no time tag, since 0 counts as
        // already expired.
        if (!tracked || event.getLevel().getGameTime() >= until) {
            event.setCanceled(true);
        }
    }

    /** Summoned creatures drop nothing. */
    @SubscribeEvent
    public static void onDrops(LivingDropsEvent event) {
        if (isSummoned(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onXpDrop(LivingExperienceDropEvent event) {
        if (isSummoned(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    /** Summoned beasts cannot breed. */
    @SubscribeEvent
    public static void onBreed(BabyEntitySpawnEvent event) {
        if (isSummoned(event.getParentA()) || isSummoned(event.getParentB())) {
            event.setCanceled(true);
        }
    }

    /**
     * LOW priority runs after normal-priority listeners, so the wards scale the amount they leave.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (event.getEntity().level().isClientSide()) {
            return;
        }
        DamageSource source = event.getSource();
        // The wards — Environmentally Aware, Thick Fur, Shock Proof, Holy Hound
        ServerPlayer owner = wolfOwner(event.getEntity());
        // Damage that bypasses invulnerability is never warded.
        if (owner != null && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            Wolf wolf = (Wolf) event.getEntity();
            int lvl = SkillManager.level(owner, Skill.TAMING);
            if (lvl >= ENVIRONMENTALLY_AWARE) {
                if (source.is(DamageTypeTags.IS_FALL)) {
                    event.setCanceled(true);
                    return;
                }
                // The wolf is pulled to its owner only within the same level. This hit still
                // lands, because the event is not cancelled.
                if ((source.is(DamageTypes.LAVA) || source.is(DamageTypes.IN_FIRE)
                        || source.is(DamageTypes.CACTUS) || source.is(DamageTypes.SWEET_BERRY_BUSH)
                        || source.is(DamageTypes.HOT_FLOOR)) && wolf.level() == owner.level()) {
                    wolf.teleportTo(owner.getX(), owner.getY(), owner.getZ());
                    wolf.clearFire();
                    owner.sendSystemMessage(Component.translatable("message.telranix.taming.aware")
                            .withStyle(ChatFormatting.GREEN), true);
                }
            }
            if (lvl >= HOLY_HOUND && (source.is(DamageTypes.MAGIC) || source.is(DamageTypes.INDIRECT_MAGIC)
                    || source.is(DamageTypes.WITHER))) {
                // Healing uses the full incoming amount, and the damage is cancelled.
                wolf.heal(event.getAmount());
                event.setCanceled(true);
                return;
            }
            float amount = event.getAmount();
            // The explosion cut and Thick Fur never stack; explosion wins. An explosion of 12
            // becomes 2, and an attributed hit of 8 becomes 4.
            if (lvl >= SHOCK_PROOF && source.is(DamageTypeTags.IS_EXPLOSION)) {
                amount /= 6f;
            } else if (lvl >= THICK_FUR && (source.getEntity() != null || source.is(DamageTypeTags.IS_FIRE))) {
                amount /= 2f;
                if (source.is(DamageTypeTags.IS_FIRE)) {
                    wolf.clearFire();
                }
            }
            event.setAmount(amount);
        }
        // the wolf's own bite
        ServerPlayer master = wolfOwner(source.getEntity());
        // A wolf counts as the attacker only when it is both the direct and the attributed entity,
        // i.e. its own bite.
        if (master != null && source.getDirectEntity() == source.getEntity()) {
            int lvl = SkillManager.level(master, Skill.TAMING);
            float amount = event.getAmount();
            if (lvl >= SHARPENED_CLAWS) {
                // Claws are added before Gore doubles the total, so a bite of 4 becomes 6 and then
                // 12.
                amount += 2f;
            }
            if (lvl >= GORE && SkillManager.roll(master.getRandom(), SkillManager.chance(lvl, 1000, 1.0d))) {
                amount *= 2f;
                // Bleed is applied only to a target that is still alive.
                if (event.getEntity().isAlive()) {
                    Bleed.apply(event.getEntity(), 2, 1.0f);
                }
                master.sendSystemMessage(Component.translatable("message.telranix.taming.gore")
                        .withStyle(ChatFormatting.DARK_RED), true);
            }
            event.setAmount(amount);
        }
    }

    /** Fast Food heal, Pummel knockback, and Taming XP from wolf bites. */
    @SubscribeEvent
    public static void onDamaged(LivingDamageEvent.Post event) {
        // Damage dealt while Bleed.applying is set earns no heal, knockback or XP.
        if (Bleed.applying || event.getEntity().level().isClientSide()) {
            return;
        }
        DamageSource source = event.getSource();
        ServerPlayer master = wolfOwner(source.getEntity());
        if (master == null || source.getDirectEntity() != source.getEntity()) {
            return;
        }
        Wolf wolf = (Wolf) source.getEntity();
        LivingEntity victim = event.getEntity();
        // A wolf biting its own master earns nothing.
        if (victim == master) {
            return;
        }
        // Capped at the victim's max health so overkill does not inflate heal or XP. A 50-damage
        // bite on a 20-max victim counts as 20.
        float damage = Math.min(event.getInflictedDamage(), victim.getMaxHealth());
        if (damage <= 0) {
            return;
        }
        int lvl = SkillManager.level(master, Skill.TAMING);
        RandomSource random = master.getRandom();
        if (lvl >= FAST_FOOD && SkillManager.roll(random, 0.5d)) {
            wolf.heal(damage);
        }
        if (lvl >= PUMMEL && victim.isAlive() && SkillManager.roll(random, 0.1d)) {
            // Pushes the victim away from the wolf.
            victim.knockback(1.5d, wolf.getX() - victim.getX(), wolf.getZ() - victim.getZ(), source, damage);
            if (victim instanceof ServerPlayer p) {
                p.sendSystemMessage(Component.translatable("message.telranix.taming.pummeled")
                        .withStyle(ChatFormatting.RED), true);
            }
        }
        if (isSummoned(wolf)) {
            // Summoned wolves still heal and knock back; only XP is withheld.
            return;
        }
        double mult = 1.0d;
        if (victim instanceof Player) {
            mult = Config.PVP_XP_MULTIPLIER.get();
        } else if (victim.getPersistentData().getBooleanOr("telranix_spawner", false)) {
            mult = Config.SPAWNER_MOB_XP_MULTIPLIER.get();
        } else if (!(victim instanceof Enemy)) {
            mult = 0.5d;
        }
        // Each point of damage is worth 10 XP. A 6-damage bite gives 60 on a hostile mob and 30 on
        // a passive one.
        SkillManager.addXp(master, Skill.TAMING, (float) (damage * 10.0f * mult));
    }

    public static List<Component> perkLines(int lvl) {
        List<Component> lines = new ArrayList<>();
        // levels and keys are parallel arrays; a new perk must go at the same index in both.
        int[] levels = {1, 1, ENVIRONMENTALLY_AWARE, GORE, FAST_FOOD, PUMMEL, THICK_FUR, HOLY_HOUND, SHOCK_PROOF, SHARPENED_CLAWS};
        String[] keys = {"beast_lore", "call_of_the_wild", "environmentally_aware", "gore", "fast_food",
                "pummel", "thick_fur", "holy_hound", "shock_proof", "sharpened_claws"};
        for (int i = 0; i < keys.length; i++) {
            boolean unlocked = lvl >= levels[i];
            Component name = Component.translatable("perk.telranix.taming." + keys[i]);
            lines.add(unlocked ? Component.literal("✔ ").append(name).withStyle(ChatFormatting.AQUA)
                    : Component.translatable("screen.telranix.perk_locked", name, levels[i])
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
        return lines;
    }
}
