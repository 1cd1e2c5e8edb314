// Stand-in for Minecraft's FriendlyByteBuf: a netty buffer with the game's value formats (VarInt, UTF, ids, positions, tags).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.WrappedByteBuf;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.ShortTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.Identifier;

public class FriendlyByteBuf extends WrappedByteBuf {
    public FriendlyByteBuf(ByteBuf source) { super(source); }

    public FriendlyByteBuf writeVarInt(int value) { ByteBufCodecs.writeVarInt(this, value); return this; }

    public int readVarInt() { return ByteBufCodecs.readVarInt(this); }

    public FriendlyByteBuf writeVarLong(long value) { ByteBufCodecs.writeVarLong(this, value); return this; }

    public long readVarLong() { return ByteBufCodecs.readVarLong(this); }

    public FriendlyByteBuf writeUtf(String s) { return writeUtf(s, 32767); }

    public FriendlyByteBuf writeUtf(String s, int maxLength) { ByteBufCodecs.stringUtf8(maxLength).encode(this, s); return this; }

    public String readUtf() { return readUtf(32767); }

    public String readUtf(int maxLength) { return ByteBufCodecs.stringUtf8(maxLength).decode(this); }

    public FriendlyByteBuf writeIdentifier(Identifier id) { return writeUtf(id.toString()); }

    public Identifier readIdentifier() { return Identifier.parse(readUtf()); }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) { writeLong(pos.asLong()); return this; }

    public BlockPos readBlockPos() { return BlockPos.of(readLong()); }

    public FriendlyByteBuf writeUUID(UUID id) {
        writeLong(id.getMostSignificantBits());
        writeLong(id.getLeastSignificantBits());
        return this;
    }

    public UUID readUUID() { return new UUID(readLong(), readLong()); }

    public FriendlyByteBuf writeEnum(Enum<?> value) { return writeVarInt(value.ordinal()); }

    public <T extends Enum<T>> T readEnum(Class<T> type) { return type.getEnumConstants()[readVarInt()]; }

    public FriendlyByteBuf writeVarIntArray(int[] values) {
        writeVarInt(values.length);
        for (int v : values) writeVarInt(v);
        return this;
    }

    public int[] readVarIntArray() {
        int[] values = new int[checkCount(readVarInt())];
        for (int i = 0; i < values.length; i++) values[i] = readVarInt();
        return values;
    }

    public FriendlyByteBuf writeLongArray(long[] values) {
        writeVarInt(values.length);
        for (long v : values) writeLong(v);
        return this;
    }

    public long[] readLongArray() {
        long[] values = new long[checkCount(readVarInt())];
        for (int i = 0; i < values.length; i++) values[i] = readLong();
        return values;
    }

    private int checkCount(int n) {
        if (n < 0 || n > readableBytes()) throw new IllegalStateException("Bad array length " + n + " with " + readableBytes() + " bytes left");
        return n;
    }

    /** Writes a tag with its type, so that it reads back exactly. */
    public FriendlyByteBuf writeNbt(Tag tag) {
        // The layout differs from Minecraft's NBT binary format. Counts are VarInts, names are
        // VarInt-prefixed UTF-8, and every list element carries its own type byte, where Minecraft
        // uses short-length names, compounds closed by an end tag, and one element type plus an
        // int length per list. A null tag throws here, where Minecraft writes an end tag. The
        // byte, int and long array tags are not handled.
        if (tag instanceof CompoundTag c) {
            tagType(10).writeVarInt(c.size());
            for (Map.Entry<String, Tag> e : c.entrySet()) writeUtf(e.getKey()).writeNbt(e.getValue());
        } else if (tag instanceof ListTag l) {
            tagType(9).writeVarInt(l.size());
            for (Tag t : l) writeNbt(t);
        } else if (tag instanceof StringTag s) tagType(8).writeUtf(s.value());
        else if (tag instanceof ByteTag b) tagType(1).writeByte(b.value());
        else if (tag instanceof ShortTag s) tagType(2).writeShort(s.value());
        else if (tag instanceof IntTag i) tagType(3).writeInt(i.value());
        else if (tag instanceof LongTag l) tagType(4).writeLong(l.value());
        else if (tag instanceof FloatTag f) tagType(5).writeFloat(f.value());
        else if (tag instanceof DoubleTag d) tagType(6).writeDouble(d.value());
        else throw new IllegalArgumentException("Unknown tag " + tag);
        return this;
    }

    private FriendlyByteBuf tagType(int type) { writeByte(type); return this; }

    public Tag readNbt() {
        // A type byte of 0 throws here, where Minecraft reads it as an end tag. No byte budget
        // like Minecraft's NbtAccounter is applied, so only checkCount and the stack limit the
        // input.
        byte type = readByte();
        switch (type) {
            case 10 -> {
                CompoundTag c = new CompoundTag();
                for (int i = checkCount(readVarInt()); i > 0; i--) c.put(readUtf(), readNbt());
                return c;
            }
            case 9 -> {
                ListTag l = new ListTag();
                for (int i = checkCount(readVarInt()); i > 0; i--) l.add(readNbt());
                return l;
            }
            case 8 -> { return StringTag.valueOf(readUtf()); }
            case 1 -> { return ByteTag.valueOf(readByte()); }
            case 2 -> { return ShortTag.valueOf(readShort()); }
            case 3 -> { return IntTag.valueOf(readInt()); }
            case 4 -> { return LongTag.valueOf(readLong()); }
            case 5 -> { return FloatTag.valueOf(readFloat()); }
            case 6 -> { return DoubleTag.valueOf(readDouble()); }
            default -> throw new IllegalStateException("Unknown tag type " + type);
        }
    }
}
