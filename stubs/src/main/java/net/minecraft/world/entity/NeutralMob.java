// Stand-in for Minecraft's NeutralMob: a mob that gets angry when provoked and calms down.
package net.minecraft.world.entity;

public interface NeutralMob {
    void stopBeingAngry();

    boolean isAngry();
}
