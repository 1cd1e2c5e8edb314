// Stand-in for Minecraft's ItemEntity: an item stack lying in the world; a touching player picks it up (the host's pickup path).
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;

public class ItemEntity extends Entity {
    private static final int NEVER = 32767, LIFETIME = 6000;
    private ItemStack item = ItemStack.EMPTY;
    private int pickupDelay, age, health = 5;
    private UUID thrower;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) { this(level, x, y, z, stack, 0, 0, 0); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityTypes.ITEM, level);
        setPos(x, y, z);
        setDeltaMovement(dx, dy, dz);
        setItem(stack);
    }

    public ItemStack getItem() { return item; }

    public void setItem(ItemStack stack) { item = stack; }

    public int getAge() { return age; }

    public void setDefaultPickUpDelay() { pickupDelay = 10; }

    public void setNoPickUpDelay() { pickupDelay = 0; }

    public void setNeverPickUp() { pickupDelay = NEVER; }

    public void setPickUpDelay(int ticks) { pickupDelay = ticks; }

    public boolean hasPickUpDelay() { return pickupDelay > 0; }

    public void setThrower(Entity e) { thrower = e == null ? null : e.getUUID(); }

    @Override
    public void tick() {
        // Unlike Minecraft, this stub does not merge nearby stacks of the same item.
        if (item.isEmpty()) { discard(); return; }
        super.tick();
        if (pickupDelay > 0 && pickupDelay != NEVER) pickupDelay--;
        // Age always advances here; Minecraft keeps an item whose age is -32768 forever, and
        // NeoForge lets the item set its own lifespan and lets ItemExpireEvent extend it.
        if (!level().isClientSide() && ++age >= LIFETIME) discard();
    }

    /**
     * The host's pickup: ItemEntityPickupEvent.Pre may allow (even with a delay) or refuse; what fits goes into the
     * inventory, then ItemEntityPickupEvent.Post reports it; an emptied entity is removed.
     */
    @Override
    public void playerTouch(Player player) {
        if (level().isClientSide() || isRemoved()) return;
        ItemEntityPickupEvent.Pre pre = new ItemEntityPickupEvent.Pre(player, this);
        NeoForge.EVENT_BUS.post(pre);
        if (pre.canPickup().isFalse()) return;
        if (!pre.canPickup().isTrue() && pickupDelay > 0) return;
        ItemStack before = item.copy();
        int count = item.getCount();
        player.getInventory().add(item);
        int taken = count - item.getCount();
        if (taken <= 0) return;
        // No pickup statistic is counted here; Minecraft also adds to the player's items-picked-up
        // statistic.
        player.take(this, taken);
        NeoForge.EVENT_BUS.post(new ItemEntityPickupEvent.Post(player, this, before));
        if (item.isEmpty()) discard();
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableToBase(source) || source.is(DamageTypeTags.IS_FIRE) && fireImmune()) return false;
        health = (int) (health - amount);
        if (health <= 0) discard();
        return true;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        out.putShort("Age", (short) age);
        out.putShort("PickupDelay", (short) pickupDelay);
        if (!item.isEmpty()) out.store("Item", ItemStack.CODEC, item);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        age = in.getShortOr("Age", (short) 0);
        pickupDelay = in.getShortOr("PickupDelay", (short) 0);
        item = in.read("Item", ItemStack.CODEC).orElse(ItemStack.EMPTY);
    }
}
