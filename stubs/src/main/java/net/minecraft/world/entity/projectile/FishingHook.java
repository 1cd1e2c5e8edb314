// Stand-in for Minecraft's FishingHook: a fishing bobber; setting its owner makes it the player's hook.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class FishingHook extends Projectile {
    private final int luck;

    public FishingHook(EntityType<? extends FishingHook> type, Level level) { this(type, level, 0, 0); }

    public FishingHook(EntityType<? extends FishingHook> type, Level level, int luck, int lureSpeed) {
        super(type, level);
        this.luck = luck;
    }

    public FishingHook(Player player, Level level, int luck, int lureSpeed) {
        this(net.minecraft.world.entity.EntityTypes.FISHING_BOBBER, level, luck, lureSpeed);
        setOwner(player);
        snapTo(player.getX(), player.getEyeY(), player.getZ(), player.getYRot(), player.getXRot());
    }

    @Override
    public void setOwner(Entity owner) {
        super.setOwner(owner);
        if (owner instanceof Player p) p.fishing = this;
    }

    public Player getPlayerOwner() { return getOwner() instanceof Player p ? p : null; }

    public int getLuck() { return luck; }

    @Override
    public void remove(RemovalReason reason) {
        if (getPlayerOwner() != null && getPlayerOwner().fishing == this) getPlayerOwner().fishing = null;
        super.remove(reason);
    }

    @Override
    protected boolean canHitEntity(Entity e) { return false; }
}
