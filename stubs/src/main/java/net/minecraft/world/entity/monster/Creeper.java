// Stand-in for Minecraft's Creeper: swells while its swell direction is up and explodes through level.explode at full swell.
package net.minecraft.world.entity.monster;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.SwellGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class Creeper extends Monster {
    private int oldSwell, swell, swellDir = -1;
    private int maxSwell = 30, explosionRadius = 3;
    private boolean powered, ignited;

    public Creeper(EntityType<? extends Creeper> type, Level level) { super(type, level); }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(2, new SwellGoal(this));
        targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    public int getSwellDir() { return swellDir; }

    public void setSwellDir(int dir) { swellDir = dir; }

    /** How far the swell has come, 0 to 1 (interpolated between ticks). */
    public float getSwelling(float partialTick) { return (oldSwell + (swell - oldSwell) * partialTick) / (maxSwell - 2); }

    public boolean isPowered() { return powered; }

    public void setPowered(boolean powered) { this.powered = powered; }

    public boolean isIgnited() { return ignited; }

    /**
     * No interaction here calls this; in Minecraft, flint and steel ignites a creeper.
     */
    public void ignite() { ignited = true; }

    @Override
    public void thunderHit(ServerLevel level, net.minecraft.world.entity.LightningBolt bolt) {
        super.thunderHit(level, bolt);
        powered = true;
    }

    @Override
    public void tick() {
        if (isAlive()) {
            oldSwell = swell;
            if (ignited) swellDir = 1;
            swell = Math.max(0, swell + swellDir);
            if (swell >= maxSwell) {
                swell = maxSwell;
                explodeCreeper();
            }
        }
        super.tick();
    }

    private void explodeCreeper() {
        if (!(level() instanceof ServerLevel sl)) return;
        float radius = explosionRadius * (powered ? 2.0F : 1.0F);
        dead = true;
        // Minecraft's Creeper also leaves a lingering cloud of its active effects; this stub
        // spawns none.
        sl.explode(this, getX(), getY(), getZ(), radius, Level.ExplosionInteraction.MOB);
        discard();
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        out.putBoolean("powered", powered);
        out.putShort("Fuse", (short) maxSwell);
        out.putByte("ExplosionRadius", (byte) explosionRadius);
        out.putBoolean("ignited", ignited);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        powered = in.getBooleanOr("powered", false);
        maxSwell = in.getShortOr("Fuse", (short) 30);
        explosionRadius = in.getByteOr("ExplosionRadius", (byte) 3);
        ignited = in.getBooleanOr("ignited", false);
    }
}
