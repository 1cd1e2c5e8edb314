// Stand-in for Minecraft's Tag: one node of the tree that saved data and codecs use.
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}
