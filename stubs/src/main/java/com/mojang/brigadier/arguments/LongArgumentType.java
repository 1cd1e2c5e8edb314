// Stand-in for Brigadier's LongArgumentType: a bounded long.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Parses a bounded long as Brigadier does, but lacks Brigadier's unbounded longArg(), getMinimum,
 * getMaximum and examples.
 */
public final class LongArgumentType implements ArgumentType<Long> {
    private final long min;
    private final long max;

    private LongArgumentType(long min, long max) {
        this.min = min;
        this.max = max;
    }

    public static LongArgumentType longArg(long min) { return new LongArgumentType(min, Long.MAX_VALUE); }

    public static LongArgumentType longArg(long min, long max) { return new LongArgumentType(min, max); }

    public static long getLong(CommandContext<?> ctx, String name) { return ctx.getArgument(name, Long.class); }

    @Override
    public Long parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        long v = reader.readLong();
        if (v < min || v > max) {
            reader.setCursor(start);
            throw CommandSyntaxException.create("Long must not be " + (v < min ? "less than " + min : "more than " + max) + ", found " + v, reader);
        }
        return v;
    }
}
