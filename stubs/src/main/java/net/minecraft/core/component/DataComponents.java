// Stand-in for Minecraft's DataComponents: the vanilla component types, registered with their codecs.
package net.minecraft.core.component;

import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import it.unimi.dsi.fastutil.objects.Object2IntMap;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Unit;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.CookingFuel;
import net.minecraft.world.item.component.DamageResistant;
import net.minecraft.world.item.component.DeathProtection;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.component.Weapon;
import net.minecraft.world.item.enchantment.Enchantable;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.enchantment.Repairable;
import net.minecraft.world.item.equipment.Equippable;

public final class DataComponents {
    private DataComponents() {}

    private static final java.util.Map<String, DataComponentType<?>> PENDING = new java.util.LinkedHashMap<>();
    private static final Codec<Unit> UNIT = Codec.unit(Unit.INSTANCE);
    /** Text is kept as its plain string. */
    private static final Codec<Component> TEXT = Codec.STRING.xmap(Component::literal, Component::getString);
    private static final Codec<ItemEnchantments> ENCHANTMENTS_CODEC = Codec.unboundedMap(Codec.STRING, Codec.intRange(1, 255)).flatXmap(map -> {
        ItemEnchantments.Mutable m = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        Registry<Enchantment> registry = BuiltInRegistries.registry(Registries.ENCHANTMENT);
        for (var e : map.entrySet()) {
            var h = registry.get(Identifier.parse(e.getKey()));
            if (h.isEmpty()) return DataResult.error(() -> "Unknown enchantment " + e.getKey());
            m.set(h.get(), e.getValue());
        }
        return DataResult.success(m.toImmutable());
    }, ench -> {
        java.util.Map<String, Integer> out = new java.util.LinkedHashMap<>();
        for (Object2IntMap.Entry<Holder<Enchantment>> e : ench.entrySet()) out.put(e.getKey().getRegisteredName(), e.getIntValue());
        return DataResult.success(out);
    });
    private static final Codec<List<ItemStack>> STACKS = lazy(() -> ItemStack.OPTIONAL_CODEC.listOf());

    public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size", b -> b.persistent(Codec.intRange(1, 99)));
    public static final DataComponentType<Integer> MAX_DAMAGE = register("max_damage", b -> b.persistent(Codec.intRange(1, Integer.MAX_VALUE)));
    public static final DataComponentType<Integer> DAMAGE = register("damage", b -> b.persistent(Codec.intRange(0, Integer.MAX_VALUE)));
    public static final DataComponentType<Unit> UNBREAKABLE = register("unbreakable", b -> b.persistent(UNIT));
    /**
     * Names go through the plain-string TEXT codec, so styling and translatable parts are lost on
     * a save and load. The game's component codec keeps them.
     */
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name", b -> b.persistent(TEXT));
    public static final DataComponentType<Component> ITEM_NAME = register("item_name", b -> b.persistent(TEXT));
    /**
     * A saved name that matches no Rarity constant makes valueOf throw inside the codec. The
     * game's rarity codec reports a decode error instead.
     */
    public static final DataComponentType<Rarity> RARITY = register("rarity", b -> b.persistent(Codec.STRING.xmap(s -> Rarity.valueOf(s.toUpperCase(Locale.ROOT)), r -> r.name().toLowerCase(Locale.ROOT))));
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = register("enchantments", b -> b.persistent(ENCHANTMENTS_CODEC));
    public static final DataComponentType<ItemEnchantments> STORED_ENCHANTMENTS = register("stored_enchantments", b -> b.persistent(ENCHANTMENTS_CODEC));
    public static final DataComponentType<Integer> REPAIR_COST = register("repair_cost", b -> b.persistent(Codec.intRange(0, Integer.MAX_VALUE)));
    public static final DataComponentType<Unit> GLIDER = register("glider", b -> b.persistent(UNIT));
    /**
     * This and the types down to COOKING_FUEL get no codec, so they are transient here: never
     * saved or sent. In the game, the tool, weapon, attribute modifier, enchantable, repairable,
     * equippable, damage resistant and tooltip display components are saved and synced.
     */
    public static final DataComponentType<Tool> TOOL = register("tool", b -> b);
    public static final DataComponentType<Weapon> WEAPON = register("weapon", b -> b);
    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS = register("attribute_modifiers", b -> b);
    public static final DataComponentType<Enchantable> ENCHANTABLE = register("enchantable", b -> b);
    public static final DataComponentType<Repairable> REPAIRABLE = register("repairable", b -> b);
    public static final DataComponentType<Equippable> EQUIPPABLE = register("equippable", b -> b);
    public static final DataComponentType<DamageResistant> DAMAGE_RESISTANT = register("damage_resistant", b -> b);
    public static final DataComponentType<TooltipDisplay> TOOLTIP_DISPLAY = register("tooltip_display", b -> b);
    public static final DataComponentType<CookingFuel> COOKING_FUEL = register("cooking_fuel", b -> b);
    /** Only the vanilla totem's protection exists here, so it saves as a marker. */
    public static final DataComponentType<DeathProtection> DEATH_PROTECTION = register("death_protection", b -> b.persistent(Codec.unit(DeathProtection.TOTEM_OF_UNDYING)));
    public static final DataComponentType<PotionContents> POTION_CONTENTS = register("potion_contents", b -> b.persistent(PotionContents.CODEC));
    public static final DataComponentType<ItemContainerContents> CONTAINER = register("container",
            b -> b.persistent(STACKS.xmap(ItemContainerContents::fromItems, ItemContainerContents::items)));
    public static final DataComponentType<BundleContents> BUNDLE_CONTENTS = register("bundle_contents", b -> b.persistent(STACKS.xmap(BundleContents::new, BundleContents::items)));

    /** Registered once every field is set, so items made while the registries start up see all types. */
    static {
        PENDING.forEach((name, type) -> Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.withDefaultNamespace(name), type));
        PENDING.clear();
    }

    private static <T> Codec<T> lazy(Supplier<Codec<T>> codec) { return Codec.of(v -> codec.get().encode(v), t -> codec.get().decode(t)); }

    /** Persistent types are sent over the network through their save codec. */
    private static <T> DataComponentType<T> register(String name, UnaryOperator<DataComponentType.Builder<T>> builder) {
        DataComponentType.Builder<T> b = builder.apply(DataComponentType.builder());
        DataComponentType<T> probe = b.build();
        if (probe.codec() != null && probe.streamCodec() == null) {
            StreamCodec<RegistryFriendlyByteBuf, T> net = ByteBufCodecs.<T>fromCodec(probe.codec()).cast();
            b.networkSynchronized(net);
        }
        DataComponentType<T> type = b.build();
        PENDING.put(name, type);
        return type;
    }
}
