// Stand-in for Minecraft's NumericTag: a number tag, read as any numeric type.
package net.minecraft.nbt;

public interface NumericTag extends Tag {
    Number box();

    default int intValue() { return box().intValue(); }

    default long longValue() { return box().longValue(); }

    default double doubleValue() { return box().doubleValue(); }

    default float floatValue() { return box().floatValue(); }

    default byte byteValue() { return box().byteValue(); }

    default short shortValue() { return box().shortValue(); }

    @Override
    default Tag copy() { return this; }
}
