// Stand-in for FML's FMLEnvironment: the dist the loader runs as.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {}

    public static Dist getDist() { return dist; }

    public static void setDist(Dist d) { dist = d; }
}
