package com.telranix.menu;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;

/**
 * The stock 3x3 crafting logic with no interaction-distance requirement: {@link #stillValid} is always true.
 */
public class PortableCraftingMenu extends CraftingMenu {

    public PortableCraftingMenu(int id, Inventory inventory, ContainerLevelAccess access) {
        super(id, inventory, access);
    }

    /**
     * Stays open wherever the player is and whether or not any crafting block exists.
     */
    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
