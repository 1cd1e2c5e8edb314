// Stand-in for Minecraft's StringRepresentable: a value with a saved name, and a codec for enums of them.
package net.minecraft.util;

import java.util.function.Supplier;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public interface StringRepresentable {
    String getSerializedName();

    static <E extends Enum<E> & StringRepresentable> Codec<E> fromEnum(Supplier<E[]> values) {
        E[] all = values.get();
        return Codec.STRING.comapFlatMap(s -> {
            for (E e : all) if (e.getSerializedName().equals(s)) return DataResult.success(e);
            return DataResult.error(() -> "Unknown name: " + s);
        }, StringRepresentable::getSerializedName);
    }
}
