// Stand-in for Minecraft's Mob: a living entity with goals, a target, navigation, a brain and a despawn flag.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;

public abstract class Mob extends LivingEntity {
    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    protected final PathNavigation navigation;
    private final LookControl lookControl = new LookControl(this);
    private final Sensing sensing = new Sensing(this);
    protected final Brain<?> brain;
    private LivingEntity target;
    private boolean persistenceRequired;
    private EntitySpawnReason spawnReason;
    private int attackCooldown;
    protected int xpReward = 5;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        navigation = createNavigation(level);
        brain = makeBrain();
        registerGoals();
    }

    protected PathNavigation createNavigation(Level level) { return new GroundPathNavigation(this, level); }

    protected Brain<?> makeBrain() { return new Brain<>(); }

    /** Where a mob kind adds its goals. */
    protected void registerGoals() {}

    public PathNavigation getNavigation() { return navigation; }

    public LookControl getLookControl() { return lookControl; }

    public Sensing getSensing() { return sensing; }

    public Brain<?> getBrain() { return brain; }

    public int getMaxHeadXRot() { return 40; }

    // Target
    public LivingEntity getTarget() { return target; }

    /** Sets the target after LivingChangeTargetEvent (cancel keeps the old one; listeners may change the new one). */
    public void setTarget(LivingEntity newTarget) {
        LivingChangeTargetEvent ev = new LivingChangeTargetEvent(this, newTarget);
        if (NeoForge.EVENT_BUS.post(ev).isCanceled()) return;
        target = ev.getNewAboutToBeSetTarget();
    }

    // Spawning and despawning
    /** The host's last spawn step: records the reason and posts FinalizeSpawnEvent. */
    public SpawnGroupData finalizeSpawn(ServerLevel level, DifficultyInstance difficulty, EntitySpawnReason reason, SpawnGroupData data) {
        spawnReason = reason;
        NeoForge.EVENT_BUS.post(new FinalizeSpawnEvent(this, reason));
        return data;
    }

    public EntitySpawnReason getSpawnType() { return spawnReason; }

    public boolean isPersistenceRequired() { return persistenceRequired; }

    public void setPersistenceRequired() { persistenceRequired = true; }

    public boolean isLeashed() { return false; }

    /**
     * Turns this mob into one of another type in its place (name, rotation, persistence and equipment carried over),
     * then LivingConversionEvent.Post; null when the type can't be made.
     */
    public <T extends Mob> T convertTo(EntityType<T> type, EntitySpawnReason reason) {
        if (isRemoved() || !(level() instanceof ServerLevel sl)) return null;
        T out = type.create(sl, reason);
        if (out == null) return null;
        out.snapTo(getX(), getY(), getZ(), getYRot(), getXRot());
        out.setCustomName(getCustomName());
        out.setBaby(isBaby());
        if (persistenceRequired) out.setPersistenceRequired();
        for (EquipmentSlot slot : EquipmentSlot.values()) out.setItemSlot(slot, getItemBySlot(slot).copy());
        sl.addFreshEntity(out);
        discard();
        NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.living.LivingConversionEvent.Post(this, out));
        return out;
    }

    // Combat
    /** A melee hit on the target with this mob's attack damage. */
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        float damage = (float) (getAttributeValue(Attributes.ATTACK_DAMAGE) + modifiers(getMainHandItem()).attackDamage());
        DamageSource source = damageSources().mobAttack(this);
        boolean hurt = target.hurtServer(level, source, damage);
        if (hurt) setLastHurtMob(target);
        return hurt;
    }

    /** Whether the target is within melee reach. */
    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        double reach = getBbWidth() * 2.0 + target.getBbWidth();
        return distanceToSqr(target) <= reach * reach + 1.0;
    }

    @Override
    protected int getBaseExperienceReward(ServerLevel level) { return xpReward; }

    // Interaction
    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        if (!isAlive()) return InteractionResult.PASS;
        return mobInteract(player, hand);
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    /** Melee attack cooldown for plain hostile behaviour. */
    protected boolean attackReady() {
        if (attackCooldown > 0) return false;
        attackCooldown = 20;
        return true;
    }

    @Override
    public void tick() {
        super.tick();
        if (attackCooldown > 0) attackCooldown--;
        if (!level().isClientSide() && isAlive()) serverAiStep();
    }

    /** The AI step: target goals, then goals, then movement toward the navigation's goal. */
    protected void serverAiStep() {
        if (target != null && (!target.isAlive() || target.level() != level())) target = null;
        targetSelector.tick();
        goalSelector.tick();
        navigation.tick();
        lookControl.tick();
        brain.tick();
    }
}
