// Stand-in for Minecraft's Stats: the statistics the mod awards (counted by nobody here).
package net.minecraft.stats;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class Stats {
    private Stats() {}

    public static final StatType<Item> ITEM_USED = new StatType<>();
    public static final Identifier FISH_CAUGHT = Identifier.withDefaultNamespace("fish_caught");
    public static final Identifier ENCHANT_ITEM = Identifier.withDefaultNamespace("enchant_item");
}
