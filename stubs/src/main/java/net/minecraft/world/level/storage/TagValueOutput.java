// Stand-in for Minecraft's TagValueOutput: a ValueOutput that writes into a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import org.jetbrains.annotations.Nullable;

public class TagValueOutput implements ValueOutput {
    private final CompoundTag tag;

    public TagValueOutput(CompoundTag tag) { this.tag = tag; }

    public static TagValueOutput create() { return new TagValueOutput(new CompoundTag()); }

    public CompoundTag buildResult() { return tag; }

    @Override
    public void putBoolean(String key, boolean value) { tag.putBoolean(key, value); }

    @Override
    public void putByte(String key, byte value) { tag.putByte(key, value); }

    @Override
    public void putShort(String key, short value) { tag.putShort(key, value); }

    @Override
    public void putInt(String key, int value) { tag.putInt(key, value); }

    @Override
    public void putLong(String key, long value) { tag.putLong(key, value); }

    @Override
    public void putFloat(String key, float value) { tag.putFloat(key, value); }

    @Override
    public void putDouble(String key, double value) { tag.putDouble(key, value); }

    @Override
    public void putString(String key, String value) { tag.putString(key, value); }

    static <T> Tag encode(Codec<T> codec, T value, String key) {
        // A failed encoding throws in this stub, whereas Minecraft reports it to its problem
        // reporter and keeps any partial value.
        return codec.encode(value).getOrThrow(msg -> new IllegalStateException("Failed to save '" + key + "': " + msg));
    }

    @Override
    public <T> void store(String key, Codec<T> codec, T value) { tag.put(key, encode(codec, value, key)); }

    @Override
    public <T> void storeNullable(String key, Codec<T> codec, @Nullable T value) { if (value != null) store(key, codec, value); }

    @Override
    public <T> void store(MapCodec<T> codec, T value) {
        codec.encode(value, tag).getOrThrow(msg -> new IllegalStateException("Failed to save fields: " + msg));
    }

    @Override
    public ValueOutput child(String key) {
        CompoundTag child = new CompoundTag();
        tag.put(key, child);
        return new TagValueOutput(child);
    }

    @Override
    public ValueOutputList childrenList(String key) {
        ListTag list = new ListTag();
        tag.put(key, list);
        return new ValueOutputList() {
            @Override
            public ValueOutput addChild() {
                CompoundTag child = new CompoundTag();
                list.add(child);
                return new TagValueOutput(child);
            }

            @Override
            public void discardLast() { list.remove(list.size() - 1); }

            @Override
            public boolean isEmpty() { return list.isEmpty(); }
        };
    }

    @Override
    public <T> TypedOutputList<T> list(String key, Codec<T> codec) {
        ListTag list = new ListTag();
        tag.put(key, list);
        return new TypedOutputList<>() {
            @Override
            public void add(T value) { list.add(encode(codec, value, key)); }

            @Override
            public boolean isEmpty() { return list.isEmpty(); }
        };
    }

    @Override
    public void discard(String key) { tag.remove(key); }

    @Override
    public boolean isEmpty() { return tag.isEmpty(); }
}
