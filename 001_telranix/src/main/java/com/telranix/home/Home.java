package com.telranix.home;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * A saved spot to warp to: dimension, position and facing. Used for named homes, the legacy
 * single home and the /back point.
 *
 * @param yRot yaw, in degrees
 * @param xRot pitch, in degrees
 */
public record Home(ResourceKey<Level> dimension, double x, double y, double z, float yRot, float xRot) {

    /**
     * The "no spot" value. Compared by identity in {@link #isSet()}, so a real spot at the
     * overworld origin still counts as set.
     */
    public static final Home NONE = new Home(Level.OVERWORLD, 0, 0, 0, 0, 0);

    public static final Codec<Home> CODEC = RecordCodecBuilder.create(i -> i.group(
            Level.RESOURCE_KEY_CODEC.fieldOf("dimension").forGetter(Home::dimension),
            Codec.DOUBLE.fieldOf("x").forGetter(Home::x),
            Codec.DOUBLE.fieldOf("y").forGetter(Home::y),
            Codec.DOUBLE.fieldOf("z").forGetter(Home::z),
            Codec.FLOAT.fieldOf("yaw").forGetter(Home::yRot),
            Codec.FLOAT.fieldOf("pitch").forGetter(Home::xRot))
            .apply(i, Home::new));

    public boolean isSet() {
        return this != NONE;
    }
}
