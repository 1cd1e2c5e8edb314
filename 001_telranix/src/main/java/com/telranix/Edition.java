package com.telranix;

import java.io.InputStream;
import java.util.Properties;

import net.neoforged.fml.loading.FMLEnvironment;

/**
 * Which edition this jar runs as. The {@code telranix_edition.properties}
 * resource decides when present; otherwise a dedicated server is the Server
 * edition and anything else the Single Player edition.
 */
public enum Edition {
    SERVER("Server"),
    SINGLEPLAYER("Single Player");

    /**
     * Detection runs once, when the class is initialised. Changing the resource or the environment
     * later has no effect.
     */
    public static final Edition CURRENT = detect();

    private final String displayName;

    Edition(String displayName) {
        this.displayName = displayName;
    }

    public String displayName() {
        return displayName;
    }

    public boolean isServer() {
        return this == SERVER;
    }

    /** Pick the value matching the current edition. */
    public static <T> T pick(T server, T singleplayer) {
        // Both arguments are already evaluated by the caller, so pick only chooses between values
        // and does not delay any work.
        return CURRENT.isServer() ? server : singleplayer;
    }

    private static Edition detect() {
        try (InputStream in = Edition.class.getClassLoader().getResourceAsStream("telranix_edition.properties")) {
            if (in != null) {
                var props = new Properties();
                props.load(in);
                // The value is trimmed and matched without regard to case. It must be "server" or
                // "singleplayer", not the display name "Single Player".
                var value = props.getProperty("edition", "").trim();
                if (value.equalsIgnoreCase("server")) return SERVER;
                if (value.equalsIgnoreCase("singleplayer")) return SINGLEPLAYER;
            }
        } catch (Exception ignored) {}
        // A client, including one running an integrated server, counts as single player.
        return FMLEnvironment.getDist().isDedicatedServer() ? SERVER : SINGLEPLAYER;
    }
}
