// Stand-in for Minecraft's MutableComponent: a component with siblings and a style.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    String fallback;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /** Same text or key, arguments, siblings and style (stacks with equal custom names stack). */
    @Override
    public boolean equals(Object o) {
        // Styles are compared by reference here, so two equal styles built separately make
        // components unequal. Minecraft compares styles by value.
        return o instanceof MutableComponent c && java.util.Objects.equals(text, c.text) && java.util.Objects.equals(key, c.key)
                && java.util.Arrays.equals(args, c.args) && siblings.equals(c.siblings) && style == c.style;
    }

    @Override
    public int hashCode() { return java.util.Objects.hash(text, key, siblings.size()); }

    /** The translation key, or null for literal text. */
    public String getKey() { return key; }

    public Object[] getArgs() { return args; }

    public MutableComponent append(Component c) {
        siblings.add(c);
        return this;
    }

    public MutableComponent append(String s) { return append(Component.literal(s)); }

    public MutableComponent withStyle(ChatFormatting... formats) {
        style = style.applyFormats(formats);
        return this;
    }

    public MutableComponent withStyle(Style s) {
        style = s;
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> op) {
        style = op.apply(style);
        return this;
    }

    public MutableComponent withColor(int rgb) {
        style = style.withColor(rgb);
        return this;
    }

    public MutableComponent setStyle(Style s) {
        style = s;
        return this;
    }

    @Override
    public Style getStyle() { return style; }

    @Override
    public List<Component> getSiblings() { return siblings; }

    @Override
    public MutableComponent copy() {
        MutableComponent c = new MutableComponent(text, key, args);
        c.fallback = fallback;
        c.style = style;
        c.siblings.addAll(siblings);
        return c;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(text != null ? text : format());
        siblings.forEach(s -> out.append(s.getString()));
        return out.toString();
    }

    /** Fills %s and %n$s with the arguments, as the host's translations do; %% is a percent sign. */
    private String format() {
        Language lang = Language.getInstance();
        String pattern = lang.has(key) ? lang.getOrDefault(key) : fallback != null ? fallback : key;
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) { out.append(c); continue; }
            char n = pattern.charAt(i + 1);
            if (n == '%') { out.append('%'); i++; continue; }
            int j = i + 1;
            while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) j++;
            int index;
            if (j < pattern.length() && pattern.charAt(j) == '$' && j > i + 1 && j + 1 < pattern.length() && pattern.charAt(j + 1) == 's') {
                index = Integer.parseInt(pattern.substring(i + 1, j)) - 1;
                i = j + 1;
            } else if (n == 's') {
                index = next++;
                i++;
            } else { out.append(c); continue; }
            // An argument index outside the array is skipped, and an unrecognised % sequence is
            // kept as text. Minecraft treats both as a bad format and shows the whole pattern
            // unformatted.
            if (index >= 0 && index < args.length) out.append(args[index] instanceof Component comp ? comp.getString() : String.valueOf(args[index]));
        }
        return out.toString();
    }

    @Override
    public String toString() { return getString(); }
}
