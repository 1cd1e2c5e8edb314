// Stand-in for NeoForge's BabyEntitySpawnEvent: posted when two parents breed a child; cancel stops it.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class BabyEntitySpawnEvent extends Event implements ICancellableEvent {
    private final Mob parentA;
    private final Mob parentB;
    private final Player causedByPlayer;
    /**
     * Final here; NeoForge's event also has setChild to replace the child.
     */
    private final AgeableMob child;

    public BabyEntitySpawnEvent(Mob parentA, Mob parentB, AgeableMob child, Player causedByPlayer) {
        this.parentA = parentA;
        this.parentB = parentB;
        this.child = child;
        this.causedByPlayer = causedByPlayer;
    }

    public Mob getParentA() { return parentA; }

    public Mob getParentB() { return parentB; }

    public Player getCausedByPlayer() { return causedByPlayer; }

    public AgeableMob getChild() { return child; }
}
