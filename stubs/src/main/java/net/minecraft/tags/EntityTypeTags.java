// Stand-in for Minecraft's EntityTypeTags: the vanilla entity type tags the mod and the stand-in ask about.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;

public final class EntityTypeTags {
    private EntityTypeTags() {}

    public static final TagKey<EntityType<?>> SENSITIVE_TO_SMITE = create("sensitive_to_smite");

    private static TagKey<EntityType<?>> create(String path) { return TagKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("minecraft", path)); }
}
