// Stand-in for Minecraft's ContainerHelper: slot list helpers and save/load of item lists.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class ContainerHelper {
    private ContainerHelper() {}

    /** One saved slot: its index and the stack in it. */
    public record SlotStack(int slot, ItemStack stack) {
        /**
         * Stores the slot as an int and nests the stack under "Item". Minecraft stores "Slot" as
         * an unsigned byte next to the stack's own fields, so data saved here has a different
         * shape.
         */
        public static final Codec<SlotStack> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.fieldOf("Slot").forGetter(SlotStack::slot),
                ItemStack.CODEC.fieldOf("Item").forGetter(SlotStack::stack)).apply(i, SlotStack::new));
    }

    private static final Codec<List<SlotStack>> LIST_CODEC = SlotStack.CODEC.listOf();

    public static ItemStack removeItem(List<ItemStack> items, int slot, int count) {
        return slot >= 0 && slot < items.size() && !items.get(slot).isEmpty() && count > 0 ? items.get(slot).split(count) : ItemStack.EMPTY;
    }

    public static ItemStack takeItem(List<ItemStack> items, int slot) {
        if (slot < 0 || slot >= items.size()) return ItemStack.EMPTY;
        ItemStack out = items.get(slot);
        items.set(slot, ItemStack.EMPTY);
        return out;
    }

    public static void saveAllItems(ValueOutput output, NonNullList<ItemStack> items) { saveAllItems(output, items, true); }

    public static void saveAllItems(ValueOutput output, NonNullList<ItemStack> items, boolean alwaysPut) {
        List<SlotStack> list = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) if (!items.get(i).isEmpty()) list.add(new SlotStack(i, items.get(i)));
        if (!list.isEmpty() || alwaysPut) output.store("Items", LIST_CODEC, list);
    }

    public static void loadAllItems(ValueInput input, NonNullList<ItemStack> items) {
        input.read("Items", LIST_CODEC).ifPresent(list -> {
            for (SlotStack s : list) if (s.slot() >= 0 && s.slot() < items.size()) items.set(s.slot(), s.stack());
        });
    }
}
