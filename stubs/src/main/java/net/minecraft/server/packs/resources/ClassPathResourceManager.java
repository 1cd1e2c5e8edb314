// Stand-in resource manager over the class path: the "data" (or "assets") tree of every root is one pack.
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;

import net.minecraft.resources.Identifier;
import net.neoforged.fml.loading.ClassPathScan;

public class ClassPathResourceManager implements ResourceManager {
    private final String root;

    public ClassPathResourceManager(String root) { this.root = root; }

    @Override public Optional<Resource> getResource(Identifier id) {
        String dir = root + "/" + id.getNamespace();
        List<URL> urls = ClassPathScan.list(dir).getOrDefault(dir + "/" + id.getPath(), List.of());
        return urls.isEmpty() ? Optional.empty() : Optional.of(new Resource(urls.get(urls.size() - 1)));
    }

    @Override public Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter) {
        Map<Identifier, Resource> out = new TreeMap<>();
        ClassPathScan.list(root).forEach((file, urls) -> {
            // <root>/<ns>/<path>/...
            String[] parts = file.split("/", 3);
            if (parts.length < 3 || !parts[2].startsWith(path + "/")) return;
            Identifier id = Identifier.tryParse(parts[1] + ":" + parts[2]);
            if (id != null && filter.test(id)) out.put(id, new Resource(urls.get(urls.size() - 1)));
        });
        return out;
    }
}
