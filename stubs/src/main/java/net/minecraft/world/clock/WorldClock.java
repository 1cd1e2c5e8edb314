// Stand-in for Minecraft's WorldClock: a named clock that a dimension's day time follows.
package net.minecraft.world.clock;

import net.minecraft.core.Holder;

public record WorldClock(String name) {
    public static final Holder<WorldClock> OVERWORLD = Holder.direct(new WorldClock("overworld"));
}
