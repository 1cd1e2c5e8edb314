// Stand-in for FML's ModConfig: a registered config of one type.
package net.neoforged.fml.config;

public record ModConfig(Type type, IConfigSpec spec, String modId) {
    public enum Type {
        COMMON, CLIENT, SERVER, STARTUP;

        public String extension() { return name().toLowerCase(java.util.Locale.ROOT); }
    }

    public String getFileName() { return modId + "-" + type.extension() + ".toml"; }
}
