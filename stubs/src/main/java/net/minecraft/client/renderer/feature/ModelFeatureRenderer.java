// Stand-in for Minecraft's ModelFeatureRenderer: only its block-breaking overlay type is used here.
package net.minecraft.client.renderer.feature;

public class ModelFeatureRenderer {
    /** How far a block is broken, for the crumbling overlay. */
    public record CrumblingOverlay(int progress) {}
}
