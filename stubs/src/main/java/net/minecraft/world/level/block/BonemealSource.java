// Stand-in for Minecraft's BonemealSource: what applied the bonemeal.
package net.minecraft.world.level.block;

public enum BonemealSource { INTERACTION, DISPENSER, OTHER }
