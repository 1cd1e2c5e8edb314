// Stand-in for NeoForge's NeoForgeMod: NeoForge's own attributes (creative flight, gliding).
package net.neoforged.neoforge.common;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

public final class NeoForgeMod {
    private NeoForgeMod() {}

    /** Above 0, the player may fly as in creative. */
    public static final Holder<Attribute> CREATIVE_FLIGHT = attribute("creative_flight");
    /** Above 0, the player may glide as with an elytra. */
    public static final Holder<Attribute> GLIDING_FLIGHT = attribute("gliding_flight");

    private static Holder<Attribute> attribute(String name) {
        return Registry.registerForHolder(BuiltInRegistries.ATTRIBUTE, Identifier.fromNamespaceAndPath("neoforge", name),
                new RangedAttribute("neoforge." + name, 0, 0, 1));
    }
}
