// Stand-in for Minecraft's Entity: something in a level with position, velocity, box, fire, air and saved data.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentHolder;

public abstract class Entity extends AttachmentHolder {
    private static final AtomicInteger IDS = new AtomicInteger();
    private final EntityType<?> type;
    private final int id = IDS.incrementAndGet();
    private Level level;
    private UUID uuid = UUID.randomUUID();
    protected double x, y, z;
    protected float yRot, xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    protected boolean onGround = true;
    public int tickCount;
    /** Set when the velocity changed in a way the client must be told about. */
    public boolean needsSync;
    public double fallDistance;
    private RemovalReason removalReason;
    private int remainingFireTicks;
    private int airSupply = 300;
    private boolean shiftKeyDown, invisible, invulnerable;
    private Component customName;
    private CompoundTag persistentData;
    protected final RandomSource random = RandomSource.create();
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();

    protected Entity(EntityType<?> type, Level level) { this.type = type; this.level = level; }

    public EntityType<?> getType() { return type; }

    public int getId() { return id; }

    public Level level() { return level; }

    public void setLevel(Level level) { this.level = level; }

    public UUID getUUID() { return uuid; }

    public void setUUID(UUID id) { uuid = id; }

    public RandomSource getRandom() { return random; }

    public DamageSources damageSources() { return level.damageSources(); }

    // Position and rotation
    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public double getY(double scale) { return y + getBbHeight() * scale; }

    public Vec3 position() { return new Vec3(x, y, z); }

    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    public float getYRot() { return yRot; }

    public float getXRot() { return xRot; }

    public void setYRot(float yRot) { this.yRot = yRot; }

    public void setXRot(float xRot) { this.xRot = xRot; }

    /** The horizontal direction the entity faces. */
    public Direction getDirection() {
        double a = Math.toRadians(yRot);
        return Direction.getApproximateNearest(-Math.sin(a), 0, Math.cos(a));
    }

    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public void setPos(Vec3 v) { setPos(v.x, v.y, v.z); }

    public void snapTo(double x, double y, double z, float yRot, float xRot) { setPos(x, y, z); this.yRot = yRot; this.xRot = xRot; }

    public void snapTo(double x, double y, double z) { setPos(x, y, z); }

    public void snapTo(Vec3 v) { setPos(v); }

    public void moveTo(double x, double y, double z, float yRot, float xRot) { snapTo(x, y, z, yRot, xRot); }

    public void teleportTo(double x, double y, double z) { setPos(x, y, z); fallDistance = 0; }

    /** Moves to another level (or this one) at a spot; returns whether it went. */
    public boolean teleportTo(ServerLevel to, double x, double y, double z, Set<?> relatives, float yRot, float xRot, boolean resetCamera) {
        // For most entities Minecraft puts a copy into the other level and removes this one. The
        // stub moves this same object and always reports success.
        if (to != level) {
            level.removeEntity(this);
            level = to;
            to.addFreshEntity(this);
        }
        snapTo(x, y, z, yRot, xRot);
        fallDistance = 0;
        return true;
    }

    public float getBbWidth() { return type.getWidth(); }

    public float getBbHeight() { return type.getHeight(); }

    public float getEyeHeight() { return getBbHeight() * 0.85F; }

    public double getEyeY() { return y + getEyeHeight(); }

    public Vec3 getEyePosition() { return new Vec3(x, getEyeY(), z); }

    /**
     * The partial tick is ignored here, while Minecraft interpolates between the last and current
     * positions.
     */
    public Vec3 getEyePosition(float partialTick) { return getEyePosition(); }

    public Vec3 getLookAngle() { return calculateViewVector(xRot, yRot); }

    public Vec3 getViewVector(float partialTick) { return getLookAngle(); }

    protected static Vec3 calculateViewVector(float xRot, float yRot) {
        double p = Math.toRadians(xRot), w = Math.toRadians(-yRot);
        double c = Math.cos(p);
        return new Vec3(Math.sin(w) * c, -Math.sin(p), Math.cos(w) * c);
    }

    public AABB getBoundingBox() {
        double h = getBbWidth() / 2.0;
        return new AABB(x - h, y, z - h, x + h, y + getBbHeight(), z + h);
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity e) { return distanceToSqr(e.x, e.y, e.z); }

    public double distanceToSqr(Vec3 v) { return distanceToSqr(v.x, v.y, v.z); }

    public float distanceTo(Entity e) { return (float) Math.sqrt(distanceToSqr(e)); }

    public boolean closerThan(Entity e, double d) { return distanceToSqr(e) < d * d; }

    // Movement
    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }

    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }

    public void addDeltaMovement(Vec3 v) { deltaMovement = deltaMovement.add(v); }

    public void push(double x, double y, double z) { deltaMovement = deltaMovement.add(x, y, z); }

    public void push(Vec3 v) { addDeltaMovement(v); }

    public boolean onGround() { return onGround; }

    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    /** One game tick: fire counts down (burning), then the entity moves by its velocity. */
    public void tick() {
        tickCount++;
        // Minecraft takes four fire ticks a tick from fire-immune entities, skips this damage
        // while in lava and puts the fire out in water. The stub counts down by one and does none
        // of that.
        if (remainingFireTicks > 0) {
            if (!fireImmune() && remainingFireTicks % 20 == 0 && level instanceof ServerLevel sl) hurtServer(sl, damageSources().onFire(), 1.0F);
            remainingFireTicks--;
        }
        move();
    }

    /** Plain movement: position += velocity, then ground-like friction; no gravity and no block collisions. */
    protected void move() {
        Vec3 v = deltaMovement;
        if (v.x == 0 && v.y == 0 && v.z == 0) return;
        setPos(x + v.x, y + v.y, z + v.z);
        v = v.scale(0.546);
        deltaMovement = v.lengthSqr() < 1.0E-6 ? Vec3.ZERO : v;
    }

    public void resetFallDistance() { fallDistance = 0; }

    // Removal
    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION }

    public void remove(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        ejectPassengers();
        stopRiding();
        if (level != null) level.removeEntity(this);
    }

    public void discard() { remove(RemovalReason.DISCARDED); }

    public void kill(ServerLevel level) { remove(RemovalReason.KILLED); }

    public boolean isRemoved() { return removalReason != null; }

    public RemovalReason getRemovalReason() { return removalReason; }

    public boolean isAlive() { return !isRemoved(); }

    // Fire and air
    public void igniteForSeconds(float seconds) { igniteForTicks(Math.round(seconds * 20)); }

    public void igniteForTicks(int ticks) { if (remainingFireTicks < ticks) remainingFireTicks = ticks; }

    public void extinguishFire() { remainingFireTicks = 0; }

    public void clearFire() { remainingFireTicks = 0; }

    public int getRemainingFireTicks() { return remainingFireTicks; }

    public void setRemainingFireTicks(int ticks) { remainingFireTicks = ticks; }

    public boolean isOnFire() { return remainingFireTicks > 0 && !fireImmune(); }

    public boolean fireImmune() { return type.fireImmune(); }

    public boolean isInLava() { return level.getFluidState(blockPosition()).is(FluidTags.LAVA); }

    public int getAirSupply() { return airSupply; }

    public void setAirSupply(int air) { airSupply = air; }

    public int getMaxAirSupply() { return 300; }

    // Flags
    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }

    public boolean isInvisible() { return invisible; }

    public void setInvisible(boolean invisible) { this.invisible = invisible; }

    public boolean isInvulnerable() { return invulnerable; }

    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }

    public boolean isSpectator() { return false; }

    public boolean isAttackable() { return true; }

    public boolean is(TagKey<EntityType<?>> tag) { return type.is(tag); }

    /** What the entity looks at within {@code distance} (blocks; fluids when asked). */
    public HitResult pick(double distance, float partialTick, boolean fluids) {
        Vec3 eye = getEyePosition(partialTick);
        Vec3 end = eye.add(getViewVector(partialTick).scale(distance));
        return level.clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE, fluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
    }

    // Riding
    public boolean isPassenger() { return vehicle != null; }

    /**
     * Unlike Minecraft, nothing checks whether this entity may ride or whether the vehicle takes
     * passengers, so riding always succeeds here.
     */
    public boolean startRiding(Entity v) {
        stopRiding();
        vehicle = v;
        v.passengers.add(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) vehicle.passengers.remove(this);
        vehicle = null;
    }

    public void ejectPassengers() { new ArrayList<>(passengers).forEach(Entity::stopRiding); }

    // Names
    public Component getName() { return customName != null ? customName : getTypeName(); }

    protected Component getTypeName() { return type.getDescription(); }

    public Component getDisplayName() { return getName(); }

    public Component getCustomName() { return customName; }

    public void setCustomName(Component name) { customName = name; }

    public String getScoreboardName() { return getName().getString(); }

    // Damage: plain entities take none unless they say so.
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }

    public boolean isInvulnerableToBase(DamageSource source) {
        // Minecraft also treats fire damage to fire-immune entities and fall damage to fall-immune
        // types as blocked here, but this stub does not.
        return isRemoved() || invulnerable && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY) && !source.isCreativePlayer();
    }

    public void thunderHit(ServerLevel level, LightningBolt bolt) {
        igniteForSeconds(8);
        hurtServer(level, damageSources().lightningBolt(), 5.0F);
    }

    public void playerTouch(net.minecraft.world.entity.player.Player player) {}

    /** A player's right-click on this entity. */
    public InteractionResult interact(net.minecraft.world.entity.player.Player player, InteractionHand hand) { return InteractionResult.PASS; }

    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) { return spawnAtLocation(level, stack, 0.0F); }

    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack, float yOffset) {
        if (stack.isEmpty()) return null;
        ItemEntity e = new ItemEntity(level, x, y + yOffset, z, stack);
        e.setDefaultPickUpDelay();
        level.addFreshEntity(e);
        return e;
    }

    // Saved data
    /** NeoForge's per-entity free-form data, saved with the entity. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    /** Saves the entity's common state, its persistent data, its serializable attachments and its own data. */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        // The keys here are flat and the UUID is a string, unlike Minecraft's Pos, Rotation and
        // int-array UUID layout. Velocity, custom name and flags are not saved at all.
        tag.putString("UUID", uuid.toString());
        tag.putDouble("X", x);
        tag.putDouble("Y", y);
        tag.putDouble("Z", z);
        tag.putFloat("YRot", yRot);
        tag.putFloat("XRot", xRot);
        tag.putInt("Fire", remainingFireTicks);
        tag.putInt("Air", airSupply);
        tag.putDouble("FallDistance", fallDistance);
        if (persistentData != null) tag.put("NeoForgeData", persistentData.copy());
        CompoundTag att = serializeAttachments(level.registryAccess());
        if (att != null) tag.put("neoforge:attachments", att);
        addAdditionalSaveData(new TagValueOutput(tag));
        return tag;
    }

    public void load(CompoundTag tag) {
        tag.getString("UUID").ifPresent(s -> uuid = UUID.fromString(s));
        setPos(tag.getDoubleOr("X", x), tag.getDoubleOr("Y", y), tag.getDoubleOr("Z", z));
        yRot = tag.getFloatOr("YRot", yRot);
        xRot = tag.getFloatOr("XRot", xRot);
        remainingFireTicks = tag.getIntOr("Fire", 0);
        airSupply = tag.getIntOr("Air", getMaxAirSupply());
        fallDistance = tag.getDoubleOr("FallDistance", 0);
        persistentData = tag.getCompound("NeoForgeData").map(CompoundTag::copy).orElse(null);
        tag.getCompound("neoforge:attachments").ifPresent(a -> deserializeAttachments(level.registryAccess(), a));
        readAdditionalSaveData(new TagValueInput(tag));
    }

    protected void addAdditionalSaveData(ValueOutput output) {}

    protected void readAdditionalSaveData(ValueInput input) {}

    @Override
    public String toString() { return getClass().getSimpleName() + "[" + getName().getString() + " #" + id + " @ " + x + "," + y + "," + z + "]"; }
}
