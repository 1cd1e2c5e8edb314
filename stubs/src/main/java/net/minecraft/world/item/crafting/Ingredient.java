// Stand-in for Minecraft's Ingredient: the items (a list or a tag) a recipe slot accepts.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class Ingredient implements Predicate<ItemStack> {
    /** "ns:item", "#ns:tag", or a list of item ids. */
    public static final Codec<Ingredient> CODEC = Codec.of(ing -> {
        if (ing.values.unwrapKey().isPresent()) return DataResult.success(StringTag.valueOf("#" + ing.values.unwrapKey().get().location()));
        ListTag list = new ListTag();
        for (Holder<Item> h : ing.values) list.add(StringTag.valueOf(h.getRegisteredName()));
        return DataResult.success(list.size() == 1 ? list.get(0) : list);
    }, Ingredient::decode);

    private final HolderSet<Item> values;

    private Ingredient(HolderSet<Item> values) { this.values = values; }

    private static DataResult<Ingredient> decode(Tag tag) {
        if (tag instanceof StringTag s) {
            String v = s.value();
            if (v.startsWith("#")) return DataResult.success(of(TagKey.create(Registries.ITEM, Identifier.parse(v.substring(1)))));
            return item(v).map(h -> new Ingredient(HolderSet.direct(h)));
        }
        if (tag instanceof ListTag list) {
            List<Holder<Item>> out = new ArrayList<>();
            for (Tag e : list) {
                if (!(e instanceof StringTag s)) return DataResult.error(() -> "Bad ingredient entry " + e);
                DataResult<Holder<Item>> r = item(s.value());
                if (r.isError()) return DataResult.error(() -> r.message().get());
                out.add(r.getOrThrow());
            }
            return out.isEmpty() ? DataResult.error(() -> "Empty ingredient") : DataResult.success(new Ingredient(HolderSet.direct(out)));
        }
        return DataResult.error(() -> "Not an ingredient: " + tag);
    }

    private static DataResult<Holder<Item>> item(String id) {
        // Unlike the game's ingredient codec, which rejects air, this stub accepts an id that
        // names air.
        Identifier key = Identifier.tryParse(id);
        return key == null ? DataResult.error(() -> "Bad item id " + id)
                : BuiltInRegistries.ITEM.get(key).<DataResult<Holder<Item>>>map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Unknown item " + id));
    }

    public static Ingredient of(Item... items) {
        List<Holder<Item>> out = new ArrayList<>();
        for (Item i : items) out.add(i.builtInRegistryHolder());
        return new Ingredient(HolderSet.direct(out));
    }

    public static Ingredient of(TagKey<Item> tag) { return new Ingredient(new HolderSet.Named<>(BuiltInRegistries.ITEM, tag)); }

    public static Ingredient of(HolderSet<Item> set) { return new Ingredient(set); }

    public Stream<Holder<Item>> items() { return values.stream(); }

    public HolderSet<Item> values() { return values; }

    public boolean isEmpty() { return values.size() == 0; }

    @Override public boolean test(ItemStack stack) { return !stack.isEmpty() && values.contains(stack.getItem().builtInRegistryHolder()); }

    @Override public String toString() { return "Ingredient" + values; }
}
