// Stand-in for Minecraft's Component: chat text, literal or translated through the language files.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    String getString();

    Style getStyle();

    List<Component> getSiblings();

    MutableComponent copy();

    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }

    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }

    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
        MutableComponent c = translatable(key, args);
        c.fallback = fallback;
        return c;
    }

    static MutableComponent empty() { return literal(""); }
}
