// Stand-in for Minecraft's Style: colour and formatting of a text component.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null, EnumSet.noneOf(ChatFormatting.class));
    private final Integer color;
    private final Set<ChatFormatting> formats;

    private Style(Integer color, Set<ChatFormatting> formats) {
        this.color = color;
        this.formats = formats;
    }

    public Integer getColor() { return color; }

    public boolean isBold() { return formats.contains(ChatFormatting.BOLD); }

    public boolean isItalic() { return formats.contains(ChatFormatting.ITALIC); }

    public Style withColor(int rgb) { return new Style(rgb, formats); }

    public Style withColor(ChatFormatting f) { return applyFormat(f); }

    /**
     * A null argument clears the flag here. Minecraft keeps null as unset, so the flag is
     * inherited from the parent style.
     */
    public Style withBold(Boolean b) { return with(ChatFormatting.BOLD, Boolean.TRUE.equals(b)); }

    public Style withItalic(Boolean b) { return with(ChatFormatting.ITALIC, Boolean.TRUE.equals(b)); }

    private Style with(ChatFormatting f, boolean on) {
        Set<ChatFormatting> s = formats.isEmpty() ? EnumSet.noneOf(ChatFormatting.class) : EnumSet.copyOf(formats);
        if (on) s.add(f); else s.remove(f);
        return new Style(color, s);
    }

    public Style applyFormat(ChatFormatting f) {
        if (f == ChatFormatting.RESET) return EMPTY;
        return f.isColor() ? new Style(f.getColor(), formats) : with(f, true);
    }

    public Style applyFormats(ChatFormatting... fs) {
        Style s = this;
        for (ChatFormatting f : fs) s = s.applyFormat(f);
        return s;
    }
}
