// Stand-in for NeoForge's AttachmentType: a kind of data attached to entities and chunks, with its default, save form, death copy and client sync.
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.MapCodec;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.common.util.ValueIOSerializable;
import org.jetbrains.annotations.Nullable;

public final class AttachmentType<T> {
    final Supplier<T> defaultValue;
    final @Nullable Serializer<T> serializer;
    final boolean copyOnDeath;
    final @Nullable StreamCodec<? super RegistryFriendlyByteBuf, T> syncCodec;

    private AttachmentType(Builder<T> b) {
        defaultValue = b.defaultValue;
        serializer = b.serializer;
        copyOnDeath = b.copyOnDeath;
        syncCodec = b.syncCodec;
    }

    /** How a value is written and read; values {@code shouldWrite} rejects are left out. */
    interface Serializer<T> {
        boolean shouldWrite(T value);

        void write(T value, ValueOutput output);

        T read(ValueInput input);
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValue) { return new Builder<>(defaultValue); }

    public static <S extends ValueIOSerializable> Builder<S> serializable(Supplier<S> defaultValue) {
        Builder<S> b = new Builder<>(defaultValue);
        b.serializer = new Serializer<>() {
            @Override
            public boolean shouldWrite(S value) { return true; }

            @Override
            public void write(S value, ValueOutput output) { value.serialize(output); }

            @Override
            public S read(ValueInput input) {
                S value = defaultValue.get();
                value.deserialize(input);
                return value;
            }
        };
        return b;
    }

    public static final class Builder<T> {
        private final Supplier<T> defaultValue;
        private @Nullable Serializer<T> serializer;
        private boolean copyOnDeath;
        private @Nullable StreamCodec<? super RegistryFriendlyByteBuf, T> syncCodec;

        private Builder(Supplier<T> defaultValue) { this.defaultValue = defaultValue; }

        public Builder<T> serialize(MapCodec<T> codec) { return serialize(codec, value -> true); }

        public Builder<T> serialize(MapCodec<T> codec, Predicate<? super T> shouldSerialize) {
            serializer = new Serializer<>() {
                @Override
                public boolean shouldWrite(T value) { return shouldSerialize.test(value); }

                @Override
                public void write(T value, ValueOutput output) { output.store(codec, value); }

                @Override
                public T read(ValueInput input) { return input.read(codec).orElseGet(defaultValue); }
            };
            return this;
        }

        public Builder<T> copyOnDeath() {
            // The flag is set even when no serializer was given, whereas NeoForge's copyOnDeath
            // throws IllegalStateException if no serializer has been set first.
            copyOnDeath = true;
            return this;
        }

        public Builder<T> sync(StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
            syncCodec = codec;
            return this;
        }

        public AttachmentType<T> build() { return new AttachmentType<>(this); }
    }
}
