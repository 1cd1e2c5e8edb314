// Stand-in for Brigadier's CommandSyntaxException: a command that can't be parsed or run.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.StringReader;

public class CommandSyntaxException extends Exception {
    private final Object message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(Object message, String input, int cursor) {
        super(String.valueOf(message), null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    public static CommandSyntaxException create(Object message, StringReader reader) {
        return new CommandSyntaxException(message, reader.getString(), reader.getCursor());
    }

    /** The message object: a String or the host's chat component. */
    public Object getRawMessage() { return message; }

    public String getInput() { return input; }

    public int getCursor() { return cursor; }

    /** The text around the error and a marker, like "home bad<--[HERE]". */
    public String getContext() {
        if (input == null || cursor < 0) return null;
        int c = Math.min(input.length(), cursor);
        return (c > 10 ? "..." : "") + input.substring(Math.max(0, c - 10), c) + input.substring(c) + "<--[HERE]";
    }
}
