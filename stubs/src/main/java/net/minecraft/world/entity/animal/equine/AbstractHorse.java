// Stand-in for Minecraft's AbstractHorse: a horse-like animal tamed by its rider (AnimalTameEvent), with an owner.
package net.minecraft.world.entity.animal.equine;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.AnimalTameEvent;

public abstract class AbstractHorse extends Animal implements OwnableEntity {
    private boolean tamed;
    private UUID owner;

    protected AbstractHorse(EntityType<? extends AbstractHorse> type, Level level) { super(type, level); }

    public boolean isTamed() { return tamed; }

    public void setTamed(boolean tamed) { this.tamed = tamed; }

    public void setOwner(LivingEntity owner) { this.owner = owner == null ? null : owner.getUUID(); }

    @Override
    public LivingEntity getOwner() {
        return owner == null || !(level() instanceof ServerLevel sl) ? null : sl.getServer().getPlayerList().getPlayer(owner);
    }

    public boolean tameWithName(Player player) {
        setOwner(player);
        setTamed(true);
        return true;
    }

    /** A rider's taming attempt: AnimalTameEvent first (cancel refuses). */
    public boolean tryToTame(Player player) {
        // Here the event alone decides; in Minecraft a ridden horse is tamed only once its temper
        // beats a random roll, and otherwise it throws the rider.
        if (NeoForge.EVENT_BUS.post(new AnimalTameEvent(this, player)).isCanceled()) return false;
        return tameWithName(player);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        out.putBoolean("Tame", tamed);
        if (owner != null) out.putString("Owner", owner.toString());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        tamed = in.getBooleanOr("Tame", false);
        owner = in.getString("Owner").map(UUID::fromString).orElse(null);
    }
}
