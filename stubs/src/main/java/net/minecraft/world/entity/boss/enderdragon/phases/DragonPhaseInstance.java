// Stand-in for Minecraft's DragonPhaseInstance: the running phase of the dragon.
package net.minecraft.world.entity.boss.enderdragon.phases;

public interface DragonPhaseInstance {
    EnderDragonPhase<? extends DragonPhaseInstance> getPhase();

    default void doServerTick() {}
}
