// Stand-in for Minecraft's PathNavigation: moves a mob straight toward a spot by setting its velocity each tick.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    private Vec3 goal;
    private Entity follow;
    private double speedModifier;

    public PathNavigation(Mob mob, Level level) { this.mob = mob; this.level = level; }

    public boolean moveTo(double x, double y, double z, double speed) {
        goal = new Vec3(x, y, z);
        follow = null;
        speedModifier = speed;
        return true;
    }

    public boolean moveTo(Entity e, double speed) {
        moveTo(e.getX(), e.getY(), e.getZ(), speed);
        follow = e;
        return true;
    }

    public void stop() {
        if (goal != null) mob.setDeltaMovement(0, mob.getDeltaMovement().y, 0);
        goal = null;
        follow = null;
    }

    public boolean isDone() { return goal == null; }

    public Vec3 getTargetPos() { return goal; }

    /** Sets the mob's velocity toward the goal at speed × its movement speed; stops within half a block. */
    public void tick() {
        if (goal == null) return;
        if (follow != null) goal = follow.position();
        Vec3 d = goal.subtract(mob.position());
        double len = d.length();
        if (len < 0.5) { stop(); return; }
        double step = Math.min(len, speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED));
        mob.setDeltaMovement(d.scale(step / len));
        mob.setYRot((float) (Math.toDegrees(Math.atan2(d.z, d.x)) - 90));
    }
}
