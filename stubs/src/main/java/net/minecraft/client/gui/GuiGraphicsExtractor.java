// Stand-in for Minecraft's GuiGraphicsExtractor: records what a screen draws (fills, text, items,
// tooltips) at screen coordinates, so a run can read the screen.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    /** One drawn thing: kind "fill", "text" or "item"; x2/y2 are the far corner. */
    public record Drawn(String kind, int x, int y, int x2, int y2, int color, String text, ItemStack item) {}

    public final List<Drawn> drawn = new ArrayList<>();
    /** The tooltip set for the next frame (its lines), or null. */
    public List<Component> tooltip;
    private final Pose pose = new Pose();

    public Pose pose() { return pose; }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        drawn.add(new Drawn("fill", pose.x + Math.min(x1, x2), pose.y + Math.min(y1, y2), pose.x + Math.max(x1, x2), pose.y + Math.max(y1, y2), color, null, null));
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        drawn.add(new Drawn("text", pose.x + x, pose.y + y, pose.x + x + font.width(text), pose.y + y + font.lineHeight, color, text, null));
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) { text(font, text.getString(), x, y, color, shadow); }

    public void text(Font font, Component text, int x, int y, int color) { text(font, text, x, y, color, true); }

    public void centeredText(Font font, Component text, int x, int y, int color) { text(font, text, x - font.width(text) / 2, y, color, true); }

    public void item(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) drawn.add(new Drawn("item", pose.x + x, pose.y + y, pose.x + x + 16, pose.y + y + 16, -1, null, stack.copy()));
    }

    /** The count drawn over a slot's item when above one. */
    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
        if (stack.getCount() > 1) text(font, String.valueOf(stack.getCount()), x + 17 - font.width(String.valueOf(stack.getCount())), y + 9, 0xFFFFFFFF, true);
    }

    public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int x, int y) { tooltip = List.copyOf(lines); }

    public void setTooltipForNextFrame(Font font, Component line, int x, int y) { tooltip = List.of(line); }

    /** Every piece of text drawn, in order. */
    public List<String> texts() { return drawn.stream().filter(d -> d.text != null && d.kind.equals("text")).map(Drawn::text).toList(); }

    /** Every item drawn, in order. */
    public List<ItemStack> items() { return drawn.stream().filter(d -> d.item != null).map(Drawn::item).toList(); }

    /** The tooltip lines as a player reads them, or an empty list. */
    public List<String> tooltipText() { return tooltip == null ? List.of() : tooltip.stream().map(Component::getString).toList(); }

    /** The 2D transform of what is drawn next: a translation stack. */
    public static class Pose {
        private final Deque<int[]> stack = new ArrayDeque<>();
        int x, y;

        public Pose pushMatrix() {
            stack.push(new int[] {x, y});
            return this;
        }

        public Pose popMatrix() {
            int[] top = stack.pop();
            x = top[0];
            y = top[1];
            return this;
        }

        public Pose translate(float dx, float dy) {
            x += Math.round(dx);
            y += Math.round(dy);
            return this;
        }
    }
}
