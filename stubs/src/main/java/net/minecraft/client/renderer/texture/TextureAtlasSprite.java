// Stand-in for Minecraft's TextureAtlasSprite: a named sprite of an atlas.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public record TextureAtlasSprite(Identifier atlasLocation, Identifier name) {}
