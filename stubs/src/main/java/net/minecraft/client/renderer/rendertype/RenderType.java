// Stand-in for Minecraft's RenderType: how a model is drawn, here only the texture it is drawn with.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public class RenderType {
    final Identifier texture;

    RenderType(Identifier texture) { this.texture = texture; }
}
