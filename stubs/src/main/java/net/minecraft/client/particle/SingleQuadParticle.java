// Stand-in for Minecraft's SingleQuadParticle: a particle drawn as one sprite quad; keeps its sprite,
// colour, alpha, size and roll.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public abstract class SingleQuadParticle extends Particle {
    protected TextureAtlasSprite sprite;
    /**
     * Fixed here; Minecraft randomises the starting size around this value.
     */
    protected float quadSize = 0.1F;
    protected float rCol = 1, gCol = 1, bCol = 1, alpha = 1;
    protected float roll, oRoll;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, TextureAtlasSprite sprite) {
        super(level, x, y, z, xd, yd, zd);
        this.sprite = sprite;
    }

    public void setColor(float r, float g, float b) {
        rCol = r;
        gCol = g;
        bCol = b;
    }

    public void setAlpha(float alpha) { this.alpha = alpha; }

    public TextureAtlasSprite getSprite() { return sprite; }

    public float[] getColor() { return new float[] {rCol, gCol, bCol, alpha}; }

    protected abstract Layer getLayer();

    public enum Layer { OPAQUE, TRANSLUCENT }
}
