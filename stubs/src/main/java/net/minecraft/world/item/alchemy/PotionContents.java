// Stand-in for Minecraft's PotionContents component: the potion in a bottle.
package net.minecraft.world.item.alchemy;

import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Minecraft's component also carries a custom colour, custom effects and a custom name; this stub
 * keeps and encodes only the potion.
 */
public record PotionContents(Optional<Holder<Potion>> potion) {
    public static final PotionContents EMPTY = new PotionContents(Optional.empty());

    public static final Codec<PotionContents> CODEC = Codec.STRING.optionalFieldOf("potion").codec().flatXmap(
            id -> id.isEmpty() ? DataResult.success(EMPTY)
                    : BuiltInRegistries.POTION.get(Identifier.parse(id.get())).<DataResult<PotionContents>>map(h -> DataResult.success(new PotionContents(h)))
                            .orElseGet(() -> DataResult.error(() -> "Unknown potion " + id.get())),
            c -> DataResult.success(c.potion().map(Holder::getRegisteredName)));

    public PotionContents(Holder<Potion> potion) { this(Optional.of(potion)); }

    public boolean is(Holder<Potion> other) { return potion.isPresent() && potion.get().is(other); }
}
