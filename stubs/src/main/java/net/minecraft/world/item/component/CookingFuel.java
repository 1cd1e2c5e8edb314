// Stand-in for Minecraft's CookingFuel component: the burn time an item gives a furnace.
package net.minecraft.world.item.component;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.providers.number.ints.ContextIntProvider;
import net.minecraft.world.level.storage.loot.providers.number.ints.ResolvableInt;

public record CookingFuel(ResolvableInt burnTime) {
    public static CookingFuel of(ResourceKey<ContextIntProvider> key) { return new CookingFuel(ResolvableInt.of(key)); }

    public static CookingFuel of(int ticks) { return new CookingFuel(ResolvableInt.constant(ticks)); }
}
