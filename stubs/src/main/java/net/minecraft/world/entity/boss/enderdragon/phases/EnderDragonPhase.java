// Stand-in for Minecraft's EnderDragonPhase: the dragon's phase kinds.
package net.minecraft.world.entity.boss.enderdragon.phases;

import java.util.ArrayList;
import java.util.List;

/**
 * Each phase here makes a plain instance whose tick does nothing; in Minecraft each phase builds
 * its own class that steers the dragon.
 */
public class EnderDragonPhase<T extends DragonPhaseInstance> {
    private static final List<EnderDragonPhase<?>> PHASES = new ArrayList<>();
    public static final EnderDragonPhase<DragonPhaseInstance> HOLDING_PATTERN = create("HoldingPattern");
    public static final EnderDragonPhase<DragonPhaseInstance> STRAFE_PLAYER = create("StrafePlayer");
    public static final EnderDragonPhase<DragonPhaseInstance> LANDING_APPROACH = create("LandingApproach");
    public static final EnderDragonPhase<DragonPhaseInstance> LANDING = create("Landing");
    public static final EnderDragonPhase<DragonPhaseInstance> TAKEOFF = create("Takeoff");
    public static final EnderDragonPhase<DragonPhaseInstance> SITTING_FLAMING = create("SittingFlaming");
    public static final EnderDragonPhase<DragonPhaseInstance> SITTING_SCANNING = create("SittingScanning");
    public static final EnderDragonPhase<DragonPhaseInstance> SITTING_ATTACKING = create("SittingAttacking");
    public static final EnderDragonPhase<DragonPhaseInstance> CHARGING_PLAYER = create("ChargingPlayer");
    public static final EnderDragonPhase<DragonPhaseInstance> DYING = create("Dying");
    public static final EnderDragonPhase<DragonPhaseInstance> HOVERING = create("Hover");

    private final int id;
    private final String name;

    private EnderDragonPhase(int id, String name) { this.id = id; this.name = name; }

    private static EnderDragonPhase<DragonPhaseInstance> create(String name) {
        EnderDragonPhase<DragonPhaseInstance> p = new EnderDragonPhase<>(PHASES.size(), name);
        PHASES.add(p);
        return p;
    }

    public int getId() { return id; }

    /** A plain running instance of this phase. */
    @SuppressWarnings("unchecked")
    public T createInstance() { return (T) (DragonPhaseInstance) () -> this; }

    @Override
    public String toString() { return name + " (#" + id + ")"; }
}
