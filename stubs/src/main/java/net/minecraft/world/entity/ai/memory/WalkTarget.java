// Stand-in for Minecraft's WalkTarget: where a brain-driven mob walks, how fast, and how close counts as there.
package net.minecraft.world.entity.ai.memory;

import net.minecraft.world.entity.Entity;

public record WalkTarget(Entity target, float speedModifier, int closeEnoughDist) {}
