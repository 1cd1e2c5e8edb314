// Stand-in for Brigadier's StringArgumentType: a word, a (quoted) string or the rest of the line.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Chooses parsing by an int kind rather than Brigadier's StringType enum, so getType is missing;
 * parsing matches Brigadier.
 */
public final class StringArgumentType implements ArgumentType<String> {
    private final int kind;

    private StringArgumentType(int kind) { this.kind = kind; }

    public static StringArgumentType word() { return new StringArgumentType(0); }

    public static StringArgumentType string() { return new StringArgumentType(1); }

    public static StringArgumentType greedyString() { return new StringArgumentType(2); }

    public static String getString(CommandContext<?> ctx, String name) { return ctx.getArgument(name, String.class); }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        if (kind == 2) {
            String rest = reader.getRemaining();
            reader.setCursor(reader.getString().length());
            return rest;
        }
        return kind == 1 ? reader.readString() : reader.readUnquotedString();
    }
}
