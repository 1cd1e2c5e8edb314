// Stand-in for Minecraft's Language: en_us translations read from every assets/*/lang/en_us.json on the class path.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.neoforged.fml.loading.ClassPathScan;

public final class Language {
    private static Language instance;
    private final Map<String, String> table = new HashMap<>();

    public static synchronized Language getInstance() {
        if (instance == null) instance = load();
        return instance;
    }

    private static Language load() {
        Language lang = new Language();
        ClassPathScan.list("assets").forEach((path, urls) -> {
            if (!path.endsWith("/lang/en_us.json")) return;
            for (URL url : urls) {
                try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject o = JsonParser.parseReader(r).getAsJsonObject();
                    o.entrySet().forEach(e -> lang.table.put(e.getKey(), e.getValue().getAsString()));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        });
        return lang;
    }

    public boolean has(String key) { return table.containsKey(key) || vanillaName(key) != null; }

    public String getOrDefault(String key) { return table.getOrDefault(key, vanillaName(key) != null ? vanillaName(key) : key); }

    /** The stand-in ships no names for vanilla things: "item.minecraft.iron_ingot" reads "Iron Ingot". */
    private static String vanillaName(String key) {
        String[] parts = key.split("\\.");
        // Only three-part keys in the minecraft namespace under item, block or entity get a
        // derived name, where the game reads its own translation file. Other vanilla keys such as
        // "effect.minecraft.speed" fall back to the key itself.
        if (parts.length != 3 || !parts[1].equals("minecraft") || !java.util.Set.of("item", "block", "entity").contains(parts[0])) return null;
        StringBuilder out = new StringBuilder();
        for (String word : parts[2].split("_")) out.append(out.length() > 0 ? " " : "").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        return out.toString();
    }

    public String getOrDefault(String key, String fallback) { return table.getOrDefault(key, fallback); }
}
