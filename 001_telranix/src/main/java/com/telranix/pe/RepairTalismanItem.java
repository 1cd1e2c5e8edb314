package com.telranix.pe;

import net.minecraft.world.item.Item;

/**
 * Repair Talisman. The item itself does nothing: carried, or set on an active pedestal, it is found
 * by type and {@link PEUtilityEvents#repairAll} mends the gear once a second.
 */
public class RepairTalismanItem extends Item {
    public RepairTalismanItem(Item.Properties props) {
        super(props);
    }
}
