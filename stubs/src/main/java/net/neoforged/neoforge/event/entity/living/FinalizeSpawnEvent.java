// Stand-in for NeoForge's FinalizeSpawnEvent: posted when a mob is spawned, with the reason.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;

public class FinalizeSpawnEvent extends LivingEvent {
    private final Mob mob;
    private final EntitySpawnReason spawnType;

    public FinalizeSpawnEvent(Mob mob, EntitySpawnReason spawnType) { super(mob); this.mob = mob; this.spawnType = spawnType; }

    @Override
    public Mob getEntity() { return mob; }

    public EntitySpawnReason getSpawnType() { return spawnType; }
}
