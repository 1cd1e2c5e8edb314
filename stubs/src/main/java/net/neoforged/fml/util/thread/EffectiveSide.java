// Stand-in for FML's EffectiveSide: which logical side the running code is on. Client and server share one
// thread here, so the client stand-in marks the stretches it runs client code with runAs.
package net.neoforged.fml.util.thread;

import net.neoforged.fml.LogicalSide;

public final class EffectiveSide {
    private static final ThreadLocal<LogicalSide> SIDE = ThreadLocal.withInitial(() -> LogicalSide.SERVER);

    private EffectiveSide() {}

    public static LogicalSide get() { return SIDE.get(); }

    /** Runs {@code task} as the given side, then restores the previous one. */
    public static void runAs(LogicalSide side, Runnable task) {
        LogicalSide before = SIDE.get();
        SIDE.set(side);
        try { task.run(); } finally { SIDE.set(before); }
    }
}
