// Stand-in for Minecraft's Registry: values by id.
package net.minecraft.core;

public interface Registry<T> {
}
