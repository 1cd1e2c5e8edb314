// Stand-in for Minecraft's EditBox: a one-line text field that takes typed characters while focused.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Holds up to 32 characters by default, clipping longer values and passing each new value to the
 * responder; typing needs focus, which a click inside the box gives.
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() { return value; }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) responder.accept(value);
    }

    /**
     * The game's box inserts at a cursor and replaces a selection, but this stub has neither: text
     * always goes on the end.
     */
    public void insertText(String text) { setValue(value + text); }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) setValue(value.substring(0, maxLength));
    }

    public void setHint(Component hint) { this.hint = hint; }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public boolean canConsumeInput() { return visible && isFocused(); }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!canConsumeInput() || Character.isISOControl(event.codepoint())) return false;
        insertText(Character.toString(event.codepoint()));
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!canConsumeInput()) return false;
        if (event.key() == 259) { // backspace
            if (!value.isEmpty()) setValue(value.substring(0, value.length() - 1));
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (!visible || !isMouseOver(event.x(), event.y())) return false;
        setFocused(true);
        return true;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        g.fill(getX() - 1, getY() - 1, getX() + width + 1, getY() + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
        if (!value.isEmpty()) g.text(font, value, getX() + 4, getY() + (height - 8) / 2, 0xFFE0E0E0, true);
        else if (hint != null && !isFocused()) g.text(font, hint, getX() + 4, getY() + (height - 8) / 2, 0xFF707070, false);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narration) { narration.add(NarratedElementType.TITLE, getMessage()); }
}
