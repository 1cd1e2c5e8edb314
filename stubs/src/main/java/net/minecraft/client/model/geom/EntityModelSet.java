// Stand-in for Minecraft's EntityModelSet: the baked model layers, none kept here.
package net.minecraft.client.model.geom;

public class EntityModelSet {
}
