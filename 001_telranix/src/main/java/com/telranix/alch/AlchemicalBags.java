/*
 * Holds one storage list per dye color for a player and saves it through NeoForge's value I/O.
 * Lists are created on demand by get, which both AlchemicalBagItem and deserialize use. Each saved
 * color becomes a child named after the color.
 */
package com.telranix.alch;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.NonNullList;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.common.util.ValueIOSerializable;

/**
 * One 104-slot bag per dye color, stored on the player as an attachment.
 */
public class AlchemicalBags implements ValueIOSerializable {
    /**
     * EnumMap keys stay in dye order, so colors are saved in a fixed order.
     */
    private final Map<DyeColor, NonNullList<ItemStack>> bags = new EnumMap<>(DyeColor.class);

    public NonNullList<ItemStack> get(DyeColor color) {
        // Returns the live list held in the map, so edits made through it change the stored bag.
        return bags.computeIfAbsent(color, c -> NonNullList.withSize(AlchemicalStorageMenu.SIZE, ItemStack.EMPTY));
    }

    @Override
    public void serialize(ValueOutput output) {
        for (var e : bags.entrySet()) {
            // A bag with nothing in it writes no child and comes back absent, which get turns into
            // an empty list again.
            if (e.getValue().stream().allMatch(ItemStack::isEmpty)) continue; // don't persist empty bags
            ContainerHelper.saveAllItems(output.child(e.getKey().getSerializedName()), e.getValue());
        }
    }

    @Override
    public void deserialize(ValueInput input) {
        // Clearing first means colors missing from the saved data end up absent instead of keeping
        // stale contents.
        bags.clear();
        for (DyeColor color : DyeColor.values()) {
            var child = input.child(color.getSerializedName());
            // get creates the empty list that loadAllItems then fills.
            if (child.isPresent()) ContainerHelper.loadAllItems(child.get(), get(color));
        }
    }
}
