// Stand-in for Minecraft's Direction: the six block faces.
package net.minecraft.core;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.phys.Vec3;

public enum Direction implements StringRepresentable {
    DOWN(0, -1, 0, Axis.Y), UP(0, 1, 0, Axis.Y), NORTH(0, 0, -1, Axis.Z), SOUTH(0, 0, 1, Axis.Z), WEST(-1, 0, 0, Axis.X), EAST(1, 0, 0, Axis.X);

    private final int x, y, z;
    private final Axis axis;

    Direction(int x, int y, int z, Axis axis) { this.x = x; this.y = y; this.z = z; this.axis = axis; }

    public int getStepX() { return x; }

    public int getStepY() { return y; }

    public int getStepZ() { return z; }

    public Axis getAxis() { return axis; }

    public Vec3i getUnitVec3i() { return new Vec3i(x, y, z); }

    public Vec3 getUnitVec3() { return new Vec3(x, y, z); }

    public Direction getOpposite() {
        return switch (this) { case DOWN -> UP; case UP -> DOWN; case NORTH -> SOUTH; case SOUTH -> NORTH; case WEST -> EAST; case EAST -> WEST; };
    }

    public String getName() { return name().toLowerCase(java.util.Locale.ROOT); }

    @Override
    public String getSerializedName() { return getName(); }

    public static Direction getApproximateNearest(double dx, double dy, double dz) {
        Direction best = NORTH;
        // Starting below every dot product makes a zero vector give DOWN, the first value checked.
        // The game starts at the smallest positive float, so (0, 0, 0) gives NORTH there.
        double bestDot = Double.NEGATIVE_INFINITY;
        for (Direction d : values()) {
            double dot = dx * d.x + dy * d.y + dz * d.z;
            if (dot > bestDot) { bestDot = dot; best = d; }
        }
        return best;
    }

    public static Direction getApproximateNearest(Vec3 v) { return getApproximateNearest(v.x, v.y, v.z); }

    public enum Axis { X, Y, Z;
        public boolean isVertical() { return this == Y; }

        public boolean isHorizontal() { return this != Y; }

        public int choose(int x, int y, int z) { return this == X ? x : this == Y ? y : z; }
    }

    public enum Plane { HORIZONTAL;
        public Direction[] faces() { return new Direction[] {NORTH, EAST, SOUTH, WEST}; }
    }
}
