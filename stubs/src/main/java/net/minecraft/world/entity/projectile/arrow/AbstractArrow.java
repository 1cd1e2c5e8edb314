// Stand-in for Minecraft's AbstractArrow: an arrow that deals damage by speed on hit, with pickup rules.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

/**
 * Unlike Minecraft, hits here add no critical bonus and the arrow never sticks in blocks. Pickup
 * opens once its speed falls to about 0.1 rather than once it lies in the ground, and it despawns
 * after 1200 ticks of any kind, not 1200 ticks spent in the ground.
 */
public abstract class AbstractArrow extends Projectile {
    public enum Pickup { DISALLOWED, ALLOWED, CREATIVE_ONLY }

    public Pickup pickup = Pickup.DISALLOWED;
    private double baseDamage = 2.0;
    private ItemStack pickupItem = ItemStack.EMPTY;
    private ItemStack firedFromWeapon;
    private int life;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) { super(type, level); }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, double x, double y, double z, Level level, ItemStack pickupItem, ItemStack firedFrom) {
        this(type, level);
        setPos(x, y, z);
        this.pickupItem = pickupItem.copy();
        this.firedFromWeapon = firedFrom == null ? null : firedFrom.copy();
    }

    @Override
    public void setOwner(Entity owner) {
        super.setOwner(owner);
        pickup = owner instanceof Player p ? (p.hasInfiniteMaterials() ? Pickup.CREATIVE_ONLY : Pickup.ALLOWED) : Pickup.DISALLOWED;
    }

    public double getBaseDamage() { return baseDamage; }

    public void setBaseDamage(double damage) { baseDamage = damage; }

    public ItemStack getPickupItem() { return pickupItem.copy(); }

    @Override
    public ItemStack getWeaponItem() { return firedFromWeapon; }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        Entity target = result.getEntity();
        int damage = (int) Math.ceil(Math.max(getDeltaMovement().length() * baseDamage, 0));
        Entity owner = getOwner();
        if (owner instanceof LivingEntity lo) lo.setLastHurtMob(target);
        if (level() instanceof ServerLevel sl && target.hurtServer(sl, damageSources().arrow(this, owner != null ? owner : this), damage)) {
            discard();
        } else {
            setDeltaMovement(getDeltaMovement().scale(-0.1));
        }
    }

    /** A player touching a pickup-able arrow takes it back. */
    @Override
    public void playerTouch(Player player) {
        if (level().isClientSide() || getDeltaMovement().lengthSqr() > 0.01) return;
        boolean ok = pickup == Pickup.ALLOWED && player.getInventory().add(getPickupItem()) || pickup == Pickup.CREATIVE_ONLY && player.hasInfiniteMaterials();
        if (ok) discard();
    }

    @Override
    public void tick() {
        super.tick();
        if (++life >= 1200) discard();
    }
}
