// Stand-in for Minecraft's LookControl: turns a mob's head (its yaw and pitch here) toward a spot.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    private final Mob mob;
    private double wantedX, wantedY, wantedZ;
    private boolean looking;

    public LookControl(Mob mob) { this.mob = mob; }

    /**
     * In this stub the turn limits are ignored and tick snaps the body's yaw and pitch at once;
     * the game turns the head gradually within these limits.
     */
    public void setLookAt(Entity e, float yMax, float xMax) { setLookAt(e.getX(), e.getEyeY(), e.getZ()); }

    public void setLookAt(Entity e) { setLookAt(e, 10, 10); }

    public void setLookAt(double x, double y, double z) { wantedX = x; wantedY = y; wantedZ = z; looking = true; }

    public void tick() {
        if (!looking) return;
        looking = false;
        double dx = wantedX - mob.getX(), dy = wantedY - mob.getEyeY(), dz = wantedZ - mob.getZ();
        double h = Math.sqrt(dx * dx + dz * dz);
        if (h > 1.0E-5) mob.setYRot((float) (Math.toDegrees(Math.atan2(dz, dx)) - 90));
        mob.setXRot((float) -Math.toDegrees(Math.atan2(dy, h)));
    }
}
