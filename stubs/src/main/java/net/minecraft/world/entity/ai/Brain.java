// Stand-in for Minecraft's Brain: a mob's registered memories and their values (with optional expiry).
package net.minecraft.world.entity.ai;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;

public class Brain<E> {
    private final Map<MemoryModuleType<?>, Optional<?>> memories = new HashMap<>();
    private final Map<MemoryModuleType<?>, Long> expiry = new HashMap<>();
    private long time;

    @SafeVarargs
    public Brain(MemoryModuleType<?>... registered) { for (MemoryModuleType<?> t : registered) memories.put(t, Optional.empty()); }

    public boolean checkMemory(MemoryModuleType<?> type, MemoryStatus status) {
        Optional<?> v = memories.get(type);
        if (v == null) return false;
        return status == MemoryStatus.REGISTERED || status == MemoryStatus.VALUE_PRESENT && v.isPresent() || status == MemoryStatus.VALUE_ABSENT && v.isEmpty();
    }

    /** The memory's value, or null when the brain never registered it. */
    @SuppressWarnings("unchecked")
    public <U> Optional<U> getMemoryInternal(MemoryModuleType<U> type) { return (Optional<U>) memories.get(type); }

    public <U> Optional<U> getMemory(MemoryModuleType<U> type) {
        Optional<U> v = getMemoryInternal(type);
        if (v == null) throw new IllegalStateException("Unregistered memory fetched: " + type);
        return v;
    }

    public <U> void setMemory(MemoryModuleType<U> type, U value) {
        if (!memories.containsKey(type)) return;
        memories.put(type, Optional.ofNullable(value));
        expiry.remove(type);
    }

    public <U> void setMemoryWithExpiry(MemoryModuleType<U> type, U value, long ticks) {
        setMemory(type, value);
        if (memories.containsKey(type)) expiry.put(type, time + ticks);
    }

    public <U> void eraseMemory(MemoryModuleType<U> type) { if (memories.containsKey(type)) memories.put(type, Optional.empty()); expiry.remove(type); }

    /** Counts time and forgets expired memories. */
    public void tick() {
        // Only time and memory expiry advance on a tick in this stub; the game's brain tick also
        // runs sensors and starts and ticks behaviours.
        time++;
        expiry.entrySet().removeIf(e -> {
            if (e.getValue() > time) return false;
            memories.put(e.getKey(), Optional.empty());
            return true;
        });
    }
}
