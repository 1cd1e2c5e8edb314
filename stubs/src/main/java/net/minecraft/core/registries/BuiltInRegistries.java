// Stand-in for Minecraft's BuiltInRegistries: the static registries, plus every other registry by key.
package net.minecraft.core.registries;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final MappedRegistry<MappedRegistry<?>> REGISTRY = new MappedRegistry<>((ResourceKey) Registries.REGISTRY);
    public static final Registry<Block> BLOCK = create(Registries.BLOCK, "air");
    public static final Registry<Fluid> FLUID = create(Registries.FLUID, "empty");
    public static final Registry<Item> ITEM = create(Registries.ITEM, "air");
    public static final Registry<EntityType<?>> ENTITY_TYPE = create(Registries.ENTITY_TYPE, "pig");
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = create(Registries.BLOCK_ENTITY_TYPE, null);
    public static final Registry<MenuType<?>> MENU = create(Registries.MENU, null);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = create(Registries.CREATIVE_MODE_TAB, null);
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = create(Registries.RECIPE_SERIALIZER, null);
    public static final Registry<RecipeType<?>> RECIPE_TYPE = create(Registries.RECIPE_TYPE, null);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = create(Registries.DATA_COMPONENT_TYPE, null);
    public static final Registry<SoundEvent> SOUND_EVENT = create(Registries.SOUND_EVENT, null);
    public static final Registry<MobEffect> MOB_EFFECT = create(Registries.MOB_EFFECT, null);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = create(Registries.PARTICLE_TYPE, null);
    public static final Registry<Attribute> ATTRIBUTE = create(Registries.ATTRIBUTE, null);
    public static final Registry<Potion> POTION = create(Registries.POTION, null);

    /** Classes whose static fields register the host's own content, initialised once the registries exist. */
    private static final String[] CONTENT = {
            "net.minecraft.core.component.DataComponents", "net.minecraft.sounds.SoundEvents", "net.minecraft.core.particles.ParticleTypes",
            "net.minecraft.world.entity.ai.attributes.Attributes", "net.minecraft.world.effect.MobEffects", "net.minecraft.world.item.alchemy.Potions",
            "net.minecraft.world.level.material.Fluids", "net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items",
            "net.minecraft.world.entity.EntityTypes", "net.minecraft.world.level.block.entity.BlockEntityType", "net.minecraft.world.inventory.MenuType",
            "net.minecraft.world.item.crafting.RecipeType", "net.minecraft.world.item.crafting.RecipeSerializer", "net.minecraft.world.item.CreativeModeTabs",
            "net.minecraft.world.damagesource.DamageTypes", "net.minecraft.world.item.enchantment.Enchantments"};

    static {
        for (String c : CONTENT) {
            try {
                Class.forName(c, true, BuiltInRegistries.class.getClassLoader());
            } catch (ClassNotFoundException absent) {
                // content this stand-in does not have
            }
        }
    }

    /** The registry for a key; registries not made above (data-driven ones, NeoForge's) are made on first use. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> Registry<T> registry(ResourceKey<? extends Registry<T>> key) {
        MappedRegistry<?> r = REGISTRY.getOptional(key.identifier()).orElse(null);
        // The game's BuiltInRegistries has no such lookup, and data-driven registries such as
        // enchantments come from the server's registry access. Here an unknown key instead gets an
        // empty registry, made and added to REGISTRY on first request.
        return r != null ? (Registry<T>) r : create(key, null);
    }

    /** Every registry in the order the host posts their RegisterEvents: blocks, fluids, items, then the rest. */
    public static List<Registry<?>> inRegisterOrder() {
        List<Registry<?>> out = new ArrayList<>(List.of(BLOCK, FLUID, ITEM));
        REGISTRY.forEach(r -> { if (!out.contains(r)) out.add(r); });
        return out;
    }

    public static <T> HolderGetter<T> acquireBootstrapRegistrationLookup(Registry<T> registry) { return registry; }

    private static <T> MappedRegistry<T> create(ResourceKey<? extends Registry<T>> key, String defaultPath) {
        MappedRegistry<T> r = new MappedRegistry<>(key, defaultPath == null ? null : Identifier.withDefaultNamespace(defaultPath));
        REGISTRY.register(key(key), r);
        return r;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> ResourceKey<T> key(ResourceKey<?> registryKey) { return (ResourceKey<T>) ResourceKey.create((ResourceKey) Registries.REGISTRY, registryKey.identifier()); }
}
