// Stand-in for NeoForge's LivingEvent: an event about one living entity.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.EntityEvent;

public abstract class LivingEvent extends EntityEvent {
    private final LivingEntity living;

    protected LivingEvent(LivingEntity entity) { super(entity); this.living = entity; }

    @Override
    public LivingEntity getEntity() { return living; }
}
