// Stand-in for Minecraft's EnderDragonPhaseManager: holds the dragon's current phase.
package net.minecraft.world.entity.boss.enderdragon.phases;

import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

public class EnderDragonPhaseManager {
    private final EnderDragon dragon;
    private DragonPhaseInstance current = EnderDragonPhase.HOVERING.createInstance();

    public EnderDragonPhaseManager(EnderDragon dragon) { this.dragon = dragon; }

    public void setPhase(EnderDragonPhase<?> phase) {
        // Minecraft also calls end and begin on the phases here.
        if (current.getPhase() != phase) current = phase.createInstance();
    }

    public DragonPhaseInstance getCurrentPhase() { return current; }
}
