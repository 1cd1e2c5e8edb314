// Stand-in for Minecraft's ServerClockManager: moves a clock, and with it the day time of the levels that follow it.
package net.minecraft.world.clock;

import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

public class ServerClockManager {
    private final MinecraftServer server;

    public ServerClockManager(MinecraftServer server) { this.server = server; }

    public void addTicks(Holder<WorldClock> clock, int ticks) {
        for (ServerLevel level : server.getAllLevels()) {
            if (level.dimensionType().defaultClock().map(c -> c.value() == clock.value()).orElse(false)) level.setDayTime(level.getDayTime() + ticks);
        }
    }
}
