package com.telranix.variant;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * What makes a mob a variant: which kind, whose, and its staying, love and breeding state. One
 * single component instead of separate data keys → one CODEC, one STREAM_CODEC.
 *
 * <p>The owner is stored as a UUID rather than a name, so it survives name changes.</p>
 *
 * @param staying    whether the owner's bound mob stays in place
 * @param loveUntil  game time until which the mob is in love
 * @param breedReadyAt game time until which breeding is on cooldown
 */
public record VariantData(VariantKind kind, UUID owner, boolean staying, long loveUntil, long breedReadyAt) {

    /** The "no variant" value. */
    public static final VariantData NONE = new VariantData(VariantKind.TAMED, new UUID(0, 0), false, 0, 0);

    /**
     * kind and owner are required. The other fields fall back to defaults when absent, so data
     * without them still decodes.
     */
    public static final Codec<VariantData> CODEC = RecordCodecBuilder.create(i -> i.group(
            VariantKind.CODEC.fieldOf("kind").forGetter(VariantData::kind),
            UUIDUtil.CODEC.fieldOf("owner").forGetter(VariantData::owner),
            Codec.BOOL.optionalFieldOf("staying", false).forGetter(VariantData::staying),
            Codec.LONG.optionalFieldOf("love_until", 0L).forGetter(VariantData::loveUntil),
            Codec.LONG.optionalFieldOf("breed_ready_at", 0L).forGetter(VariantData::breedReadyAt))
            .apply(i, VariantData::new));

    /**
     * The field order here and the constructor's argument order must match on both ends of the
     * stream.
     */
    public static final StreamCodec<ByteBuf, VariantData> STREAM_CODEC = StreamCodec.composite(
            VariantKind.STREAM_CODEC, VariantData::kind,
            UUIDUtil.STREAM_CODEC, VariantData::owner,
            ByteBufCodecs.BOOL, VariantData::staying,
            ByteBufCodecs.VAR_LONG, VariantData::loveUntil,
            ByteBufCodecs.VAR_LONG, VariantData::breedReadyAt,
            VariantData::new);

    /** Whether this is an actual variant, i.e. differs from {@link #NONE}. */
    public boolean isSet() {
        // Record equality compares all five components, so any non-default staying, love or
        // cooldown also counts as set.
        return !equals(NONE);
    }

    public boolean inLove(long gameTime) {
        // The check is strict: at gameTime == loveUntil the mob is no longer in love, and the
        // default 0 never is.
        return loveUntil > gameTime;
    }

    public VariantData withStaying(boolean staying) {
        return new VariantData(kind, owner, staying, loveUntil, breedReadyAt);
    }

    public VariantData withLove(long loveUntil) {
        return new VariantData(kind, owner, staying, loveUntil, breedReadyAt);
    }

    /** Resets to "not in love, wait for the cooldown". */
    public VariantData afterBreeding(long breedReadyAt) {
        // Clears love by setting loveUntil to 0, and keeps kind, owner and staying.
        return new VariantData(kind, owner, staying, 0, breedReadyAt);
    }
}
