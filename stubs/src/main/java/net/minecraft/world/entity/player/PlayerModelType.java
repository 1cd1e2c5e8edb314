// Stand-in for Minecraft's PlayerModelType: the player skin model kinds
package net.minecraft.world.entity.player;

public enum PlayerModelType { WIDE, SLIM }
