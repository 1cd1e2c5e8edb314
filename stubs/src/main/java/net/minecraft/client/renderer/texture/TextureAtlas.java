// Stand-in for Minecraft's TextureAtlas: hands out its sprites by id.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class TextureAtlas extends AbstractTexture {
    private final Identifier location;
    private final Map<Identifier, TextureAtlasSprite> sprites = new HashMap<>();

    public TextureAtlas(Identifier location) { this.location = location; }

    /**
     * Any id yields a new sprite here; Minecraft's gives the missing sprite.
     */
    public TextureAtlasSprite getSprite(Identifier id) { return sprites.computeIfAbsent(id, k -> new TextureAtlasSprite(location, k)); }
}
