// Stand-in for Minecraft's MemoryStatus: what a brain check asks of a memory.
package net.minecraft.world.entity.ai.memory;

public enum MemoryStatus { VALUE_PRESENT, VALUE_ABSENT, REGISTERED }
