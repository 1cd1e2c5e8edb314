// Stand-in for Mojang's InputConstants: input kinds and a few key codes.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_E = 69;
    public static final int MOD_SHIFT = 1;

    private InputConstants() {}

    public enum Type { KEYSYM, SCANCODE, MOUSE, KEYBOARD }
}
