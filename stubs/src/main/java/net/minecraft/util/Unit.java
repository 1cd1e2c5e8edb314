// Stand-in for Minecraft's Unit: the one value.
package net.minecraft.util;

public enum Unit { INSTANCE }
