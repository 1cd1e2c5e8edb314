// Stand-in for Minecraft's Gui: holds the open screen; opening one lays it out, closing calls removed().
package net.minecraft.client.gui;

import net.minecraft.client.gui.screens.Screen;

public class Gui {
    /** The GUI-scaled window size screens are laid out for. */
    public static final int WIDTH = 427, HEIGHT = 240;
    private Screen screen;

    public Screen screen() { return screen; }

    public void setScreen(Screen next) {
        Screen old = screen;
        screen = next;
        if (old != null && old != next) old.removed();
        if (next != null) next.init(WIDTH, HEIGHT);
    }
}
