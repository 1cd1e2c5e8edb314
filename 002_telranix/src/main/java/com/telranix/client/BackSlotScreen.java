package com.telranix.client;

import com.telranix.menu.BackSlotMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * The back slot: one slot on a panel, with the player's inventory below.
 */
public class BackSlotScreen extends AbstractContainerScreen<BackSlotMenu> {

    public BackSlotScreen(BackSlotMenu menu, Inventory inventory, Component title) {
        // The panel is 176 wide and 140 tall, which is enough for the single slot plus the player
        // inventory.
        super(menu, inventory, title, BackSlotMenu.WIDTH, BackSlotMenu.HEIGHT);
        // The inventory label sits at y 47, just above the player inventory.
        this.inventoryLabelY = 47;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(g, mouseX, mouseY, partialTick);
        GuiUtil.panel(g, leftPos, topPos, imageWidth, imageHeight);
        GuiUtil.slots(g, leftPos, topPos, menu);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        g.text(this.font, this.title, this.titleLabelX, this.titleLabelY, 0xFF404040, false);
        g.text(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY,
                0xFF404040, false);

        Component hint = Component.translatable("screen.telranix.back_slot.hint");
        // Centred across the panel width at y 15, between the title and the slot: below the
        // slot there is room for the inventory label alone.
        g.text(this.font, hint, (imageWidth - this.font.width(hint)) / 2, 15, 0xFF606060, false);
    }
}
