// Stand-in for Minecraft's Player: a named avatar with inventory, abilities, food, XP, cooldowns and the host's melee path.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;

public abstract class Player extends Avatar {
    public static final String PERSISTED_NBT_TAG = "PlayerPersisted";
    private final GameProfile profile;
    protected int permissionLevel;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    protected FoodData foodData = new FoodData();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;
    public FishingHook fishing;
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;

    protected Player(Level level, String name) {
        super(EntityTypes.PLAYER, level);
        // Every player here gets the offline-mode UUID hashed from its name; Minecraft's Player
        // takes a ready game profile, so online UUIDs can differ.
        this.profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8)), name);
        setUUID(profile.id());
        inventoryMenu = new InventoryMenu(inventory, !level.isClientSide(), this);
        containerMenu = inventoryMenu;
    }

    @Override
    protected double baseValue(Holder<Attribute> attribute) {
        if (attribute == Attributes.ATTACK_DAMAGE) return 1.0;
        if (attribute == Attributes.MOVEMENT_SPEED) return 0.1;
        return super.baseValue(attribute);
    }

    public GameProfile getGameProfile() { return profile; }

    /** Eyes at 1.62 standing, 1.27 sneaking. */
    @Override
    public float getEyeHeight() { return isShiftKeyDown() ? 1.27F : 1.62F; }

    @Override
    public Component getName() { return Component.literal(profile.name()); }

    public String getPlainTextName() { return profile.name(); }

    @Override
    public String getScoreboardName() { return profile.name(); }

    public PermissionSet permissions() { return PermissionSet.ofLevel(permissionLevel); }

    public int getPermissionLevel() { return permissionLevel; }

    public void setPermissionLevel(int level) { permissionLevel = level; }

    public abstract void sendSystemMessage(Component message);

    /**
     * The actionBar flag is ignored; Minecraft's server player shows such a message on the action
     * bar instead.
     */
    public void displayClientMessage(Component message, boolean actionBar) { sendSystemMessage(message); }

    public Inventory getInventory() { return inventory; }

    public Abilities getAbilities() { return abilities; }

    public FoodData getFoodData() { return foodData; }

    public ItemCooldowns getCooldowns() { return cooldowns; }

    public net.minecraft.sounds.SoundSource getSoundSource() { return net.minecraft.sounds.SoundSource.PLAYERS; }

    public abstract boolean isCreative();

    @Override
    public abstract boolean isSpectator();

    public boolean hasInfiniteMaterials() { return abilities.instabuild; }

    public boolean mayBuild() { return abilities.mayBuild; }

    public double blockInteractionRange() { return getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE); }

    public double entityInteractionRange() { return getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE); }

    /** Sneaking makes a right-click the secondary use. */
    public boolean isSecondaryUseActive() { return isShiftKeyDown(); }

    public boolean hasCorrectToolForDrops(BlockState state) { return !state.requiresCorrectToolForDrops() || getMainHandItem().isCorrectToolForDrops(state); }

    /** Dig speed: the held item's speed on the block, then PlayerEvent.BreakSpeed (cancelled: -1, can't dig). */
    public float getDestroySpeed(BlockState state, net.minecraft.core.BlockPos pos) {
        // Only the held item's speed feeds the event; Minecraft also applies efficiency, haste,
        // mining fatigue, submersion and the off-ground penalty first.
        var event = NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerEvent.BreakSpeed(this, state, getMainHandItem().getDestroySpeed(state), pos));
        return event.isCanceled() ? -1 : event.getNewSpeed();
    }

    /** Opens a menu; only a server player has menus opened (see ServerPlayer). */
    public OptionalInt openMenu(MenuProvider provider) { return OptionalInt.empty(); }

    /**
     * Without mayBuild, Minecraft still lets the stack's can-place-on rules allow the use; this
     * stub just refuses.
     */
    public boolean mayUseItemAt(net.minecraft.core.BlockPos pos, net.minecraft.core.Direction face, ItemStack stack) { return abilities.mayBuild; }

    /** No teams here: players may always hurt each other. */
    public boolean canHarmPlayer(Player other) { return true; }

    public float getLuck() { return (float) getAttributeValue(Attributes.LUCK); }

    // Equipment: the main hand is the selected hotbar slot.
    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) { return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem() : super.getItemBySlot(slot); }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.setSelectedItem(stack == null ? ItemStack.EMPTY : stack);
        else super.setItemSlot(slot, stack);
    }

    // Experience
    public int getXpNeededForNextLevel() {
        return experienceLevel >= 30 ? 112 + (experienceLevel - 30) * 9 : experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    public void giveExperiencePoints(int points) {
        experienceProgress += (float) points / getXpNeededForNextLevel();
        totalExperience = Math.max(0, Math.min(totalExperience + points, Integer.MAX_VALUE));
        while (experienceProgress < 0.0F) {
            float lost = experienceProgress * getXpNeededForNextLevel();
            if (experienceLevel > 0) {
                giveExperienceLevels(-1);
                experienceProgress = 1.0F + lost / getXpNeededForNextLevel();
            } else {
                giveExperienceLevels(-1);
                experienceProgress = 0.0F;
            }
        }
        while (experienceProgress >= 1.0F) {
            experienceProgress = (experienceProgress - 1.0F) * getXpNeededForNextLevel();
            giveExperienceLevels(1);
            experienceProgress /= getXpNeededForNextLevel();
        }
    }

    public void giveExperienceLevels(int levels) {
        experienceLevel += levels;
        if (experienceLevel < 0) {
            experienceLevel = 0;
            experienceProgress = 0.0F;
            totalExperience = 0;
        }
    }

    /**
     * Minecraft's version also rerolls the enchanting seed; this one only takes the levels.
     */
    public void onEnchantmentPerformed(ItemStack stack, int levels) { giveExperienceLevels(-levels); }

    @Override
    protected int getBaseExperienceReward(ServerLevel level) { return level.getGameRules().get(GameRules.KEEP_INVENTORY) ? 0 : Math.min(experienceLevel * 7, 100); }

    @Override
    public int getExperienceReward(ServerLevel level, Entity killer) { return isSpectator() ? 0 : getBaseExperienceReward(level); }

    // Items
    public ItemEntity drop(ItemStack stack, boolean throwRandomly) { return drop(stack, throwRandomly, false); }

    public ItemEntity drop(ItemStack stack, boolean throwRandomly, Prediction prediction) { return drop(stack, throwRandomly, false); }

    /** Drops a stack as an item entity at the player's eyes (thrown forward, or around when randomly). */
    public ItemEntity drop(ItemStack stack, boolean throwRandomly, boolean retainOwnership) {
        if (stack.isEmpty() || !(level() instanceof ServerLevel sl)) return null;
        ItemEntity e = new ItemEntity(sl, getX(), getEyeY() - 0.3, getZ(), stack);
        e.setPickUpDelay(40);
        if (retainOwnership) e.setThrower(this);
        if (throwRandomly) {
            float f = random.nextFloat() * 0.5F, a = random.nextFloat() * (float) (Math.PI * 2);
            e.setDeltaMovement(-Math.sin(a) * f, 0.2, Math.cos(a) * f);
        } else {
            // A plain throw follows the look vector at 0.3; Minecraft's adds a small upward lift
            // and random spread.
            e.setDeltaMovement(getLookAngle().scale(0.3));
        }
        sl.addFreshEntity(e);
        return e;
    }

    // The host's melee path
    /** A melee hit: AttackEntityEvent (cancel stops it), then damage = attack damage + the main-hand item's, then the item's hurt-enemy hooks. */
    public void attack(Entity target) {
        if (NeoForge.EVENT_BUS.post(new AttackEntityEvent(this, target)).isCanceled()) return;
        if (!target.isAttackable() || !(level() instanceof ServerLevel sl)) return;
        ItemStack weapon = getMainHandItem();
        // No attack cooldown, critical, sweep, knockback or enchantment damage here, all of which
        // Minecraft's attack applies.
        float damage = (float) (getAttributeValue(Attributes.ATTACK_DAMAGE) + modifiers(weapon).attackDamage());
        DamageSource source = damageSources().playerAttack(this);
        boolean hurt = target.hurtServer(sl, source, damage);
        if (!hurt) return;
        setLastHurtMob(target);
        if (target instanceof LivingEntity living && !weapon.isEmpty()) {
            weapon.hurtEnemy(living, this);
            weapon.postHurtEnemy(living, this);
        }
        foodData.addExhaustion(0.1F);
    }

    /** Right-click on an entity: the entity's own interaction first, then the held item's. */
    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        InteractionResult r = target.interact(this, hand);
        if (r.consumesAction()) return r;
        ItemStack stack = getItemInHand(hand);
        if (!stack.isEmpty() && target instanceof LivingEntity living) return stack.interactLivingEntity(this, living, hand);
        return InteractionResult.PASS;
    }

    /** Closes the open menu (its removed() hook runs) and falls back to the inventory menu. */
    public void closeContainer() {
        if (containerMenu != inventoryMenu) containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    @Override
    protected boolean savesEquipment() { return false; }

    /** Death drops the whole inventory unless the keepInventory rule is on. */
    @Override
    protected java.util.List<ItemStack> collectDrops(ServerLevel level, DamageSource source, boolean recentlyHit) {
        java.util.List<ItemStack> out = new java.util.ArrayList<>();
        if (level.getGameRules().get(GameRules.KEEP_INVENTORY)) return out;
        // Minecraft drops items through the inventory's dropAll and first destroys
        // curse-of-vanishing items; this stub removes none.
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack s = inventory.getItem(i);
            if (!s.isEmpty()) { out.add(s); inventory.setItem(i, ItemStack.EMPTY); }
        }
        return out;
    }

    @Override
    protected void tickDeath() { deathTime++; }

    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        // Minecraft also grants immunity when the drowning, fall, fire or freeze damage rules are
        // off; this stub ignores them.
        return super.isInvulnerableTo(level, source) || abilities.invulnerable && !source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
        inventory.tick();
        if (!level().isClientSide()) {
            foodData.tick();
            // NeoForge's creative-flight attribute grants flight outside creative and spectator.
            boolean granted = getAttributeValue(NeoForgeMod.CREATIVE_FLIGHT) > 0;
            if (granted) abilities.mayfly = true;
            else if (!isCreative() && !isSpectator() && abilities.mayfly) { abilities.mayfly = false; abilities.flying = false; }
        }
        if (abilities.flying && !abilities.mayfly) abilities.flying = false;
        if (!level().isClientSide() && isAlive() && !isSpectator()) touchEntities();
        if (isFallFlying() && abilities.flying) stopFallFlying();
    }

    /** A player's position is the client's to change: the server keeps the velocity (fading) but does not move it. */
    @Override
    protected void move() {
        net.minecraft.world.phys.Vec3 v = getDeltaMovement().scale(0.91);
        setDeltaMovement(v.lengthSqr() < 1.0E-6 ? net.minecraft.world.phys.Vec3.ZERO : v);
    }

    /** Entities the player's box (grown by 1, 0.5, 1) touches: item entities, orbs and arrows are picked up. */
    protected void touchEntities() {
        for (Entity e : level().getEntities(this, getBoundingBox().inflate(1.0, 0.5, 1.0))) if (!e.isRemoved()) e.playerTouch(this);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput tag) {
        super.addAdditionalSaveData(tag);
        inventory.save(tag.childrenList("Inventory"));
        tag.putInt("SelectedItemSlot", inventory.getSelectedSlot());
        tag.putInt("XpLevel", experienceLevel);
        tag.putInt("XpTotal", totalExperience);
        tag.putFloat("XpP", experienceProgress);
        tag.putInt("foodLevel", foodData.getFoodLevel());
        tag.putFloat("foodSaturationLevel", foodData.getSaturationLevel());
        // Flight flags sit at the top level here and other abilities and the ender chest are not
        // saved; Minecraft nests abilities in their own entry.
        tag.putBoolean("flying", abilities.flying);
        tag.putBoolean("mayfly", abilities.mayfly);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput tag) {
        super.readAdditionalSaveData(tag);
        inventory.load(tag.childrenListOrEmpty("Inventory"));
        inventory.setSelectedSlot(tag.getIntOr("SelectedItemSlot", 0));
        experienceLevel = tag.getIntOr("XpLevel", 0);
        totalExperience = tag.getIntOr("XpTotal", 0);
        experienceProgress = tag.getFloatOr("XpP", 0);
        foodData.setFoodLevel(tag.getIntOr("foodLevel", 20));
        foodData.setSaturation(tag.getFloatOr("foodSaturationLevel", 5));
        abilities.flying = tag.getBooleanOr("flying", false);
        abilities.mayfly = tag.getBooleanOr("mayfly", false);
    }
}
