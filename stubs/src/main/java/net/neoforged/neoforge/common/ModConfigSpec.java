// Stand-in for NeoForge's ModConfigSpec: typed config values in sections, loaded from and saved to a TOML file.
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.neoforged.fml.config.IConfigSpec;

public final class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<String, String> sectionComments;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<String, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
        values.forEach(v -> v.spec = this);
    }

    @Override
    public boolean isLoaded() { return loaded; }

    @Override
    public void unload() { loaded = false; }

    /** Reads the file (if any), puts every missing or invalid value back to its default, and writes the file. */
    @Override
    public void load(Path file) {
        Map<String, String> raw = new LinkedHashMap<>();
        try {
            if (Files.exists(file)) raw = readToml(Files.readString(file));
            for (ConfigValue<?> v : values) {
                String text = raw.get(v.path);
                Object parsed = text == null ? null : v.parse(text);
                v.value = parsed != null && v.valid(parsed) ? parsed : v.defaultValue;
            }
            loaded = true;
            save(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void save(Path file) throws IOException {
        StringBuilder out = new StringBuilder();
        String section = null;
        for (ConfigValue<?> v : values) {
            String sec = v.path.contains(".") ? v.path.substring(0, v.path.lastIndexOf('.')) : "";
            if (!sec.equals(section)) {
                section = sec;
                out.append('\n');
                String c = sectionComments.get(sec);
                if (c != null) c.lines().forEach(l -> out.append("#").append(l).append('\n'));
                if (!sec.isEmpty()) out.append('[').append(sec).append("]\n");
            }
            if (v.comment != null) v.comment.lines().forEach(l -> out.append("\t#").append(l).append('\n'));
            if (v.range != null) out.append("\t#Range: ").append(v.range).append('\n');
            out.append('\t').append(v.path.substring(v.path.lastIndexOf('.') + 1)).append(" = ").append(v.write(v.value)).append('\n');
        }
        if (file.getParent() != null) Files.createDirectories(file.getParent());
        Files.writeString(file, out.toString().stripLeading());
    }

    private static Map<String, String> readToml(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        String section = "";
        String pendingKey = null;
        StringBuilder pending = new StringBuilder();
        for (String line : text.split("\n")) {
            String t = line.trim();
            if (pendingKey != null) {
                pending.append(t);
                if (t.endsWith("]")) { map.put(pendingKey, pending.toString()); pendingKey = null; }
                continue;
            }
            if (t.isEmpty() || t.startsWith("#")) continue;
            if (t.startsWith("[")) { section = t.substring(1, t.indexOf(']')).trim() + "."; continue; }
            int eq = t.indexOf('=');
            if (eq < 0) continue;
            String key = section + t.substring(0, eq).trim();
            String value = t.substring(eq + 1).trim();
            if (value.startsWith("[") && !value.endsWith("]")) { pendingKey = key; pending.setLength(0); pending.append(value); }
            else map.put(key, value);
        }
        return map;
    }

    private static String unquote(String s) {
        s = s.trim();
        return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1).replace("\\\"", "\"") : null;
    }

    public static class ConfigValue<T> implements Supplier<T> {
        ModConfigSpec spec;
        final String path;
        final String comment;
        final T defaultValue;
        String range;
        Object value;

        ConfigValue(String path, String comment, T defaultValue) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
        }

        @Override
        @SuppressWarnings("unchecked")
        public T get() {
            if (spec == null || !spec.loaded) throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            return (T) value;
        }

        public T getDefault() { return defaultValue; }

        public List<String> getPath() { return List.of(path.split("\\.")); }

        public void set(T v) { value = v; }

        Object parse(String text) { return unquote(text); }

        boolean valid(Object v) { return true; }

        String write(Object v) { return "\"" + v + "\""; }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, String comment, Boolean def) { super(path, comment, def); }

        public boolean getAsBoolean() { return get(); }

        @Override
        Object parse(String t) { return t.equals("true") ? Boolean.TRUE : t.equals("false") ? Boolean.FALSE : null; }

        @Override
        String write(Object v) { return String.valueOf(v); }
    }

    /** A number kept between min and max; a value outside is put back to the default. */
    static class RangedValue<T extends Number & Comparable<T>> extends ConfigValue<T> {
        final T min;
        final T max;

        RangedValue(String path, String comment, T def, T min, T max) {
            super(path, comment, def);
            this.min = min;
            this.max = max;
            this.range = min + " ~ " + max;
        }

        /**
         * An out-of-range number fails this check, so load puts it back to the default; NeoForge
         * instead clamps such a number to the nearer of min and max.
         */
        @Override
        @SuppressWarnings("unchecked")
        boolean valid(Object v) { return ((T) v).compareTo(min) >= 0 && ((T) v).compareTo(max) <= 0; }

        @Override
        String write(Object v) { return String.valueOf(v); }
    }

    public static final class IntValue extends RangedValue<Integer> {
        IntValue(String p, String c, int d, int min, int max) { super(p, c, d, min, max); }

        public int getAsInt() { return get(); }

        @Override
        Object parse(String t) {
            try { return Integer.parseInt(t); } catch (NumberFormatException e) { return null; }
        }
    }

    public static final class LongValue extends RangedValue<Long> {
        LongValue(String p, String c, long d, long min, long max) { super(p, c, d, min, max); }

        public long getAsLong() { return get(); }

        @Override
        Object parse(String t) {
            try { return Long.parseLong(t); } catch (NumberFormatException e) { return null; }
        }
    }

    public static final class DoubleValue extends RangedValue<Double> {
        DoubleValue(String p, String c, double d, double min, double max) { super(p, c, d, min, max); }

        public double getAsDouble() { return get(); }

        @Override
        Object parse(String t) {
            try { return Double.parseDouble(t); } catch (NumberFormatException e) { return null; }
        }
    }

    static final class ListValue<T> extends ConfigValue<List<? extends T>> {
        final Predicate<Object> element;

        ListValue(String p, String c, List<? extends T> d, Predicate<Object> element) {
            super(p, c, d);
            this.element = element;
        }

        @Override
        Object parse(String t) {
            // Entries are read only as quoted strings, so a number or other bare TOML value makes
            // the whole list invalid and load falls back to the default; NeoForge's lists take any
            // TOML value and leave judging the entries to the element predicate.
            if (!t.startsWith("[") || !t.endsWith("]")) return null;
            List<String> out = new ArrayList<>();
            String body = t.substring(1, t.length() - 1).trim();
            if (body.isEmpty()) return out;
            for (String part : body.split(",")) {
                if (part.isBlank()) continue;
                String s = unquote(part);
                if (s == null) return null;
                out.add(s);
            }
            return out;
        }

        @Override
        boolean valid(Object v) { return ((List<?>) v).stream().allMatch(element); }

        @Override
        String write(Object v) {
            List<String> parts = new ArrayList<>();
            for (Object o : (List<?>) v) parts.add("\"" + o + "\"");
            return "[" + String.join(", ", parts) + "]";
        }
    }

    public static final class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<String, String> sectionComments = new LinkedHashMap<>();
        private final List<String> stack = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            stack.add(name);
            if (comment != null) sectionComments.put(String.join(".", stack), comment);
            comment = null;
            return this;
        }

        public Builder pop() {
            stack.remove(stack.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(V v) {
            values.add(v);
            comment = null;
            return v;
        }

        private String path(String name) {
            return stack.isEmpty() ? name : String.join(".", stack) + "." + name;
        }

        public BooleanValue define(String name, boolean def) { return add(new BooleanValue(path(name), comment, def)); }

        public ConfigValue<String> define(String name, String def) { return add(new ConfigValue<>(path(name), comment, def)); }

        public IntValue defineInRange(String name, int def, int min, int max) { return add(new IntValue(path(name), comment, def, min, max)); }

        public LongValue defineInRange(String name, long def, long min, long max) { return add(new LongValue(path(name), comment, def, min, max)); }

        public DoubleValue defineInRange(String name, double def, double min, double max) { return add(new DoubleValue(path(name), comment, def, min, max)); }

        /**
         * newElement is ignored in this stub; NeoForge keeps it to create new entries when the
         * list is edited.
         */
        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> def, Supplier<T> newElement, Predicate<Object> element) {
            return add(new ListValue<T>(path(name), comment, def, element));
        }

        public ModConfigSpec build() { return new ModConfigSpec(List.copyOf(values), sectionComments); }
    }
}
