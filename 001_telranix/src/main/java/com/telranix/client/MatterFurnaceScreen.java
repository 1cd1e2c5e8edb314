/*
 * Draws the matter furnace menu. The panel size, the inventory label position and the bar column
 * all come from the menu's `width`, `height`, `invY` and `midX` values, so one screen class serves
 * every layout that menu offers. Two 28×7 bars are stacked at the horizontal middle: the upper one
 * shows cook progress and the lower one shows fuel left.
 */
package com.telranix.client;

import com.telranix.menu.MatterFurnaceMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class MatterFurnaceScreen extends AbstractContainerScreen<MatterFurnaceMenu> {

    public MatterFurnaceScreen(MatterFurnaceMenu menu, Inventory inv, Component title) {
        super(menu, inv, title, menu.width, menu.height);
        // Inventory label just above the player grid, centered on its width.
        this.inventoryLabelX = (menu.width - 162) / 2;
        this.inventoryLabelY = menu.invY - 11;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mx, int my, float partial) {
        super.extractBackground(g, mx, my, partial);
        GuiUtil.panel(g, leftPos, topPos, imageWidth, imageHeight);
        GuiUtil.slots(g, leftPos, topPos, menu);
        // Subtracting half of the 28-pixel bar width centres both bars on `midX`.
        int ax = leftPos + menu.midX - 14;
        GuiUtil.bar(g, ax, topPos + 20, 28, 7, menu.burnProgress(), 0xFFF0F0F0);  // cook progress
        GuiUtil.bar(g, ax, topPos + 31, 28, 7, menu.litProgress(), 0xFFFF8020);   // fuel remaining
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor g, int mx, int my) {
        g.text(font, title, titleLabelX, titleLabelY, 0xFF404040, false);
        g.text(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFF404040, false);
    }
}
