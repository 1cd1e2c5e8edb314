package com.telranix.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.data.AtlasIds;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/**
 * A billboarded ember point with age-driven cooling, used by the
 * flight trail. Starts with a jittered hot colour and cools towards
 * dark crimson while shrinking and fading out. Rendered translucent
 * at full brightness, without collision, and drifts slightly upwards.
 */
public class EmberParticle extends SingleQuadParticle {
    public static final int LIFETIME = 140;

    // Starting colours (RGB), one picked per ember.
    private static final float[][] COLOURS = {
            {1.0f, 0.16f, 0.06f},   // crimson
            {1.0f, 0.45f, 0.05f},   // orange
            {1.0f, 0.62f, 0.10f},   // amber
            {1.0f, 0.86f, 0.25f}    // warm gold
    };
    private static final float[] COOLED = {0.45f, 0.03f, 0.02f}; // dark crimson
    /**
     * Must match the number of ember_N sprites, which are ember_0 to ember_3.
     */
    private static final int SPRITES = 4;

    private final float startR;
    private final float startG;
    private final float startB;
    private final float startSize;

    public EmberParticle(ClientLevel level, double x, double y, double z, double dx, double dy,
                         double dz, RandomSource random) {
        // Velocity is passed as zero here and assigned directly below.
        super(level, x, y, z, 0, 0, 0, sprite(random.nextInt(SPRITES)));
        this.xd = dx;
        this.yd = dy;
        this.zd = dz;
        setLifetime(LIFETIME);
        this.hasPhysics = false;
        // Negative gravity makes embers rise slowly.
        this.gravity = -0.0015f;
        this.friction = 0.94f;
        float[] base = COLOURS[random.nextInt(COLOURS.length)];
        // Jitter between 0.9 and 1.0 scales only green and blue. Red stays full, so some embers
        // lean slightly redder.
        float jitter = 0.9f + random.nextFloat() * 0.1f;
        startR = base[0];
        startG = base[1] * jitter;
        startB = base[2] * jitter;
        setColor(startR, startG, startB);
        startSize = 0.06f + random.nextFloat() * 0.07f;
        quadSize = startSize;
        roll = random.nextFloat() * (float) (Math.PI * 2);
        // Starting oRoll equal to roll keeps the first frame from interpolating from zero.
        oRoll = roll;
    }

    private static TextureAtlasSprite sprite(int variant) {
        return Minecraft.getInstance().getAtlasManager()
                .getAtlasOrThrow(AtlasIds.PARTICLES)
                .getSprite(Identifier.fromNamespaceAndPath("telranix", "ember_" + variant));
    }

    @Override
    public void tick() {
        super.tick();
        // super.tick() can remove the particle at the end of its life, and a removed particle
        // needs no further colour or size updates.
        if (this.removed) return;
        // t runs from 0 to 1 over the lifetime.
        float t = (float) this.age / this.lifetime;
        // Cool towards the dark endpoint over the first half of the life.
        float cool = Mth.clamp(t * 2f, 0f, 1f);
        setColor(
                Mth.lerp(cool, startR, COOLED[0]),
                Mth.lerp(cool, startG, COOLED[1]),
                Mth.lerp(cool, startB, COOLED[2])
        );
        // Fade out quadratically over the whole life.
        setAlpha(1f - t * t);
        // The ember shrinks linearly to 40% of its start size at the end of its life. Alpha, for
        // example, is 0.75 at t = 0.5.
        quadSize = startSize * (1f - 0.6f * t);
        // oRoll is saved before the increment so rendering can interpolate between the last and
        // current roll.
        oRoll = roll;
        roll += 0.02f;
    }

    @Override
    public int getLightCoords(float partialTick) {
        // Full brightness whatever the surrounding light, as the class doc states.
        return 15728880;
    }

    @Override
    protected Layer getLayer() {
        return Layer.TRANSLUCENT;
    }
}
