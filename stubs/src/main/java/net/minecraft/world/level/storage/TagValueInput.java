// Stand-in for Minecraft's TagValueInput: a ValueInput that reads from a CompoundTag; bad values read as absent.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

public class TagValueInput implements ValueInput {
    private final CompoundTag tag;

    public TagValueInput(CompoundTag tag) { this.tag = tag; }

    public static ValueInput create(CompoundTag tag) { return new TagValueInput(tag); }

    @Override
    public <T> Optional<T> read(String key, Codec<T> codec) {
        Tag t = tag.get(key);
        // Decode failures go to standard error in this stub instead of Minecraft's problem
        // reporter; a partial result is still returned.
        return t == null ? Optional.empty() : codec.decode(t).resultOrPartial(msg -> System.err.println("Failed to read '" + key + "': " + msg));
    }

    @Override
    public <T> Optional<T> read(MapCodec<T> codec) { return codec.decode(tag).resultOrPartial(msg -> System.err.println("Failed to read fields: " + msg)); }

    @Override
    public Optional<ValueInput> child(String key) { return tag.getCompound(key).map(TagValueInput::new); }

    @Override
    public ValueInput childOrEmpty(String key) { return new TagValueInput(tag.getCompoundOrEmpty(key)); }

    @Override
    public Optional<ValueInputList> childrenList(String key) { return tag.getList(key).map(TagValueInput::children); }

    @Override
    public ValueInputList childrenListOrEmpty(String key) { return children(tag.getListOrEmpty(key)); }

    private static ValueInputList children(ListTag list) {
        List<ValueInput> out = new ArrayList<>();
        for (Tag t : list) if (t instanceof CompoundTag c) out.add(new TagValueInput(c));
        return new ValueInputList() {
            @Override
            public Iterator<ValueInput> iterator() { return out.iterator(); }

            @Override
            public boolean isEmpty() { return out.isEmpty(); }

            @Override
            public Stream<ValueInput> stream() { return out.stream(); }
        };
    }

    @Override
    public <T> Optional<TypedInputList<T>> list(String key, Codec<T> codec) {
        return tag.getList(key).map(list -> {
            List<T> out = new ArrayList<>();
            for (Tag t : list) codec.decode(t).resultOrPartial(msg -> System.err.println("Failed to read an entry of '" + key + "': " + msg)).ifPresent(out::add);
            return typed(out);
        });
    }

    private static <T> TypedInputList<T> typed(List<T> out) {
        return new TypedInputList<>() {
            @Override
            public Iterator<T> iterator() { return out.iterator(); }

            @Override
            public boolean isEmpty() { return out.isEmpty(); }

            @Override
            public Stream<T> stream() { return out.stream(); }
        };
    }

    @Override
    public <T> TypedInputList<T> listOrEmpty(String key, Codec<T> codec) { return list(key, codec).orElseGet(() -> typed(List.of())); }

    @Override
    public Set<String> keySet() { return tag.keySet(); }

    @Override
    public boolean getBooleanOr(String key, boolean def) { return tag.getBooleanOr(key, def); }

    @Override
    public byte getByteOr(String key, byte def) { return tag.getByteOr(key, def); }

    @Override
    public short getShortOr(String key, short def) { return tag.getShortOr(key, def); }

    @Override
    public Optional<Integer> getInt(String key) { return tag.getInt(key); }

    @Override
    public int getIntOr(String key, int def) { return tag.getIntOr(key, def); }

    @Override
    public Optional<Long> getLong(String key) { return tag.getLong(key); }

    @Override
    public long getLongOr(String key, long def) { return tag.getLongOr(key, def); }

    @Override
    public float getFloatOr(String key, float def) { return tag.getFloatOr(key, def); }

    @Override
    public double getDoubleOr(String key, double def) { return tag.getDoubleOr(key, def); }

    @Override
    public Optional<String> getString(String key) { return tag.getString(key); }

    @Override
    public String getStringOr(String key, String def) { return tag.getStringOr(key, def); }
}
