// Stand-in for Minecraft's TamableAnimal: an animal with an owner that can be told to sit.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.AnimalTameEvent;

public abstract class TamableAnimal extends Animal implements OwnableEntity {
    private boolean tame, orderedToSit;
    private UUID owner;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) { super(type, level); }

    public boolean isTame() { return tame; }

    /**
     * This stub ignores applyTamingSideEffects and only stores the flag, unlike the game, where
     * passing true also applies the species' taming changes, such as a wolf's raised health.
     */
    public void setTame(boolean tame, boolean applyTamingSideEffects) { this.tame = tame; }

    /**
     * Taming here triggers no tame-animal advancement, unlike the game, which triggers it when the
     * player is a server player.
     */
    public void tame(Player player) {
        setTame(true, true);
        setOwner(player);
    }

    /** Taming by a player's feeding: AnimalTameEvent first (cancel refuses). */
    public boolean tryToTame(Player player) {
        if (NeoForge.EVENT_BUS.post(new AnimalTameEvent(this, player)).isCanceled()) return false;
        tame(player);
        setOrderedToSit(true);
        return true;
    }

    public void setOwner(LivingEntity owner) { this.owner = owner == null ? null : owner.getUUID(); }

    public UUID getOwnerUUID() { return owner; }

    @Override
    public LivingEntity getOwner() {
        if (owner == null || !(level() instanceof ServerLevel sl)) return null;
        Player p = sl.getServer().getPlayerList().getPlayer(owner);
        return p != null ? p : sl.getEntity(owner) instanceof LivingEntity le ? le : null;
    }

    public boolean isOwnedBy(LivingEntity e) { return e != null && e.getUUID().equals(owner); }

    public boolean isOrderedToSit() { return orderedToSit; }

    public void setOrderedToSit(boolean sit) { orderedToSit = sit; }

    @Override
    protected void serverAiStep() {
        if (orderedToSit) { getNavigation().stop(); return; }
        super.serverAiStep();
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput tag) {
        super.addAdditionalSaveData(tag);
        if (owner != null) tag.putString("Owner", owner.toString());
        tag.putBoolean("Sitting", orderedToSit);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput tag) {
        super.readAdditionalSaveData(tag);
        owner = tag.getString("Owner").map(UUID::fromString).orElse(null);
        tame = owner != null;
        orderedToSit = tag.getBooleanOr("Sitting", false);
    }
}
