// Stand-in for NeoForge's EntityMobGriefingEvent: asks whether an entity may change the world (default: the game rule).
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;

public class EntityMobGriefingEvent extends EntityEvent {
    private boolean canGrief;

    public EntityMobGriefingEvent(Entity entity, boolean canGrief) { super(entity); this.canGrief = canGrief; }

    public boolean canGrief() { return canGrief; }

    public void setCanGrief(boolean canGrief) { this.canGrief = canGrief; }
}
