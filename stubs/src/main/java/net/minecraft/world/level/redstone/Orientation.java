// Stand-in for Minecraft's Orientation: the direction of a redstone update (never given here).
package net.minecraft.world.level.redstone;

import net.minecraft.core.Direction;

public record Orientation(Direction front, Direction up) {}
