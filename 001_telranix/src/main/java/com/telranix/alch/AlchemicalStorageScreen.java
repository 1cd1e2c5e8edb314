/*
 * Draws the storage menu at the menu's 250×258 size: a panel with slot backgrounds, then the title
 * and inventory labels. The inventory label is placed to line up with the centered inventory grid.
 */
package com.telranix.alch;

import com.telranix.client.GuiUtil;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class AlchemicalStorageScreen extends AbstractContainerScreen<AlchemicalStorageMenu> {

    public AlchemicalStorageScreen(AlchemicalStorageMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, AlchemicalStorageMenu.WIDTH, AlchemicalStorageMenu.HEIGHT);
        // 44 matches invX in AlchemicalStorageMenu, so the label lines up with the inventory grid.
        this.inventoryLabelX = 44;
        // 11 pixels above the inventory rows at y 176, leaving room for the label text.
        this.inventoryLabelY = AlchemicalStorageMenu.INV_Y - 11;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        // The panel is drawn over the whole image area, then GuiUtil draws the slot backgrounds
        // using the menu.
        GuiUtil.panel(graphics, leftPos, topPos, imageWidth, imageHeight);
        GuiUtil.slots(graphics, leftPos, topPos, menu);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // 0xFF404040 is an opaque dark gray; false turns off the text shadow.
        graphics.text(font, title, titleLabelX, titleLabelY, 0xFF404040, false);
        graphics.text(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFF404040, false);
    }
}
