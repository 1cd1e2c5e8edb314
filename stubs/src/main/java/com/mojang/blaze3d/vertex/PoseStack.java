// Stand-in for Mojang's PoseStack: a stack of translations and scales, kept but not drawn with.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    /** Translation x, y, z and a uniform scale. */
    public record Pose(double x, double y, double z, float scale) {}

    private final Deque<Pose> stack = new ArrayDeque<>();
    private Pose last = new Pose(0, 0, 0, 1);

    public void pushPose() { stack.push(last); }

    public void popPose() { last = stack.pop(); }

    public Pose last() { return last; }

    public void translate(double x, double y, double z) { last = new Pose(last.x + x * last.scale, last.y + y * last.scale, last.z + z * last.scale, last.scale); }

    public void translate(float x, float y, float z) { translate((double) x, (double) y, (double) z); }

    public void scale(float x, float y, float z) { last = new Pose(last.x, last.y, last.z, last.scale * x); }
}
