/*
 * Draws the condenser menu as a panel with slot backdrops. A gold bar shows stored EMC as a share
 * of the target cost, and a shadowed "stored / target" text is centred over the bar. The menu's
 * `mk2` flag selects both the panel size and the x and y of the inventory label.
 */
package com.telranix.client;

import com.telranix.menu.CondenserMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** Condenser GUI: a slim EMC-progress strip above the inventory. */
public class CondenserScreen extends AbstractContainerScreen<CondenserMenu> {

    public CondenserScreen(CondenserMenu menu, Inventory inv, Component title) {
        // The `mk2` flag picks the width and height as a pair, so the two never mix.
        super(menu, inv, title, menu.mk2 ? CondenserMenu.MK2_WIDTH : CondenserMenu.WIDTH,
                menu.mk2 ? CondenserMenu.MK2_HEIGHT : CondenserMenu.HEIGHT);
        this.titleLabelX = 30;
        this.inventoryLabelX = menu.mk2 ? 43 : 8; // centered above the 9-slot inventory row
        // The label sits 11 pixels above the top of whichever player-inventory row is in use.
        this.inventoryLabelY = (menu.mk2 ? CondenserMenu.MK2_INV_Y : CondenserMenu.INV_Y) - 11;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mx, int my, float partial) {
        super.extractBackground(g, mx, my, partial);
        GuiUtil.panel(g, leftPos, topPos, imageWidth, imageHeight);
        GuiUtil.slots(g, leftPos, topPos, menu);
        // EMC progress toward the target cost.
        long cost = menu.targetCost();
        // A cost of zero or less gives an empty bar instead of dividing by zero. Stored EMC is
        // clamped to the cost so the bar never overfills. For example, stored 300 and cost 1200
        // give 0.25, while stored 2000 and cost 1200 give 1.0.
        double frac = cost <= 0 ? 0 : Math.min(menu.storedEmc(), cost) / (double) cost;
        // The bar starts 30 pixels in and is `imageWidth - 38` wide, leaving an 8-pixel right
        // margin.
        GuiUtil.bar(g, leftPos + 30, topPos + 20, imageWidth - 38, 12, frac, 0xFFE0B020);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor g, int mx, int my) {
        g.text(font, title, titleLabelX, titleLabelY, 0xFF404040, false);
        g.text(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFF404040, false);
        String txt = String.format("%,d / %,d", menu.storedEmc(), menu.targetCost());
        // Coordinates here are relative to the panel. Half the leftover bar width centres the text
        // on the bar, and y = 22 places it 2 pixels inside the bar's top edge at y = 20.
        g.text(font, txt, 30 + (imageWidth - 38 - font.width(txt)) / 2, 22, 0xFFFFFFFF, true);
    }
}
