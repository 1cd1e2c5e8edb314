// Stand-in for Minecraft's TagLoader: tag members read from data/<ns>/tags/<registry>/<name>.json on the class path.
package net.minecraft.tags;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.Identifier;
import net.neoforged.fml.loading.ClassPathScan;

public final class TagLoader {
    /** Per registry: tag id to its resolved member ids. Cleared on reload. */
    private static final Map<Identifier, Map<Identifier, Set<Identifier>>> TAGS = new ConcurrentHashMap<>();
    private static volatile Map<String, List<URL>> files;

    private TagLoader() {}

    /** Forgets what was read, so the next query reads the files again (/reload). */
    public static void reload() { TAGS.clear(); files = null; }

    public static boolean contains(TagKey<?> tag, Identifier id) { return members(tag).contains(id); }

    public static Set<Identifier> members(TagKey<?> tag) {
        return load(tag.registry().identifier()).getOrDefault(tag.location(), Set.of());
    }

    /** Folder of a registry's tags: "item" for minecraft:item, "ns/path" for other namespaces. */
    public static String folder(Identifier registry) {
        return registry.getNamespace().equals(Identifier.DEFAULT_NAMESPACE) ? registry.getPath() : registry.getNamespace() + "/" + registry.getPath();
    }

    private static Map<Identifier, Set<Identifier>> load(Identifier registry) {
        return TAGS.computeIfAbsent(registry, TagLoader::read);
    }

    private record Entry(Identifier id, boolean tag) {}

    private static Map<Identifier, Set<Identifier>> read(Identifier registry) {
        String dir = "tags/" + folder(registry) + "/";
        Map<Identifier, List<Entry>> raw = new ConcurrentHashMap<>();
        if (files == null) files = ClassPathScan.list("data");
        files.forEach((path, urls) -> {
            // data/<ns>/tags/<folder>/<name>.json
            String[] parts = path.split("/", 3);
            if (parts.length < 3 || !parts[2].startsWith(dir) || !path.endsWith(".json")) return;
            Identifier id = Identifier.fromNamespaceAndPath(parts[1], parts[2].substring(dir.length(), parts[2].length() - 5));
            List<Entry> entries = raw.computeIfAbsent(id, k -> new ArrayList<>());
            for (URL url : urls) {
                JsonObject json = readJson(url);
                if (json.has("replace") && json.get("replace").getAsBoolean()) entries.clear();
                for (JsonElement e : json.getAsJsonArray("values")) {
                    // The "required" field of an object entry is never read here, so every entry
                    // is treated the same way. Minecraft skips a missing entry marked "required":
                    // false, but fails to load the whole tag when a required entry is missing.
                    String s = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                    entries.add(s.startsWith("#") ? new Entry(Identifier.parse(s.substring(1)), true) : new Entry(Identifier.parse(s), false));
                }
            }
        });
        Map<Identifier, Set<Identifier>> out = new ConcurrentHashMap<>();
        for (Identifier id : raw.keySet()) out.put(id, Collections.unmodifiableSet(resolve(id, raw, new HashSet<>())));
        return out;
    }

    /**
     * A reference to an unknown tag adds nothing. A tag that reaches itself through a cycle is cut
     * off and contributes no members. In Minecraft, both cases stop the tag from loading.
     */
    private static Set<Identifier> resolve(Identifier tag, Map<Identifier, List<Entry>> raw, Set<Identifier> seen) {
        Set<Identifier> out = new LinkedHashSet<>();
        if (!seen.add(tag)) return out;
        for (Entry e : raw.getOrDefault(tag, List.of())) {
            if (e.tag()) out.addAll(resolve(e.id(), raw, seen));
            else out.add(e.id());
        }
        seen.remove(tag);
        return out;
    }

    private static JsonObject readJson(URL url) {
        try (InputStream in = url.openStream()) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
