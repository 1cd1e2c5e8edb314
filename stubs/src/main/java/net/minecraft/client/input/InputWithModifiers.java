// Stand-in for Minecraft's InputWithModifiers: an input with its modifier bits (shift = 1).
package net.minecraft.client.input;

import com.mojang.blaze3d.platform.InputConstants;

public interface InputWithModifiers {
    int modifiers();

    default boolean hasShiftDown() { return (modifiers() & InputConstants.MOD_SHIFT) != 0; }
}
