// Stand-in for Minecraft's RenderTypes: the render types a texture is drawn with.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private RenderTypes() {}

    public static RenderType entityCutoutNoCull(Identifier texture) { return new RenderType(texture); }
}
