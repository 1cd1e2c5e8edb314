package com.telranix.skill;

import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Weighted treasure tables shared by Excavation and Fishing. An entry can only drop at or above
 * its minimum mastery level.
 */
public final class Treasures {
    private Treasures() {
    }

    public record Treasure(int minLevel, int weight, Item item, int maxCount) {
    }

    /** Excavation finds: clay and bone early, eventually a disc or a sniffer egg. */
    public static final List<Treasure> EXCAVATION = List.of(
            new Treasure(0, 40, Items.CLAY_BALL, 3),
            new Treasure(0, 40, Items.BONE, 2),
            new Treasure(0, 30, Items.FLINT, 2),
            new Treasure(25, 30, Items.GLOWSTONE_DUST, 4),
            new Treasure(50, 25, Items.GUNPOWDER, 2),
            new Treasure(75, 20, Items.IRON_NUGGET, 6),
            new Treasure(100, 15, Items.STRING, 3),
            new Treasure(150, 12, Items.SLIME_BALL, 2),
            new Treasure(200, 10, Items.GOLD_NUGGET, 6),
            new Treasure(250, 6, Items.NAME_TAG, 1),
            new Treasure(350, 5, Items.DIAMOND, 1),
            new Treasure(500, 3, Items.EMERALD, 1),
            new Treasure(600, 2, Items.MUSIC_DISC_13, 1),
            new Treasure(750, 1, Items.SNIFFER_EGG, 1)
    );

    /** Fishing treasure, from prismarine crystals up to the heart of the sea. */
    public static final List<Treasure> FISHING = List.of(
            new Treasure(0, 40, Items.PRISMARINE_CRYSTALS, 3),
            new Treasure(0, 30, Items.IRON_INGOT, 2),
            new Treasure(100, 25, Items.GOLD_INGOT, 2),
            new Treasure(150, 15, Items.NAUTILUS_SHELL, 1),
            new Treasure(150, 12, Items.NAME_TAG, 1),
            new Treasure(200, 10, Items.SADDLE, 1),
            new Treasure(250, 10, Items.EMERALD, 2),
            new Treasure(300, 8, Items.EXPERIENCE_BOTTLE, 4),
            new Treasure(400, 6, Items.DIAMOND, 1),
            new Treasure(800, 1, Items.HEART_OF_THE_SEA, 1)
    );

    /** Roll one treasure, restricted to what the mastery level has unlocked. */
    public static ItemStack roll(List<Treasure> table, int level, RandomSource random) {
        // Only entries unlocked at this level add their weight.
        int total = 0;
        for (Treasure t : table) {
            if (level >= t.minLevel()) {
                total += t.weight();
            }
        }
        // Zero when nothing is unlocked yet, in which case nothing drops.
        if (total <= 0) {
            return ItemStack.EMPTY;
        }
        // At Excavation level 0 the total is 40 + 40 + 30 = 110. A pick of 0–39 gives clay, 40–79
        // bone and 80–109 flint.
        int pick = random.nextInt(total);
        for (Treasure t : table) {
            if (level < t.minLevel()) {
                continue;
            }
            pick -= t.weight();
            if (pick < 0) {
                // The count is uniform from 1 to maxCount inclusive. maxCount must be at least 1,
                // since nextInt needs a positive bound.
                return new ItemStack(t.item(), 1 + random.nextInt(t.maxCount()));
            }
        }
        return ItemStack.EMPTY;
    }
}
