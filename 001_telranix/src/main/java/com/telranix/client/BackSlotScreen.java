package com.telranix.client;

import com.telranix.menu.BackSlotMenu;
import com.telranix.registry.ModItems;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The back-slot / accessory screen (opened with the "Open Accessories" key or the accessories tab).
 * Shows the four accessory slots (two rings, back, necklace) above the player's inventory/hotbar,
 * with beveled {@link GuiUtil#slots} backdrops.
 */
public class BackSlotScreen extends AbstractContainerScreen<BackSlotMenu> {

    /**
     * Indexed by accessory slot 0–3 in the same order as ghost(). Each entry is a translation-key
     * suffix.
     */
    private static final String[] LABELS = {"ring", "ring", "back", "necklace"};

    public BackSlotScreen(BackSlotMenu menu, Inventory inventory, Component title) {
        // The panel is 176×150; inventoryLabelY and the caption row at y = 48 are placed within
        // it.
        super(menu, inventory, title, BackSlotMenu.WIDTH, BackSlotMenu.HEIGHT);
        this.inventoryLabelY = 57; // "Inventory" above the player inventory rows
    }

    @Override
    protected void init() {
        // This adds the screen's own two tabs, because the ScreenEvent listener in AccessoryTabs
        // only handles InventoryScreen.
        super.init();
        // Tabs mirror the inventory screen: an inventory tab to jump back and the accessories tab (selected).
        addRenderableWidget(new AccessoryTabs.Tab(this, 0, false));  // → inventory
        addRenderableWidget(new AccessoryTabs.Tab(this, 1, true));   // accessories: currently open
    }

    /** Dim item shown in an empty slot so you can tell what belongs where. */
    private static ItemStack ghost(int i) {
        // Slots 0 and 1 are the rings, slot 2 is the back, and every other index falls through to
        // the necklace.
        return switch (i) {
            case 0, 1 -> new ItemStack(ModItems.IRON_BAND.get());
            case 2    -> new ItemStack(Items.ELYTRA);
            default   -> new ItemStack(ModItems.SANGUINE_TOTEM.get());
        };
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float a) {
        super.extractBackground(g, mouseX, mouseY, a);
        GuiUtil.panel(g, leftPos, topPos, imageWidth, imageHeight);
        GuiUtil.slots(g, leftPos, topPos, menu);

        // Ghost items in the four accessory slots (only while empty).
        for (int i = 0; i < 4; i++) {
            // This relies on the menu's first four slots being the accessory slots.
            Slot s = menu.slots.get(i);
            if (s.hasItem()) {
                continue;
            }
            int x = leftPos + s.x;
            int y = topPos + s.y;
            g.item(ghost(i), x, y);
            // The grey fill drawn over the ghost has alpha 0xB0 (176 of 255), which dims the item
            // rather than hiding it.
            g.fill(x, y, x + 16, y + 16, 0xB08B8B8B);
        }
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        g.text(font, this.title, titleLabelX, titleLabelY, 0xFF404040, false);
        g.text(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFF404040, false);

        // Group captions above the slots: rings, back, necklace.
        String[] keys = {"screen.telranix.acc.rings", "screen.telranix.acc.back",
                "screen.telranix.acc.necklace"};
        // The ring caption is centred between the two ring slots. For example, slots at x = 8 and
        // 26 give (8 + 26) / 2 + 8 = 25, where +8 is half of a 16-pixel slot.
        int[] cx = {
                (BackSlotMenu.SLOT_X[0] + BackSlotMenu.SLOT_X[1]) / 2 + 8,
                BackSlotMenu.SLOT_X[2] + 8,
                BackSlotMenu.SLOT_X[3] + 8,
        };
        // There are three captions for four slots because the two rings share one.
        for (int i = 0; i < 3; i++) {
            Component c = Component.translatable(keys[i]);
            g.text(font, c, cx[i] - font.width(c) / 2, 48, 0xFF606060, false);
        }
    }

    @Override
    public void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float a) {
        super.extractContents(g, mouseX, mouseY, a);
        // Tooltip for an empty accessory slot (a filled slot's own tooltip handles its item).
        for (int i = 0; i < 4; i++) {
            Slot s = menu.slots.get(i);
            if (s.hasItem()) {
                continue;
            }
            int x = leftPos + s.x;
            int y = topPos + s.y;
            // This is a half-open 16×16 hit test, so the pixel at x + 16 belongs to the next area.
            if (mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16) {
                g.setComponentTooltipForNextFrame(font,
                        List.of(Component.translatable("screen.telranix.acc.slot." + LABELS[i])),
                        mouseX, mouseY);
            }
        }
    }
}
