// Stand-in for Minecraft's AbstractButton: a widget pressed by a click or by Enter/Space.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Routes a left click and, while focused, an Enter, Space or keypad Enter press to onPress;
 * drawing goes straight to extractContents.
 */
public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) { super(x, y, width, height, message); }

    public abstract void onPress(InputWithModifiers input);

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        extractContents(g, mouseX, mouseY, partialTick);
    }

    protected abstract void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick);

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) { onPress(event); }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!isActive() || !isFocused() || (event.key() != 257 && event.key() != 32 && event.key() != 335)) return false;
        onPress(event);
        return true;
    }
}
