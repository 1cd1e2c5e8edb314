// Stand-in for Minecraft's MemoryModuleType: a kind of brain memory.
package net.minecraft.world.entity.ai.memory;

import java.util.UUID;

import net.minecraft.util.Unit;
import net.minecraft.world.entity.LivingEntity;

public class MemoryModuleType<U> {
    public static final MemoryModuleType<LivingEntity> ATTACK_TARGET = new MemoryModuleType<>("attack_target");
    public static final MemoryModuleType<UUID> ANGRY_AT = new MemoryModuleType<>("angry_at");
    public static final MemoryModuleType<WalkTarget> WALK_TARGET = new MemoryModuleType<>("walk_target");
    public static final MemoryModuleType<Unit> DIG_COOLDOWN = new MemoryModuleType<>("dig_cooldown");

    private final String name;

    public MemoryModuleType(String name) { this.name = name; }

    /**
     * This stub builds the name from its own string, while the game's type prints its registry
     * key.
     */
    @Override
    public String toString() { return "minecraft:" + name; }
}
