// Stand-in for Minecraft's ShapedRecipe: a pattern of ingredients, matched as laid out or mirrored.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.level.Level;

public class ShapedRecipe implements CraftingRecipe {
    /** {"pattern": ["##", ...], "key": {"#": ingredient}, "result": {...}} */
    public static final MapCodec<ShapedRecipe> MAP_CODEC = MapCodec.of((r, map) -> {
        ListTag pattern = new ListTag();
        CompoundTag key = new CompoundTag();
        List<Ingredient> seen = new ArrayList<>();
        for (int y = 0; y < r.height; y++) {
            StringBuilder row = new StringBuilder();
            for (int x = 0; x < r.width; x++) {
                Optional<Ingredient> ing = r.ingredients.get(x + y * r.width);
                if (ing.isEmpty()) { row.append(' '); continue; }
                int i = seen.indexOf(ing.get());
                // Symbols are renumbered from A on every encode, whereas the game writes back the
                // key and pattern it decoded.
                if (i < 0) { seen.add(ing.get()); i = seen.size() - 1; key.put(String.valueOf((char) ('A' + i)), Ingredient.CODEC.encode(ing.get()).getOrThrow()); }
                row.append((char) ('A' + i));
            }
            pattern.add(StringTag.valueOf(row.toString()));
        }
        map.put("pattern", pattern);
        map.put("key", key);
        return ItemStackTemplate.CODEC.encode(r.result).map(t -> { map.put("result", t); return map; });
    }, ShapedRecipe::decode);

    private final int width;
    private final int height;
    private final List<Optional<Ingredient>> ingredients;
    private final ItemStackTemplate result;

    public ShapedRecipe(int width, int height, List<Optional<Ingredient>> ingredients, ItemStackTemplate result) {
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.result = result;
    }

    /**
     * This decoder is looser than the game's. The game rejects rows of unequal width, patterns
     * larger than three by three, and key symbols that are a space, longer than one character or
     * unused. The game also trims blank edge rows and columns, which is not done here, so a
     * pattern with a blank edge never matches the already trimmed CraftingInput.
     */
    private static DataResult<ShapedRecipe> decode(CompoundTag map) {
        if (!(map.get("pattern") instanceof ListTag pattern) || !(map.get("key") instanceof CompoundTag key)) return DataResult.error(() -> "Shaped recipe needs pattern and key");
        Map<Character, Ingredient> keys = new java.util.HashMap<>();
        for (Map.Entry<String, Tag> e : key.entrySet()) {
            DataResult<Ingredient> r = Ingredient.CODEC.decode(e.getValue());
            if (r.isError()) return DataResult.error(() -> r.message().get());
            keys.put(e.getKey().charAt(0), r.getOrThrow());
        }
        List<String> rows = new ArrayList<>();
        for (Tag t : pattern) if (t instanceof StringTag s) rows.add(s.value());
        int w = rows.stream().mapToInt(String::length).max().orElse(0), h = rows.size();
        List<Optional<Ingredient>> ings = new ArrayList<>();
        for (String row : rows) {
            for (int x = 0; x < w; x++) {
                char c = x < row.length() ? row.charAt(x) : ' ';
                if (c == ' ') { ings.add(Optional.empty()); continue; }
                Ingredient ing = keys.get(c);
                if (ing == null) return DataResult.error(() -> "Pattern references undefined symbol " + c);
                ings.add(Optional.of(ing));
            }
        }
        return ItemStackTemplate.CODEC.decode(map.get("result") == null ? new CompoundTag() : map.get("result")).map(res -> new ShapedRecipe(w, h, ings, res));
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    @Override public boolean matches(CraftingInput input, Level level) {
        if (input.ingredientCount() != (int) ingredients.stream().filter(Optional::isPresent).count()) return false;
        if (input.width() != width || input.height() != height) return false;
        return matches(input, false) || matches(input, true);
    }

    private boolean matches(CraftingInput input, boolean mirrored) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Optional<Ingredient> ing = ingredients.get((mirrored ? width - 1 - x : x) + y * width);
                ItemStack s = input.getItem(x, y);
                if (ing.isPresent() ? !ing.get().test(s) : !s.isEmpty()) return false;
            }
        }
        return true;
    }

    @Override public ItemStack assemble(CraftingInput input) { return result.create(); }

    @Override public PlacementInfo placementInfo() { return PlacementInfo.create(ingredients.stream().flatMap(Optional::stream).toList()); }

    @Override public RecipeSerializer<ShapedRecipe> getSerializer() { return RecipeSerializer.SHAPED_RECIPE; }
}
