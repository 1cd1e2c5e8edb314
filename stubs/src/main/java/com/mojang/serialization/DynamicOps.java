// Stand-in for Mojang's DynamicOps: turns one data form (JSON, tags) into the tag tree codecs use, and back.
package com.mojang.serialization;

import net.minecraft.nbt.Tag;

public interface DynamicOps<T> {
    Tag toTag(T input);

    T fromTag(Tag tag);
}
