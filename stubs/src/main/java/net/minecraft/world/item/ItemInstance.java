// Stand-in for Minecraft's ItemInstance: what stacks and templates share (item, count, components).
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import org.jetbrains.annotations.Nullable;

public interface ItemInstance {
    Holder<Item> typeHolder();

    int count();

    @Nullable <T> T get(DataComponentType<? extends T> type);

    default Item getItem() { return typeHolder().value(); }

    default boolean is(Item item) { return getItem() == item; }
}
