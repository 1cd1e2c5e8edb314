// Stand-in for Minecraft's CompoundTag: named tags, the map node of saved data.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag put(String key, Tag tag) { return tags.put(key, tag); }

    public Tag get(String key) { return tags.get(key); }

    public boolean contains(String key) { return tags.containsKey(key); }

    public Tag remove(String key) { return tags.remove(key); }

    public Set<String> keySet() { return tags.keySet(); }

    public Set<Map.Entry<String, Tag>> entrySet() { return tags.entrySet(); }

    public int size() { return tags.size(); }

    public boolean isEmpty() { return tags.isEmpty(); }

    public void putByte(String key, byte v) { put(key, ByteTag.valueOf(v)); }

    public void putShort(String key, short v) { put(key, ShortTag.valueOf(v)); }

    public void putInt(String key, int v) { put(key, IntTag.valueOf(v)); }

    public void putLong(String key, long v) { put(key, LongTag.valueOf(v)); }

    public void putFloat(String key, float v) { put(key, FloatTag.valueOf(v)); }

    public void putDouble(String key, double v) { put(key, DoubleTag.valueOf(v)); }

    public void putBoolean(String key, boolean v) { putByte(key, (byte) (v ? 1 : 0)); }

    public void putString(String key, String v) { put(key, StringTag.valueOf(v)); }

    private Optional<NumericTag> number(String key) { return tags.get(key) instanceof NumericTag n ? Optional.of(n) : Optional.empty(); }

    public Optional<Byte> getByte(String key) { return number(key).map(NumericTag::byteValue); }

    public Optional<Short> getShort(String key) { return number(key).map(NumericTag::shortValue); }

    public Optional<Integer> getInt(String key) { return number(key).map(NumericTag::intValue); }

    public Optional<Long> getLong(String key) { return number(key).map(NumericTag::longValue); }

    public Optional<Float> getFloat(String key) { return number(key).map(NumericTag::floatValue); }

    public Optional<Double> getDouble(String key) { return number(key).map(NumericTag::doubleValue); }

    public Optional<Boolean> getBoolean(String key) { return number(key).map(n -> n.byteValue() != 0); }

    public Optional<String> getString(String key) { return tags.get(key) instanceof StringTag s ? Optional.of(s.value()) : Optional.empty(); }

    public Optional<CompoundTag> getCompound(String key) { return tags.get(key) instanceof CompoundTag c ? Optional.of(c) : Optional.empty(); }

    public Optional<ListTag> getList(String key) { return tags.get(key) instanceof ListTag l ? Optional.of(l) : Optional.empty(); }

    public byte getByteOr(String key, byte def) { return getByte(key).orElse(def); }

    public short getShortOr(String key, short def) { return getShort(key).orElse(def); }

    public int getIntOr(String key, int def) { return getInt(key).orElse(def); }

    public long getLongOr(String key, long def) { return getLong(key).orElse(def); }

    public float getFloatOr(String key, float def) { return getFloat(key).orElse(def); }

    public double getDoubleOr(String key, double def) { return getDouble(key).orElse(def); }

    public boolean getBooleanOr(String key, boolean def) { return getBoolean(key).orElse(def); }

    public String getStringOr(String key, String def) { return getString(key).orElse(def); }

    public CompoundTag getCompoundOrEmpty(String key) { return getCompound(key).orElseGet(CompoundTag::new); }

    public ListTag getListOrEmpty(String key) { return getList(key).orElseGet(ListTag::new); }

    public CompoundTag merge(CompoundTag other) {
        other.tags.forEach((k, v) -> {
            if (v instanceof CompoundTag c && tags.get(k) instanceof CompoundTag mine) mine.merge(c);
            else tags.put(k, v.copy());
        });
        return this;
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.copy()));
        return copy;
    }

    @Override
    public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }

    @Override
    public int hashCode() { return tags.hashCode(); }

    @Override
    public String toString() {
        // Unlike the game's SNBT text, keys print as they are even when they would need quotes,
        // and numbers print without type suffixes: a byte 1 prints as 1, not 1b.
        StringBuilder sb = new StringBuilder("{");
        tags.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(k).append(':').append(v));
        return sb.append('}').toString();
    }
}
