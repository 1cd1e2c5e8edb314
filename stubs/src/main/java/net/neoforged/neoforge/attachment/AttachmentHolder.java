// Stand-in for NeoForge's AttachmentHolder: the attachments of one entity or chunk — get/set/has/remove, save/load through each type's serializer, copy on death, sync to a client mirror.
package net.neoforged.neoforge.attachment;

import io.netty.buffer.Unpooled;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import org.jetbrains.annotations.Nullable;

public class AttachmentHolder {
    private final Map<AttachmentType<?>, Object> attachments = new LinkedHashMap<>();
    private @Nullable Supplier<? extends @Nullable AttachmentHolder> syncTarget;

    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, t -> type.defaultValue.get());
    }

    public <T> T getData(Supplier<AttachmentType<T>> type) { return getData(type.get()); }

    @SuppressWarnings("unchecked")
    public <T> Optional<T> getExistingData(AttachmentType<T> type) { return Optional.ofNullable((T) attachments.get(type)); }

    public <T> Optional<T> getExistingData(Supplier<AttachmentType<T>> type) { return getExistingData(type.get()); }

    public boolean hasData(AttachmentType<?> type) { return attachments.containsKey(type); }

    public <T> boolean hasData(Supplier<AttachmentType<T>> type) { return hasData(type.get()); }

    public boolean hasAttachments() { return !attachments.isEmpty(); }

    /** Sets the value and returns the previous one (null if none); a synced type is sent to the client mirror. */
    @SuppressWarnings("unchecked")
    public <T> @Nullable T setData(AttachmentType<T> type, T value) {
        T old = (T) attachments.put(type, value);
        syncData(type);
        return old;
    }

    public <T> @Nullable T setData(Supplier<AttachmentType<T>> type, T value) { return setData(type.get(), value); }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T removeData(AttachmentType<T> type) { return (T) attachments.remove(type); }

    public <T> @Nullable T removeData(Supplier<AttachmentType<T>> type) { return removeData(type.get()); }

    /** Where synced values go: the holder of this object's client-side counterpart (null while there is none). */
    public void setSyncTarget(@Nullable Supplier<? extends @Nullable AttachmentHolder> target) { syncTarget = target; }

    /** Sends the current value of a synced type through its stream codec to the client mirror. */
    public <T> void syncData(AttachmentType<T> type) {
        AttachmentHolder target = syncTarget == null ? null : syncTarget.get();
        if (type.syncCodec == null || target == null || target == this || !attachments.containsKey(type)) return;
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        type.syncCodec.encode(buf, getData(type));
        T copy = type.syncCodec.decode(buf);
        if (buf.readableBytes() > 0) throw new IllegalStateException("Attachment sync left " + buf.readableBytes() + " bytes unread");
        target.attachments.put(type, copy);
    }

    /** Sends every synced value, e.g. when the client mirror appears. */
    public void syncAll() { attachments.keySet().forEach(this::syncData); }

    private static Identifier id(AttachmentType<?> type) { return NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type); }

    /** Writes each serializable value under its type's id; values the type's predicate rejects are left out. */
    public void serializeAttachments(ValueOutput output) {
        attachments.forEach((type, value) -> write(type, value, output));
    }

    @SuppressWarnings("unchecked")
    private static <T> void write(AttachmentType<T> type, Object value, ValueOutput output) {
        if (type.serializer != null && type.serializer.shouldWrite((T) value)) type.serializer.write((T) value, output.child(id(type).toString()));
    }

    /** Reads back every value written by {@link #serializeAttachments}; ids of unknown types are skipped. */
    public void deserializeAttachments(ValueInput input) {
        for (String key : input.keySet()) {
            Identifier id = Identifier.tryParse(key);
            AttachmentType<?> type = id == null ? null : NeoForgeRegistries.ATTACHMENT_TYPES.getValue(id);
            if (type != null && type.serializer != null) input.child(key).ifPresent(in -> attachments.put(type, type.serializer.read(in)));
        }
    }

    /** Copies into this (new) holder the values of {@code from}: on death only the copyOnDeath types. Serializable values are copied through their save form. */
    public void copyAttachmentsFrom(AttachmentHolder from, boolean death) {
        from.attachments.forEach((type, value) -> {
            if (!death || type.copyOnDeath) copy(type, value);
        });
    }

    @SuppressWarnings("unchecked")
    private <T> void copy(AttachmentType<T> type, Object value) {
        if (type.serializer == null) {
            attachments.put(type, value);
        } else if (type.serializer.shouldWrite((T) value)) {
            TagValueOutput out = TagValueOutput.create();
            type.serializer.write((T) value, out);
            attachments.put(type, type.serializer.read(new TagValueInput(out.buildResult())));
        }
    }

    /** The saved form as a tag, or null when nothing is written. */
    public @Nullable CompoundTag serializeAttachments(HolderLookup.Provider registries) {
        TagValueOutput out = TagValueOutput.create();
        serializeAttachments(out);
        return out.isEmpty() ? null : out.buildResult();
    }

    public void deserializeAttachments(HolderLookup.Provider registries, CompoundTag tag) { deserializeAttachments(new TagValueInput(tag)); }
}
