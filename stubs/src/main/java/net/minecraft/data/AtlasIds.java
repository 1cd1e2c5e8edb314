// Stand-in for Minecraft's AtlasIds: texture atlas ids.
package net.minecraft.data;

import net.minecraft.resources.Identifier;

public final class AtlasIds {
    private AtlasIds() {}

    public static final Identifier PARTICLES = Identifier.withDefaultNamespace("particles");
}
