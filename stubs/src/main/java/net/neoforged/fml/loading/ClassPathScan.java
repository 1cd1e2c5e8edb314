// Stand-in helper of the loader: lists files under a folder of every class path root (folders and jars).
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public final class ClassPathScan {
    private ClassPathScan() {}

    /** Every file below the folder {@code dir} ("data", "assets", ...), by its path from the root, with each root's copy. */
    public static Map<String, List<URL>> list(String dir) {
        Map<String, List<URL>> out = new LinkedHashMap<>();
        try {
            Enumeration<URL> roots = ClassPathScan.class.getClassLoader().getResources(dir);
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (url.getProtocol().equals("file")) {
                    Path base = Path.of(url.toURI());
                    try (Stream<Path> walk = Files.walk(base)) {
                        for (Path p : (Iterable<Path>) walk.filter(Files::isRegularFile).sorted()::iterator) {
                            String rel = (dir.isEmpty() ? "" : dir + "/") + base.relativize(p).toString().replace('\\', '/');
                            out.computeIfAbsent(rel, k -> new ArrayList<>()).add(p.toUri().toURL());
                        }
                    }
                } else if (url.getProtocol().equals("jar")) {
                    JarURLConnection c = (JarURLConnection) url.openConnection();
                    c.setUseCaches(false);
                    try (JarFile jar = c.getJarFile()) {
                        for (JarEntry e : (Iterable<JarEntry>) jar.stream().sorted((a, b) -> a.getName().compareTo(b.getName()))::iterator) {
                            if (!e.isDirectory() && e.getName().startsWith(dir + "/"))
                                out.computeIfAbsent(e.getName(), k -> new ArrayList<>()).add(
                                        URI.create("jar:" + c.getJarFileURL() + "!/" + e.getName()).toURL());
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }
}
