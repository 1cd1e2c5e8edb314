/*
 * Draws the relay's container screen: a panel, the menu's slots and a horizontal bar of stored EMC
 * against capacity, with the exact figures centred on the bar. The screen height, inventory offset
 * and bar row all come from the menu, so the layout follows the slot arrangement the menu reports.
 */
package com.telranix.client;

import com.telranix.menu.RelayMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class RelayScreen extends AbstractContainerScreen<RelayMenu> {
    public RelayScreen(RelayMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, RelayMenu.WIDTH, menu.height());
        // Puts the inventory label 11 pixels above the row where the menu places the player
        // inventory.
        inventoryLabelY = menu.inventoryY() - 11;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(g, mouseX, mouseY, partialTick);
        GuiUtil.panel(g, leftPos, topPos, imageWidth, imageHeight);
        GuiUtil.slots(g, leftPos, topPos, menu);
        long cap = menu.capacity();
        // A capacity of zero or less gives an empty bar instead of dividing by zero; for example,
        // 500 stored of 2,000 gives 0.25.
        double ratio = cap <= 0 ? 0 : (double) menu.storedEmc() / cap;
        GuiUtil.bar(g, leftPos + 8, topPos + menu.barY(), imageWidth - 16, 12, ratio, 0xFF9A4AE0);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        g.text(font, title, titleLabelX, titleLabelY, 0xFF404040, false);
        g.text(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFF404040, false);
        String s = String.format("%,d / %,d EMC", menu.storedEmc(), menu.capacity());
        // Label coordinates are relative to the panel. The text is centred within the bar's span,
        // which starts at x 8 and is imageWidth − 16 wide, by halving the leftover width. The +2
        // lowers it into the 12-pixel-high bar.
        g.text(font, s, 8 + (imageWidth - 16 - font.width(s)) / 2, menu.barY() + 2, 0xFFFFFFFF, true);
    }
}
