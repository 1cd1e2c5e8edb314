// Stand-in for Minecraft's LightningBolt: a strike that hurts (and ignites) the entities near it, then goes.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private int life = 2;
    private ServerPlayer cause;
    private final Set<Entity> hitEntities = new HashSet<>();

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) { super(type, level); }

    public void setCause(ServerPlayer cause) { this.cause = cause; }

    public ServerPlayer getCause() { return cause; }

    /** Each tick of its short life it strikes every entity within 3 blocks once. */
    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel sl)) return;
        List<Entity> near = sl.getEntities(this, getBoundingBox().inflate(3.0, 6.0, 3.0), Entity::isAlive);
        for (Entity e : near) if (hitEntities.add(e)) e.thunderHit(sl, this);
        if (--life < 0) discard();
    }
}
