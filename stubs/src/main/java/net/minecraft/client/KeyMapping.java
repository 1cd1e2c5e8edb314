// Stand-in for Minecraft's KeyMapping: a named key with a click count and a held state.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    private final String name;
    private final InputConstants.Type type;
    private final Category category;
    private final int key;
    private int clickCount;
    private boolean down;

    public KeyMapping(String name, InputConstants.Type type, int key, Category category) {
        this.name = name;
        this.type = type;
        this.key = key;
        this.category = category;
    }

    public String getName() { return name; }

    public Category getCategory() { return category; }

    public int getKey() { return key; }

    public boolean matches(KeyEvent event) { return type != InputConstants.Type.MOUSE && event.key() == key; }

    /** A press of the bound key: counts one click and holds the key down. */
    public void click() {
        clickCount++;
        down = true;
    }

    public void setDown(boolean down) { this.down = down; }

    /** Forgets pending clicks and lets go of the key. */
    public void release() {
        clickCount = 0;
        down = false;
    }

    public boolean isDown() { return down; }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public record Category(Identifier id) {}
}
