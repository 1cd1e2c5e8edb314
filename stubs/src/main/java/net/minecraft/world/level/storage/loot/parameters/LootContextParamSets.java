// Stand-in for Minecraft's LootContextParamSets: which kind of loot roll this is (not checked here).
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.Identifier;

public final class LootContextParamSets {
    private LootContextParamSets() {}

    public static final Identifier FISHING = Identifier.withDefaultNamespace("fishing");
    public static final Identifier BLOCK = Identifier.withDefaultNamespace("block");
    public static final Identifier FUEL = Identifier.withDefaultNamespace("fuel");
    public static final Identifier ENTITY = Identifier.withDefaultNamespace("entity");
}
