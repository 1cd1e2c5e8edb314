// Stand-in for Minecraft's LivingEntity: health, attributes, equipment, effects and the host's damage and death path.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.DeathProtection;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health;
    private float absorption;
    protected boolean dead;
    public int deathTime;
    public int hurtTime;
    public int invulnerableTime;
    protected float lastHurt;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    protected Player lastHurtByPlayer;
    private int lastHurtByPlayerMemoryTime;
    private boolean fallFlying;
    private ItemStack useItem = ItemStack.EMPTY;
    private int useItemRemaining;
    protected InteractionHand usedItemHand = InteractionHand.MAIN_HAND;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        health = getMaxHealth();
    }

    /** Base values that differ from the attribute's default, per kind of living entity. */
    protected double baseValue(Holder<Attribute> attribute) {
        if (attribute == Attributes.MOVEMENT_SPEED) return 0.25;
        return attribute.value().getDefaultValue();
    }

    // Attributes
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        // Any attribute is created on first use in this stub, from baseValue; Minecraft gives null
        // for an attribute the entity type does not have.
        return attributes.computeIfAbsent(attribute, a -> new AttributeInstance(a, baseValue(a)));
    }

    public double getAttributeValue(Holder<Attribute> attribute) { return getAttribute(attribute).getValue(); }

    // Health
    public float getHealth() { return health; }

    public void setHealth(float health) { this.health = Math.max(0, Math.min(health, getMaxHealth())); }

    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }

    public void heal(float amount) {
        float h = getHealth();
        // No LivingHealEvent is posted here, unlike NeoForge, where listeners can change the
        // amount or cancel the heal.
        if (h > 0) setHealth(h + amount);
    }

    public float getAbsorptionAmount() { return absorption; }

    public void setAbsorptionAmount(float amount) { absorption = Math.max(0, amount); }

    public boolean isDeadOrDying() { return health <= 0; }

    @Override
    public boolean isAlive() { return !isRemoved() && health > 0; }

    public int getArmorValue() {
        double armor = getAttributeValue(Attributes.ARMOR);
        for (EquipmentSlot s : EquipmentSlot.values()) if (s.isArmor()) armor += modifiers(getItemBySlot(s)).armor();
        return (int) Math.floor(armor);
    }

    protected static ItemAttributeModifiers modifiers(ItemStack stack) {
        return stack.isEmpty() ? ItemAttributeModifiers.EMPTY : stack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY);
    }

    public boolean isBaby() { return false; }

    public void setBaby(boolean baby) {}

    public float getScale() { return isBaby() ? 0.5F : 1.0F; }

    @Override
    public float getBbWidth() { return super.getBbWidth() * getScale(); }

    @Override
    public float getBbHeight() { return super.getBbHeight() * getScale(); }

    // Equipment
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack == null ? ItemStack.EMPTY : stack); }

    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }

    public void setItemInHand(InteractionHand hand, ItemStack stack) { setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack); }

    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }

    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    public ItemStack getWeaponItem() { return getMainHandItem(); }

    public void onEquippedItemBroken(net.minecraft.world.item.Item item, EquipmentSlot slot) {}

    /**
     * Empty in this stub; Minecraft starts the arm-swing animation and sends it to watching
     * players.
     */
    public void swing(InteractionHand hand) {}

    /** The pickup animation for an item entity picked up (nothing to show here). */
    public void take(Entity entity, int amount) {}

    public void swing(InteractionHand hand, boolean broadcast) {}

    // Using items
    public void startUsingItem(InteractionHand hand) {
        // There is no check here, so an empty hand or an item already in use is taken as is.
        // Minecraft ignores the call in those cases, and NeoForge also posts
        // LivingEntityUseItemEvent.Start.
        useItem = getItemInHand(hand);
        usedItemHand = hand;
        useItemRemaining = useItem.getUseDuration(this);
    }

    public boolean isUsingItem() { return !useItem.isEmpty(); }

    public ItemStack getUseItem() { return useItem; }

    public void stopUsingItem() { useItem = ItemStack.EMPTY; useItemRemaining = 0; }

    // Gliding
    public boolean isFallFlying() { return fallFlying; }

    public void setFallFlying(boolean flying) { fallFlying = flying; }

    public void stopFallFlying() { fallFlying = false; }

    // Effects
    public boolean addEffect(MobEffectInstance effect) { return addEffect(effect, null); }

    public boolean addEffect(MobEffectInstance effect, Entity source) {
        MobEffectEvent.Applicable ev = new MobEffectEvent.Applicable(this, effect, source);
        NeoForge.EVENT_BUS.post(ev);
        if (!ev.getApplicationResult(true)) return false;
        // No MobEffectEvent.Added is posted in this stub, unlike NeoForge, which posts it when an
        // effect is applied.
        MobEffectInstance old = effects.get(effect.getEffect());
        if (old == null) {
            effects.put(effect.getEffect(), effect);
            effect.getEffect().value().onEffectStarted(this, effect.getAmplifier());
            return true;
        }
        return old.update(effect);
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return effects.containsKey(effect); }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return effects.get(effect); }

    /**
     * Removes the effect without posting MobEffectEvent.Remove, which NeoForge lets listeners
     * cancel.
     */
    public boolean removeEffect(Holder<MobEffect> effect) { return effects.remove(effect) != null; }

    public boolean removeAllEffects() {
        boolean any = !effects.isEmpty();
        effects.clear();
        return any;
    }

    public Collection<MobEffectInstance> getActiveEffects() { return effects.values(); }

    protected void tickEffects() {
        for (Iterator<MobEffectInstance> it = effects.values().iterator(); it.hasNext(); ) {
            MobEffectInstance e = it.next();
            // Expired effects are dropped here without posting MobEffectEvent.Expired, unlike
            // NeoForge.
            if (!e.tick(this)) it.remove();
        }
    }

    // Combat memory
    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }

    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }

    public void setLastHurtByMob(LivingEntity mob) { lastHurtByMob = mob; lastHurtByMobTimestamp = tickCount; }

    public LivingEntity getLastHurtMob() { return lastHurtMob; }

    public int getLastHurtMobTimestamp() { return lastHurtMobTimestamp; }

    public void setLastHurtMob(Entity e) { if (e instanceof LivingEntity le) { lastHurtMob = le; lastHurtMobTimestamp = tickCount; } }

    public Player getLastHurtByPlayer() { return lastHurtByPlayer; }

    public void setLastHurtByPlayer(Player player, int memoryTime) { lastHurtByPlayer = player; lastHurtByPlayerMemoryTime = memoryTime; }

    // The damage path
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        return isInvulnerableToBase(source) || source.is(DamageTypeTags.IS_FIRE) && (fireImmune() || hasEffect(MobEffects.FIRE_RESISTANCE));
    }

    /**
     * The host's damage path: invulnerability, LivingIncomingDamageEvent (cancel or change the amount), the hurt-time
     * window, armor and resistance, absorption, LivingDamageEvent.Pre, health down, LivingDamageEvent.Post, then death.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // There is no blocking step in this stub; in Minecraft, a raised shield or other blocking
        // item can stop the hit before health is touched.
        if (isInvulnerableTo(level, source) || isDeadOrDying()) return false;
        LivingIncomingDamageEvent incoming = new LivingIncomingDamageEvent(this, source, amount);
        if (NeoForge.EVENT_BUS.post(incoming).isCanceled()) return false;
        amount = incoming.getAmount();
        if (amount < 0) amount = 0;
        boolean bypass = source.is(DamageTypeTags.BYPASSES_COOLDOWN);
        float dealt;
        if (invulnerableTime > 10 && !bypass) {
            if (amount <= lastHurt) return false;
            dealt = amount - lastHurt;
            lastHurt = amount;
        } else {
            dealt = amount;
            lastHurt = amount;
            invulnerableTime = 20;
            hurtTime = 10;
        }
        Entity attacker = source.getEntity();
        if (attacker instanceof LivingEntity la) {
            setLastHurtByMob(la);
            la.setLastHurtMob(this);
        }
        if (attacker instanceof Player p) setLastHurtByPlayer(p, 100);
        actuallyHurt(level, source, dealt);
        if (attacker != null && source.getDirectEntity() == attacker && !source.is(DamageTypeTags.IS_EXPLOSION)) {
            double dx = attacker.getX() - getX(), dz = attacker.getZ() - getZ();
            if (dx * dx + dz * dz > 1.0E-4) knockback(0.4, dx, dz);
        }
        if (isDeadOrDying()) {
            if (!checkTotemDeathProtection(source)) die(source);
        }
        return true;
    }

    protected void actuallyHurt(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableTo(level, source)) return;
        float original = amount;
        if (!source.is(DamageTypeTags.BYPASSES_ARMOR)) {
            float armor = getArmorValue();
            float toughness = (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS);
            for (EquipmentSlot s : EquipmentSlot.values()) if (s.isArmor()) toughness += (float) modifiers(getItemBySlot(s)).armorToughness();
            // Only armor and toughness are applied in this stub. Worn armor takes no durability
            // damage, and protection enchantments do not lower the damage, unlike Minecraft.
            float reduction = Math.min(20F, Math.max(armor / 5F, armor - amount / (2F + toughness / 4F)));
            amount = amount * (1F - reduction / 25F);
        }
        MobEffectInstance resistance = getEffect(MobEffects.RESISTANCE);
        if (resistance != null && !source.is(DamageTypeTags.BYPASSES_RESISTANCE)) amount = Math.max(0, amount * (1F - (resistance.getAmplifier() + 1) * 0.2F));
        float absorbed = Math.min(absorption, amount);
        absorption -= absorbed;
        amount -= absorbed;
        LivingDamageEvent.Pre pre = new LivingDamageEvent.Pre(this, source, amount);
        NeoForge.EVENT_BUS.post(pre);
        amount = Math.max(0, pre.getNewDamage());
        if (amount > 0) setHealth(getHealth() - amount);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, original, amount));
    }

    public void knockback(double strength, double dx, double dz, DamageSource source, float damage) { knockback(strength, dx, dz); }

    public void knockback(double strength, double dx, double dz) {
        double resistance = getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        for (EquipmentSlot s : EquipmentSlot.values()) if (s.isArmor()) resistance += modifiers(getItemBySlot(s)).knockbackResistance();
        strength *= 1.0 - Math.min(1.0, resistance);
        if (strength <= 0) return;
        Vec3 v = getDeltaMovement();
        Vec3 push = new Vec3(dx, 0, dz).normalize().scale(strength);
        setDeltaMovement(v.x / 2 - push.x, v.y, v.z / 2 - push.z);
    }

    /** A held item with death protection (the totem of undying) saves from death, unless the source bypasses it. */
    protected boolean checkTotemDeathProtection(DamageSource source) {
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return false;
        // No LivingUseTotemEvent is posted before the totem is used, unlike NeoForge, where
        // listeners can cancel it.
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack s = getItemInHand(hand);
            DeathProtection protection = s.get(DataComponents.DEATH_PROTECTION);
            if (protection != null) {
                s.shrink(1);
                setHealth(1.0F);
                protection.applyEffects(s, this);
                return true;
            }
        }
        return false;
    }

    /** Death: LivingDeathEvent (cancel keeps it alive), then drops through LivingDropsEvent and XP through LivingExperienceDropEvent. */
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        dead = true;
        Entity killer = source.getEntity();
        if (killer instanceof LivingEntity lk) lk.awardKillScore(this, source);
        if (level() instanceof ServerLevel sl) dropAllDeathLoot(sl, source);
    }

    public boolean isDead() { return dead; }

    /** /kill and the like: a generic kill through the damage path. */
    @Override
    public void kill(ServerLevel level) { hurtServer(level, damageSources().genericKill(), Float.MAX_VALUE); }

    public void awardKillScore(Entity killed, DamageSource source) {}

    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        boolean recentlyHit = lastHurtByPlayer != null;
        List<ItemEntity> drops = new ArrayList<>();
        for (ItemStack s : collectDrops(level, source, recentlyHit)) {
            if (s.isEmpty()) continue;
            ItemEntity e = new ItemEntity(level, getX(), getY() + 0.5, getZ(), s);
            e.setDefaultPickUpDelay();
            drops.add(e);
        }
        if (!NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, recentlyHit)).isCanceled()) drops.forEach(level::addFreshEntity);
        int xp = getExperienceReward(level, source.getEntity());
        LivingExperienceDropEvent ev = new LivingExperienceDropEvent(this, lastHurtByPlayer, xp);
        if (!NeoForge.EVENT_BUS.post(ev).isCanceled() && ev.getDroppedExperience() > 0)
            ExperienceOrb.award(level, position(), ev.getDroppedExperience());
    }

    /** What this entity drops on death: its loot table (data/minecraft/loot_table/entities/<type>.json), then its equipment. */
    protected List<ItemStack> collectDrops(ServerLevel level, DamageSource source, boolean recentlyHit) {
        LootParams params = new LootParams.Builder(level).withParameter(LootContextParams.THIS_ENTITY, this).withParameter(LootContextParams.ORIGIN, position())
                .withOptionalParameter(LootContextParams.ATTACKING_ENTITY, source.getEntity()).create(LootContextParamSets.ENTITY);
        Identifier type = getType().key();
        List<ItemStack> out = new ArrayList<>(LootTable.get(ResourceKey.create(Registries.LOOT_TABLE, type.withPrefix("entities/"))).getRandomItems(params));
        // Every equipped stack drops and its slot is emptied. Minecraft's mobs drop equipment only
        // by per-slot drop chances.
        for (EquipmentSlot s : EquipmentSlot.values()) {
            ItemStack st = getItemBySlot(s);
            if (!st.isEmpty()) { out.add(st); setItemSlot(s, ItemStack.EMPTY); }
        }
        return out;
    }

    protected int getBaseExperienceReward(ServerLevel level) { return 0; }

    public int getExperienceReward(ServerLevel level, Entity killer) {
        // The mob-loot game rule is not checked here, unlike Minecraft, where turning it off stops
        // experience from mobs.
        return lastHurtByPlayer != null || killer instanceof Player ? getBaseExperienceReward(level) : 0;
    }

    public boolean causeFallDamage(double distance, float multiplier, DamageSource source) {
        // No LivingFallEvent is posted here, unlike NeoForge, where listeners can change the
        // distance and multiplier or cancel the fall damage.
        int dmg = (int) Math.ceil((distance - getAttributeValue(Attributes.SAFE_FALL_DISTANCE)) * multiplier * getAttributeValue(Attributes.FALL_DAMAGE_MULTIPLIER));
        if (dmg <= 0 || !(level() instanceof ServerLevel sl)) return false;
        hurtServer(sl, source, dmg);
        return true;
    }

    public boolean canBeSeenAsEnemy() { return !isInvulnerable() && !isSpectator(); }

    public boolean canAttack(LivingEntity target) { return target.canBeSeenAsEnemy(); }

    /**
     * Only compares levels in this stub; Minecraft also traces a ray between the eyes and fails
     * when a block is in the way.
     */
    public boolean hasLineOfSight(Entity e) { return e.level() == level(); }

    @Override
    public void tick() {
        super.tick();
        if (health > getMaxHealth()) health = getMaxHealth();
        if (invulnerableTime > 0) invulnerableTime--;
        if (hurtTime > 0) hurtTime--;
        if (lastHurtByPlayer != null && --lastHurtByPlayerMemoryTime <= 0) lastHurtByPlayer = null;
        if (isUsingItem() && --useItemRemaining <= 0) {
            ItemStack s = useItem;
            InteractionHand hand = usedItemHand;
            stopUsingItem();
            setItemInHand(hand, s.finishUsingItem(level(), this));
        }
        if (!level().isClientSide()) tickEffects();
        if (isDeadOrDying()) tickDeath();
    }

    protected void tickDeath() {
        if (++deathTime >= 20 && !isRemoved()) remove(RemovalReason.KILLED);
    }

    /** Whether equipment is saved here (players keep theirs in the inventory). */
    protected boolean savesEquipment() { return true; }

    @Override
    protected void addAdditionalSaveData(ValueOutput tag) {
        tag.putFloat("Health", health);
        tag.putFloat("AbsorptionAmount", absorption);
        ValueOutput.ValueOutputList attrs = tag.childrenList("attributes");
        for (AttributeInstance a : attributes.values()) {
            Collection<AttributeModifier> mods = a.getPermanentModifiers();
            if (mods.isEmpty() && a.getBaseValue() == baseValue(a.getAttribute())) continue;
            ValueOutput o = attrs.addChild();
            o.putString("id", a.getAttribute().getRegisteredName());
            o.putDouble("base", a.getBaseValue());
            ValueOutput.ValueOutputList ml = o.childrenList("modifiers");
            for (AttributeModifier m : mods) {
                ValueOutput mo = ml.addChild();
                mo.putString("id", m.id().toString());
                mo.putDouble("amount", m.amount());
                mo.putString("operation", m.operation().name());
            }
        }
        if (savesEquipment()) {
            ValueOutput.ValueOutputList eq = tag.childrenList("equipment");
            equipment.forEach((slot, stack) -> {
                if (stack.isEmpty()) return;
                ValueOutput o = eq.addChild();
                o.putString("slot", slot.getName());
                o.store("item", ItemStack.CODEC, stack);
            });
        }
        ValueOutput.ValueOutputList fx = tag.childrenList("active_effects");
        for (MobEffectInstance e : effects.values()) {
            ValueOutput o = fx.addChild();
            o.putString("id", e.getEffect().getRegisteredName());
            o.putInt("duration", e.getDuration());
            o.putInt("amplifier", e.getAmplifier());
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput tag) {
        tag.childrenListOrEmpty("attributes").forEach(o -> o.getString("id").map(Identifier::tryParse).flatMap(BuiltInRegistries.ATTRIBUTE::get).ifPresent(h -> {
            AttributeInstance a = getAttribute(h);
            a.setBaseValue(o.getDoubleOr("base", a.getBaseValue()));
            o.childrenListOrEmpty("modifiers").forEach(mo -> a.addOrReplacePermanentModifier(new AttributeModifier(Identifier.parse(mo.getStringOr("id", "minecraft:unknown")),
                    mo.getDoubleOr("amount", 0), AttributeModifier.Operation.valueOf(mo.getStringOr("operation", "ADD_VALUE")))));
        }));
        if (savesEquipment()) tag.childrenListOrEmpty("equipment").forEach(o -> o.read("item", ItemStack.CODEC).ifPresent(st -> setItemSlot(EquipmentSlot.byName(o.getStringOr("slot", "mainhand")), st)));
        tag.childrenListOrEmpty("active_effects").forEach(o -> o.getString("id").map(Identifier::tryParse).flatMap(BuiltInRegistries.MOB_EFFECT::get)
                .ifPresent(h -> effects.put(h, new MobEffectInstance(h, o.getIntOr("duration", 0), o.getIntOr("amplifier", 0)))));
        health = tag.getFloatOr("Health", getMaxHealth());
        absorption = tag.getFloatOr("AbsorptionAmount", 0);
    }
}
