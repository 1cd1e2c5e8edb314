// Stand-in for Mojang's Codec: encodes a value to the tag tree and decodes it back.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.ShortTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

public interface Codec<A> {
    /**
     * Unlike Mojang's Codec, which encodes through any DynamicOps, these methods read and write
     * only the tag tree.
     */
    DataResult<Tag> encode(A value);

    DataResult<A> decode(Tag tag);

    static <A> Codec<A> of(Function<A, DataResult<Tag>> encoder, Function<Tag, DataResult<A>> decoder) {
        return new Codec<>() {
            @Override
            public DataResult<Tag> encode(A value) { return encoder.apply(value); }

            @Override
            public DataResult<A> decode(Tag tag) { return decoder.apply(tag); }
        };
    }

    private static <A> Codec<A> number(Function<A, Tag> to, Function<NumericTag, A> from, String name) {
        return of(v -> DataResult.success(to.apply(v)),
                t -> t instanceof NumericTag n ? DataResult.success(from.apply(n)) : DataResult.error(() -> "Not a " + name + ": " + t));
    }

    Codec<Boolean> BOOL = number(b -> ByteTag.valueOf((byte) (b ? 1 : 0)), n -> n.byteValue() != 0, "boolean");
    Codec<Byte> BYTE = number(ByteTag::valueOf, NumericTag::byteValue, "byte");
    Codec<Short> SHORT = number(ShortTag::valueOf, NumericTag::shortValue, "short");
    Codec<Integer> INT = number(IntTag::valueOf, NumericTag::intValue, "int");
    Codec<Long> LONG = number(LongTag::valueOf, NumericTag::longValue, "long");
    Codec<Float> FLOAT = number(FloatTag::valueOf, NumericTag::floatValue, "float");
    Codec<Double> DOUBLE = number(DoubleTag::valueOf, NumericTag::doubleValue, "double");
    Codec<String> STRING = of(s -> DataResult.success(StringTag.valueOf(s)),
            t -> t instanceof StringTag s ? DataResult.success(s.value()) : DataResult.error(() -> "Not a string: " + t));

    static <A> Codec<A> unit(A value) { return unit(() -> value); }

    static <A> Codec<A> unit(Supplier<A> value) { return of(v -> DataResult.success(new CompoundTag()), t -> DataResult.success(value.get())); }

    static <A> Codec<List<A>> list(Codec<A> element) {
        return of(list -> {
            ListTag out = new ListTag();
            for (A a : list) {
                DataResult<Tag> r = element.encode(a);
                if (r.isError()) return r;
                out.add(r.getOrThrow());
            }
            return DataResult.success(out);
        }, t -> {
            if (!(t instanceof ListTag in)) return DataResult.error(() -> "Not a list: " + t);
            List<A> out = new ArrayList<>(in.size());
            for (Tag e : in) {
                DataResult<A> r = element.decode(e);
                if (r.isError()) return DataResult.error(() -> r.message().get());
                out.add(r.getOrThrow());
            }
            return DataResult.success(List.copyOf(out));
        });
    }

    /** Keys must encode to strings. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keys, Codec<V> values) {
        return of(map -> {
            CompoundTag out = new CompoundTag();
            for (Map.Entry<K, V> e : map.entrySet()) {
                DataResult<Tag> k = keys.encode(e.getKey());
                if (!(k.result().orElse(null) instanceof StringTag key)) return DataResult.error(() -> "Map key is not a string: " + e.getKey());
                DataResult<Tag> v = values.encode(e.getValue());
                if (v.isError()) return v;
                out.put(key.value(), v.getOrThrow());
            }
            return DataResult.success(out);
        }, t -> {
            if (!(t instanceof CompoundTag in)) return DataResult.error(() -> "Not a map: " + t);
            Map<K, V> out = new LinkedHashMap<>();
            for (Map.Entry<String, Tag> e : in.entrySet()) {
                DataResult<K> k = keys.decode(StringTag.valueOf(e.getKey()));
                DataResult<V> v = values.decode(e.getValue());
                if (k.isError()) return DataResult.error(() -> k.message().get());
                if (v.isError()) return DataResult.error(() -> v.message().get());
                out.put(k.getOrThrow(), v.getOrThrow());
            }
            return DataResult.success(java.util.Collections.unmodifiableMap(out));
        });
    }

    static Codec<Integer> intRange(int min, int max) {
        return INT.flatXmap(i -> i >= min && i <= max ? DataResult.success(i) : DataResult.error(() -> "Value " + i + " outside of range [" + min + ":" + max + "]"),
                i -> i >= min && i <= max ? DataResult.success(i) : DataResult.error(() -> "Value " + i + " outside of range [" + min + ":" + max + "]"));
    }

    default Codec<List<A>> listOf() { return list(this); }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(s -> encode(from.apply(s)), t -> decode(t).map(to));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return of(s -> encode(from.apply(s)), t -> decode(t).flatMap(a -> to.apply(a).map(Function.<S>identity())));
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        return of(s -> from.apply(s).map(Function.<A>identity()).flatMap(this::encode), t -> decode(t).flatMap(a -> to.apply(a).map(Function.<S>identity())));
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.of((value, map) -> encode(value).map(t -> { map.put(name, t); return map; }),
                map -> map.contains(name) ? decode(map.get(name)) : DataResult.error(() -> "No key " + name + " in " + map));
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return MapCodec.of((value, map) -> value.isEmpty() ? DataResult.success(map) : encode(value.get()).map(t -> { map.put(name, t); return map; }),
                map -> map.contains(name) ? decode(map.get(name)).map(Optional::of) : DataResult.success(Optional.empty()));
    }

    /** The field is left out when it equals the default, and absent reads as the default. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue), a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }

    /**
     * Encodes to a tag first and only then converts with ops, where Mojang's Codec encodes
     * straight into the ops' form, so JSON output follows JsonOps.fromTag.
     */
    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) { return encode(value).map(ops::fromTag); }

    /**
     * The input is turned into a tag before decoding, where Mojang's Codec decodes it through ops
     * directly.
     */
    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return decode(ops.toTag(input)); }
}
