// Stand-in for Minecraft's ItemStackTemplate: an immutable item, count and component patch.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;

public record ItemStackTemplate(Holder<Item> item, int count, DataComponentPatch components) implements ItemInstance {
    /** Saved like a stack: {"id", "count", "components"}. */
    public static final com.mojang.serialization.Codec<ItemStackTemplate> CODEC = ItemStack.CODEC.xmap(ItemStackTemplate::fromNonEmptyStack, ItemStackTemplate::create);

    public ItemStackTemplate(Item item) { this(item.builtInRegistryHolder(), 1, DataComponentPatch.EMPTY); }

    public ItemStackTemplate(Item item, int count) { this(item.builtInRegistryHolder(), count, DataComponentPatch.EMPTY); }

    public static ItemStackTemplate fromNonEmptyStack(ItemStack stack) {
        return new ItemStackTemplate(stack.getItem().builtInRegistryHolder(), stack.getCount(), stack.getComponentsPatch());
    }

    public ItemStack create() {
        ItemStack s = new ItemStack(item.value(), count);
        s.applyComponents(components);
        return s;
    }

    @Override public Holder<Item> typeHolder() { return item; }

    @Override public <T> T get(DataComponentType<? extends T> type) {
        java.util.Optional<? extends T> p = components.get(type);
        return p != null ? p.orElse(null) : item.value().components().get(type);
    }
}
