package com.telranix.item;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

import org.jetbrains.annotations.Nullable;

/**
 * Dark and Red Matter armor (and, through GemArmorItem, gem armor, which counts as Red). Defense
 * comes from the armor material; the set bonus is read by the damage handlers via
 * {@link #fullSetTier}.
 */
public class MatterArmorItem extends Item {
    private final MatterTier tier;

    public MatterArmorItem(MatterTier tier, Item.Properties props) {
        super(props);
        this.tier = tier;
    }

    /**
     * The tier of a full matter set, or null unless all four armor slots hold matter armor. A
     * mixed set counts as the lower tier: RED only when every piece is RED.
     */
    @Nullable
    public static MatterTier fullSetTier(Player player) {
        MatterTier set = MatterTier.RED;
        for (EquipmentSlot slot : new EquipmentSlot[] {
                EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            if (!(player.getItemBySlot(slot).getItem() instanceof MatterArmorItem piece)) return null;
            if (piece.tier == MatterTier.DARK) set = MatterTier.DARK;
        }
        return set;
    }
}
