// Stand-in for Mojang's MapCodec: encodes a value as fields of a compound tag.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;

/**
 * Unlike Mojang's MapCodec, which writes through a RecordBuilder for any DynamicOps, this writes
 * fields straight into a CompoundTag.
 */
public abstract class MapCodec<A> {
    /** Writes the value's fields into {@code map}. */
    public abstract DataResult<CompoundTag> encode(A value, CompoundTag map);

    public abstract DataResult<A> decode(CompoundTag map);

    public static <A> MapCodec<A> of(BiFunction<A, CompoundTag, DataResult<CompoundTag>> encoder, Function<CompoundTag, DataResult<A>> decoder) {
        return new MapCodec<>() {
            @Override
            public DataResult<CompoundTag> encode(A value, CompoundTag map) { return encoder.apply(value, map); }

            @Override
            public DataResult<A> decode(CompoundTag map) { return decoder.apply(map); }
        };
    }

    public static <A> MapCodec<A> unit(A value) { return unit(() -> value); }

    public static <A> MapCodec<A> unit(Supplier<A> value) { return of((v, map) -> DataResult.success(map), map -> DataResult.success(value.get())); }

    public Codec<A> codec() {
        return Codec.of(value -> encode(value, new CompoundTag()).map(t -> t),
                t -> t instanceof CompoundTag map ? decode(map) : DataResult.error(() -> "Not a map: " + t));
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return RecordCodecBuilder.of(getter, this); }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of((s, map) -> encode(from.apply(s), map), map -> decode(map).map(to));
    }
}
