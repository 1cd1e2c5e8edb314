// Stand-in for Minecraft's SimpleJsonResourceReloadListener: decodes every JSON file of a folder with a codec.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimpleJsonResourceReloadListener<T> extends SimplePreparableReloadListener<Map<Identifier, T>> {
    private final Codec<T> codec;
    private final FileToIdConverter lister;

    protected SimpleJsonResourceReloadListener(Codec<T> codec, FileToIdConverter lister) { this.codec = codec; this.lister = lister; }

    @Override protected Map<Identifier, T> prepare(ResourceManager manager, ProfilerFiller profiler) {
        Map<Identifier, T> out = new HashMap<>();
        lister.listMatchingResources(manager).forEach((file, resource) -> {
            Identifier id = lister.fileToId(file);
            try (Reader reader = resource.openAsReader()) {
                codec.parse(JsonOps.INSTANCE, JsonParser.parseReader(reader))
                        .resultOrPartial(err -> System.err.println("Couldn't parse data file " + id + " from " + file + ": " + err))
                        .ifPresent(v -> out.put(id, v));
            } catch (IOException e) {
                // Unlike the game, which logs an unreadable file and goes on, an I/O error here
                // ends the reload with an exception; malformed JSON also throws.
                throw new UncheckedIOException(e);
            }
        });
        return out;
    }
}
