// Stand-in for Mojang's JsonOps: gson JSON <-> the tag tree.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.math.BigDecimal;
import java.util.Map;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {}

    @Override
    public Tag toTag(JsonElement json) {
        // Null becomes an empty compound and comes back as {}, not JSON null.
        if (json == null || json.isJsonNull()) return new CompoundTag();
        if (json.isJsonObject()) {
            CompoundTag tag = new CompoundTag();
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) tag.put(e.getKey(), toTag(e.getValue()));
            return tag;
        }
        if (json.isJsonArray()) {
            ListTag list = new ListTag();
            for (JsonElement e : json.getAsJsonArray()) list.add(toTag(e));
            return list;
        }
        JsonPrimitive p = json.getAsJsonPrimitive();
        // Booleans become byte tags, which fromTag writes through the numeric branch, not as true
        // or false.
        if (p.isBoolean()) return ByteTag.valueOf((byte) (p.getAsBoolean() ? 1 : 0));
        if (p.isString()) return StringTag.valueOf(p.getAsString());
        BigDecimal d = p.getAsBigDecimal();
        try {
            long l = d.longValueExact();
            // Even 3.0 passes longValueExact and becomes IntTag 3.
            return l == (int) l ? IntTag.valueOf((int) l) : LongTag.valueOf(l);
        } catch (ArithmeticException notWhole) {
            return DoubleTag.valueOf(d.doubleValue());
        }
    }

    @Override
    public JsonElement fromTag(Tag tag) {
        if (tag instanceof CompoundTag c) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, Tag> e : c.entrySet()) o.add(e.getKey(), fromTag(e.getValue()));
            return o;
        }
        if (tag instanceof ListTag l) {
            JsonArray a = new JsonArray();
            for (Tag t : l) a.add(fromTag(t));
            return a;
        }
        if (tag instanceof StringTag s) return new JsonPrimitive(s.value());
        if (tag instanceof NumericTag n) return new JsonPrimitive(n.box());
        return JsonNull.INSTANCE;
    }
}
