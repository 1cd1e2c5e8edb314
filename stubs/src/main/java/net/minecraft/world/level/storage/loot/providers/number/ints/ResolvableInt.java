// Stand-in for Minecraft's ResolvableInt: an int given inline or by a ContextIntProvider registry entry.
package net.minecraft.world.level.storage.loot.providers.number.ints;

import java.util.function.Function;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootDataFiles;

public interface ResolvableInt {
    int resolve(LootContext context);

    static ResolvableInt constant(int value) { return ctx -> value; }

    /** Looked up when resolved: the registry entry, else the data file data/<ns>/context_int_provider/<path>.json; absent reads 0. */
    static ResolvableInt of(ResourceKey<ContextIntProvider> key) {
        return ctx -> {
            var registry = RegistryAccess.HOST.lookupOrThrow(Registries.CONTEXT_INT_PROVIDER);
            ContextIntProvider p = registry.getValue(key);
            if (p == null) p = LootDataFiles.intProvider(key.identifier());
            return p == null ? 0 : p.getInt(ctx);
        };
    }

    static <T> int getFromItem(ItemStack stack, DataComponentType<T> type, Function<T, ResolvableInt> value, LootContext context, int fallback) {
        T component = stack.get(type);
        return component == null ? fallback : value.apply(component).resolve(context);
    }
}
