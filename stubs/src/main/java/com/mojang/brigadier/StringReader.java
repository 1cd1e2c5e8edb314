// Stand-in for Brigadier's StringReader: a cursor over the command text.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }

    public String getString() { return string; }

    public int getCursor() { return cursor; }

    public void setCursor(int c) { cursor = c; }

    public boolean canRead() { return cursor < string.length(); }

    public char peek() { return string.charAt(cursor); }

    public void skip() { cursor++; }

    public String getRemaining() { return string.substring(cursor); }

    /** Reads up to the next space. */
    public String readUnquotedString() {
        // Stops only at a space, while Brigadier's reader stops at any character other than a
        // digit, letter, '_', '-', '.' or '+'.
        int start = cursor;
        while (canRead() && peek() != ' ') cursor++;
        return string.substring(start, cursor);
    }

    public String readString() throws CommandSyntaxException {
        // Only double quotes open a quoted string here; Brigadier also accepts single quotes.
        if (!canRead() || peek() != '"') return readUnquotedString();
        skip();
        StringBuilder out = new StringBuilder();
        while (canRead()) {
            char c = peek();
            skip();
            if (c == '\\' && canRead()) { out.append(peek()); skip(); }
            else if (c == '"') return out.toString();
            else out.append(c);
        }
        throw CommandSyntaxException.create("Unclosed quoted string", this);
    }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        String s = readUnquotedString();
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            cursor = start;
            throw CommandSyntaxException.create("Invalid integer '" + s + "'", this);
        }
    }

    public long readLong() throws CommandSyntaxException {
        int start = cursor;
        String s = readUnquotedString();
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            cursor = start;
            throw CommandSyntaxException.create("Invalid long '" + s + "'", this);
        }
    }
}
