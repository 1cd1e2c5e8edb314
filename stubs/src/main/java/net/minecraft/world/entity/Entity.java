// Stand-in for Minecraft's Entity: something in a level, with a position and an id.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public abstract class Entity {
    private Level level;
    private UUID uuid = UUID.randomUUID();
    protected double x, y, z;
    protected float yRot, xRot;

    protected Entity(Level level) { this.level = level; }

    public Level level() { return level; }

    public void setLevel(Level level) { this.level = level; }

    public UUID getUUID() { return uuid; }

    public void setUUID(UUID id) { uuid = id; }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public float getYRot() { return yRot; }

    public float getXRot() { return xRot; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public abstract Component getName();

    public Component getDisplayName() { return getName(); }
}
