// Stand-in for Minecraft's DimensionDataStorage: saved data by type, read from and written to <folder>/<namespace>/<path>.json.
package net.minecraft.world.level.storage;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import org.jetbrains.annotations.Nullable;

public class DimensionDataStorage {
    private final Path folder;
    private final Map<Identifier, Entry<?>> cache = new LinkedHashMap<>();

    private record Entry<T extends SavedData>(SavedDataType<T> type, T data) {}

    public DimensionDataStorage(Path folder) { this.folder = folder; }

    private Path file(Identifier id) { return folder.resolve(id.getNamespace()).resolve(id.getPath() + ".json"); }

    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        T data = get(type);
        if (data == null) {
            data = type.constructor().get();
            set(type, data);
        }
        return data;
    }

    /** The cached or stored value, or null when there is none. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> @Nullable T get(SavedDataType<T> type) {
        Entry<?> cached = cache.get(type.id());
        if (cached != null) return (T) cached.data();
        Path file = file(type.id());
        if (!Files.exists(file)) return null;
        try {
            // A bad or unreadable file throws here, whereas Minecraft logs the error and treats
            // the data as absent.
            T data = type.codec().parse(JsonOps.INSTANCE, JsonParser.parseString(Files.readString(file))).getOrThrow(msg -> new IllegalStateException("Bad saved data " + file + ": " + msg));
            set(type, data);
            return data;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public <T extends SavedData> void set(SavedDataType<T> type, T data) { cache.put(type.id(), new Entry<>(type, data)); }

    /** Writes every dirty value to its file. */
    public void saveAndJoin() { cache.values().forEach(this::save); }

    private <T extends SavedData> void save(Entry<T> e) {
        if (!e.data().isDirty()) return;
        Path file = file(e.type().id());
        try {
            Files.createDirectories(file.getParent());
            // This stub writes pretty-printed JSON synchronously, where Minecraft writes
            // compressed NBT files.
            Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(e.type().codec().encodeStart(JsonOps.INSTANCE, e.data()).getOrThrow()));
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        e.data().setDirty(false);
    }
}
