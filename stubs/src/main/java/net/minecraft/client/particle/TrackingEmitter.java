// Stand-in for Minecraft's TrackingEmitter: emits a particle type around an entity for a number of ticks.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;

public class TrackingEmitter extends Particle {
    private final Entity entity;
    private final ParticleOptions particleType;

    public TrackingEmitter(ClientLevel level, Entity entity, ParticleOptions particleType, int lifetime) {
        super(level, entity.getX(), entity.getY(0.5), entity.getZ());
        this.entity = entity;
        this.particleType = particleType;
        this.lifetime = lifetime;
    }

    public Entity entity() { return entity; }

    public ParticleOptions particleType() { return particleType; }

    @Override
    public void tick() {
        // Only follows the entity; Minecraft's emitter spawns particles around it each tick.
        setPos(entity.getX(), entity.getY(0.5), entity.getZ());
        if (++age >= lifetime) remove();
    }
}
