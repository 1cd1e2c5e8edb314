// Stand-in for NeoForge's EventHooks: the host's questions that go through an event (here: may an entity grief?).
package net.neoforged.neoforge.event;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.gamerules.GameRules;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityMobGriefingEvent;

public final class EventHooks {
    private EventHooks() {}

    /** The mobGriefing rule, which EntityMobGriefingEvent may overrule for this entity. */
    public static boolean canEntityGrief(ServerLevel level, Entity entity) {
        boolean rule = level.getGameRules().get(GameRules.MOB_GRIEFING);
        return entity == null ? rule : NeoForge.EVENT_BUS.post(new EntityMobGriefingEvent(entity, rule)).canGrief();
    }
}
