/*
 * Three named kinds, each with a color, plus codecs for saving and network sync and the rule for a
 * child's kind.
 */
package com.telranix.variant;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.StringRepresentable;

/** The three variant kinds: tamed, egg, and bred hybrid. */
public enum VariantKind implements StringRepresentable {
    TAMED("tamed", 0x2E6B2A),
    EGG("egg", 0x4A90FF),
    HYBRID("hybrid", 0xF2D13A);

    public static final Codec<VariantKind> CODEC = StringRepresentable.fromEnum(VariantKind::values);
    /**
     * Sent as the ordinal in a VarInt; decoding wraps with floorMod so any integer lands on a
     * constant, e.g. 5 gives 5 mod 3 = 2, HYBRID, and -1 also gives HYBRID.
     */
    public static final StreamCodec<ByteBuf, VariantKind> STREAM_CODEC =
            ByteBufCodecs.VAR_INT.map(i -> values()[Math.floorMod(i, values().length)], Enum::ordinal);

    /**
     * The string CODEC reads and writes, so changing one breaks data already saved under the old
     * name.
     */
    private final String name;
    public final int color;

    VariantKind(String name, int color) {
        this.name = name;
        this.color = color;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    /** Child class: same parents keep the class, mixed parents produce a hybrid. */
    public static VariantKind child(VariantKind a, VariantKind b) {
        // For example TAMED with EGG gives HYBRID, while HYBRID with HYBRID stays HYBRID.
        return a == b ? a : HYBRID;
    }
}
