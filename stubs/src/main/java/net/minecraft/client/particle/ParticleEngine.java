// Stand-in for Minecraft's ParticleEngine: the live particles; ticking ages them and drops the removed.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;

public class ParticleEngine {
    public final List<Particle> particles = new ArrayList<>();

    /**
     * Goes straight into the live list; Minecraft queues it until the next tick.
     */
    public void add(Particle particle) { particles.add(particle); }

    public void createTrackingEmitter(Entity entity, ParticleOptions type, int lifetime) {
        add(new TrackingEmitter((ClientLevel) entity.level(), entity, type, lifetime));
    }

    public void tick() {
        for (Particle p : List.copyOf(particles)) p.tick();
        particles.removeIf(p -> !p.isAlive());
    }

    public void clearParticles() { particles.clear(); }
}
