// Stand-in for Minecraft's ValueInput: where saved state is read back from.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Lacks lookup() and getIntArray, which Minecraft's ValueInput has.
 */
public interface ValueInput {
    <T> Optional<T> read(String key, Codec<T> codec);

    /** Reads the codec's fields from this input's own. */
    <T> Optional<T> read(MapCodec<T> codec);

    Optional<ValueInput> child(String key);

    ValueInput childOrEmpty(String key);

    Optional<ValueInputList> childrenList(String key);

    ValueInputList childrenListOrEmpty(String key);

    <T> Optional<TypedInputList<T>> list(String key, Codec<T> codec);

    <T> TypedInputList<T> listOrEmpty(String key, Codec<T> codec);

    Set<String> keySet();

    boolean getBooleanOr(String key, boolean def);

    byte getByteOr(String key, byte def);

    short getShortOr(String key, short def);

    Optional<Integer> getInt(String key);

    int getIntOr(String key, int def);

    Optional<Long> getLong(String key);

    long getLongOr(String key, long def);

    float getFloatOr(String key, float def);

    double getDoubleOr(String key, double def);

    Optional<String> getString(String key);

    String getStringOr(String key, String def);

    interface ValueInputList extends Iterable<ValueInput> {
        boolean isEmpty();

        Stream<ValueInput> stream();
    }

    interface TypedInputList<T> extends Iterable<T> {
        boolean isEmpty();

        Stream<T> stream();
    }
}
