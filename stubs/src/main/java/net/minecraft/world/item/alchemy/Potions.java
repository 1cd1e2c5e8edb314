// Stand-in for Minecraft's Potions: the vanilla potions the mod and its tests brew, registered by id.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Potions {
    private Potions() {}

    public static final Holder<Potion> WATER = register("water");
    public static final Holder<Potion> MUNDANE = register("mundane");
    public static final Holder<Potion> THICK = register("thick");
    public static final Holder<Potion> AWKWARD = register("awkward");
    public static final Holder<Potion> SWIFTNESS = register("swiftness");
    public static final Holder<Potion> LONG_SWIFTNESS = register("long_swiftness");
    public static final Holder<Potion> STRONG_SWIFTNESS = register("strong_swiftness");
    public static final Holder<Potion> HEALING = register("healing");
    public static final Holder<Potion> STRONG_HEALING = register("strong_healing");
    public static final Holder<Potion> NIGHT_VISION = register("night_vision");
    public static final Holder<Potion> LONG_NIGHT_VISION = register("long_night_vision");
    public static final Holder<Potion> FIRE_RESISTANCE = register("fire_resistance");
    public static final Holder<Potion> LONG_FIRE_RESISTANCE = register("long_fire_resistance");
    public static final Holder<Potion> STRENGTH = register("strength");
    public static final Holder<Potion> STRONG_STRENGTH = register("strong_strength");
    public static final Holder<Potion> REGENERATION = register("regeneration");
    public static final Holder<Potion> POISON = register("poison");

    private static Holder<Potion> register(String name) {
        // Each potion here holds only its name, while Minecraft's potions also carry the mob
        // effects they apply.
        return Registry.registerForHolder(BuiltInRegistries.POTION, Identifier.withDefaultNamespace(name), new Potion(name));
    }
}
