// Stand-in for Minecraft's Font: text measured at a fixed 6 pixels a character, 9 high.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) { return text.codePointCount(0, text.length()) * CHAR_WIDTH; }

    public int width(Component text) { return width(text.getString()); }

    /** The longest start (or end, when reverse) of the text that fits in the width. */
    public String plainSubstrByWidth(String text, int maxWidth, boolean reverse) {
        int n = Math.min(text.length(), Math.max(0, maxWidth / CHAR_WIDTH));
        return reverse ? text.substring(text.length() - n) : text.substring(0, n);
    }
}
