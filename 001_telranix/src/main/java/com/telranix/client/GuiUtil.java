package com.telranix.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

/**
 * Plain drawing helpers shared by the mod's screens, so they need no texture files: a bevelled
 * panel, slot backdrops and progress bars, all drawn with fills.
 */
public final class GuiUtil {
    private static final int FACE = 0xFFC6C6C6;
    private static final int LIGHT = 0xFFFFFFFF;
    private static final int SHADE = 0xFF555555;
    private static final int SLOT = 0xFF8B8B8B;
    private static final int TRACK = 0xFF373737;

    private GuiUtil() {}

    /** A vanilla-looking window background: light top-left edge, dark bottom-right edge. */
    public static void panel(GuiGraphicsExtractor g, int x, int y, int w, int h) {
        g.fill(x, y, x + w, y + h, FACE);
        g.fill(x, y, x + w - 1, y + 1, LIGHT);
        g.fill(x, y, x + 1, y + h - 1, LIGHT);
        g.fill(x + 1, y + h - 1, x + w, y + h, SHADE);
        g.fill(x + w - 1, y + 1, x + w, y + h, SHADE);
    }

    /** One sunken 18x18 backdrop for a 16x16 icon drawn at x, y. */
    public static void slot(GuiGraphicsExtractor g, int x, int y) {
        g.fill(x - 1, y - 1, x + 17, y + 17, SHADE);
        g.fill(x, y, x + 17, y + 17, LIGHT);
        g.fill(x, y, x + 16, y + 16, SLOT);
    }

    /** A backdrop under every slot of the menu; slot positions are relative to the screen's corner. */
    public static void slots(GuiGraphicsExtractor g, int left, int top, AbstractContainerMenu menu) {
        for (Slot s : menu.slots) {
            slot(g, left + s.x, top + s.y);
        }
    }

    /** A dark track filled from the left by frac of its width; frac is clamped to 0..1. */
    public static void bar(GuiGraphicsExtractor g, int x, int y, int w, int h, double frac, int argb) {
        g.fill(x, y, x + w, y + h, TRACK);
        int filled = (int) Math.round(w * Mth.clamp(frac, 0.0, 1.0));
        if (filled > 0) g.fill(x, y, x + filled, y + h, argb);
    }
}
