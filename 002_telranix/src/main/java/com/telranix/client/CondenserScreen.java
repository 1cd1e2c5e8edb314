package com.telranix.client;

import com.telranix.menu.CondenserMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Renders the condenser screen: a panel, the menu's slots and a bar showing stored EMC progress
 * toward the target item's cost, with "stored / cost" text centred on it. The size is fixed by the
 * menu constants, and the title is moved to x 30 so it lines up with the bar's left edge.
 */
public class CondenserScreen extends AbstractContainerScreen<CondenserMenu> {
    public CondenserScreen(CondenserMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, CondenserMenu.WIDTH, CondenserMenu.HEIGHT);
        titleLabelX = 30;
        inventoryLabelY = 111;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(g, mouseX, mouseY, partialTick);
        GuiUtil.panel(g, leftPos, topPos, imageWidth, imageHeight);
        GuiUtil.slots(g, leftPos, topPos, menu);
        long cost = menu.targetCost();
        // Stored EMC is capped at the cost so the bar never overfills; for example, 300 stored
        // against a cost of 200 gives 1.0. A cost of zero or less gives an empty bar.
        double ratio = cost <= 0 ? 0 : (double) Math.min(menu.storedEmc(), cost) / cost;
        GuiUtil.bar(g, leftPos + 30, topPos + 20, imageWidth - 38, 12, ratio, 0xFFE0B020);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        g.text(font, title, titleLabelX, titleLabelY, 0xFF404040, false);
        g.text(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFF404040, false);
        String s = String.format("%,d / %,d", menu.storedEmc(), menu.targetCost());
        // The text is centred in the bar's span, which starts at x 30 and is imageWidth − 38 wide.
        // Its y of 22 is 2 pixels below the bar's top at 20.
        g.text(font, s, 30 + (imageWidth - 38 - font.width(s)) / 2, 22, 0xFFFFFFFF, true);
    }
}
