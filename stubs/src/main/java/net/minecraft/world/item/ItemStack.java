// Stand-in for Minecraft's ItemStack: an item, a count and the stack's component changes, with save and network codecs.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public final class ItemStack implements ItemInstance {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    /** Items by registry id. */
    public static final Codec<Item> ITEM_CODEC = Codec.STRING.comapFlatMap(s -> {
        Identifier id = Identifier.tryParse(s);
        Item item = id == null ? null : BuiltInRegistries.ITEM.getValue(id);
        return item == null || item == Items.AIR ? DataResult.error(() -> "Unknown item " + s) : DataResult.success(item);
    }, item -> BuiltInRegistries.ITEM.getKey(item).toString());

    /** {"id": "ns:item", "count": n, "components": {...}}; never empty. */
    public static final Codec<ItemStack> CODEC = RecordCodecBuilder.create(i -> i.group(
            ITEM_CODEC.fieldOf("id").forGetter(ItemStack::getItem),
            Codec.intRange(1, 99).optionalFieldOf("count", 1).forGetter(ItemStack::getCount),
            DataComponentPatch.CODEC.optionalFieldOf("components", DataComponentPatch.EMPTY).forGetter(ItemStack::getComponentsPatch)
    ).apply(i, (item, count, patch) -> {
        ItemStack s = new ItemStack(item, count);
        s.applyComponents(patch);
        return s;
    }));

    /** Like CODEC, with the empty stack saved as an empty map. */
    public static final Codec<ItemStack> OPTIONAL_CODEC = Codec.of(
            s -> s.isEmpty() ? DataResult.success(new net.minecraft.nbt.CompoundTag()) : CODEC.encode(s),
            t -> t instanceof net.minecraft.nbt.CompoundTag c && c.isEmpty() ? DataResult.success(EMPTY) : CODEC.decode(t));

    /** Count (0 = empty), item id, then the component patch. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of((buf, s) -> {
        if (s.isEmpty()) { buf.writeVarInt(0); return; }
        buf.writeVarInt(s.getCount());
        buf.writeVarInt(BuiltInRegistries.ITEM.getId(s.getItem()));
        DataComponentPatch.STREAM_CODEC.encode(buf, s.getComponentsPatch());
    }, buf -> {
        int count = buf.readVarInt();
        if (count <= 0) return EMPTY;
        ItemStack s = new ItemStack(BuiltInRegistries.ITEM.byId(buf.readVarInt()), count);
        s.applyComponents(DataComponentPatch.STREAM_CODEC.decode(buf));
        return s;
    });

    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = StreamCodec.of((buf, s) -> {
        // Throws IllegalArgumentException for an empty stack here, while the game throws Netty's
        // EncoderException on write and DecoderException on read.
        if (s.isEmpty()) throw new IllegalArgumentException("Empty ItemStack not allowed");
        OPTIONAL_STREAM_CODEC.encode(buf, s);
    }, buf -> {
        ItemStack s = OPTIONAL_STREAM_CODEC.decode(buf);
        if (s.isEmpty()) throw new IllegalArgumentException("Empty ItemStack not allowed");
        return s;
    });

    public static final StreamCodec<RegistryFriendlyByteBuf, List<ItemStack>> OPTIONAL_LIST_STREAM_CODEC = OPTIONAL_STREAM_CODEC.apply(ByteBufCodecs.list());

    @Nullable private final Item item;
    private int count;
    /** The stack's own changes: a value, or empty for "removed". */
    private final Map<DataComponentType<?>, Optional<?>> patch = new LinkedHashMap<>();

    public ItemStack(@Nullable Item item) { this(item, 1); }

    public ItemStack(@Nullable Item item, int count) { this.item = item; this.count = count; }

    public ItemStack(Holder<Item> item) { this(item.value(), 1); }

    public ItemStack(Holder<Item> item, int count) { this(item.value(), count); }

    // ---- item and count ----

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    @Override public Holder<Item> typeHolder() { return getItem().builtInRegistryHolder(); }

    public boolean isEmpty() { return this == EMPTY || item == null || item == Items.AIR || count <= 0; }

    public int getCount() { return isEmpty() ? 0 : count; }

    @Override public int count() { return getCount(); }

    public void setCount(int count) { this.count = count; }

    public void grow(int n) { setCount(count + n); }

    public void shrink(int n) { grow(-n); }

    public void limitSize(int max) { if (!isEmpty() && count > max) setCount(max); }

    public void consume(int n, @Nullable LivingEntity user) {
        if (user == null || !(user instanceof Player p && p.hasInfiniteMaterials())) shrink(n);
    }

    public ItemStack split(int n) {
        int take = Math.min(n, getCount());
        ItemStack out = copyWithCount(take);
        shrink(take);
        return out;
    }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack s = new ItemStack(item, count);
        s.patch.putAll(patch);
        return s;
    }

    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack s = copy();
        s.setCount(n);
        return s;
    }

    public ItemStack copyAndClear() {
        ItemStack s = copy();
        setCount(0);
        return s;
    }

    /** The same count and components on another item. */
    public ItemStack transmuteCopy(Item other, int n) {
        if (isEmpty()) return EMPTY;
        ItemStack s = new ItemStack(other, n);
        s.patch.putAll(patch);
        return s;
    }

    public ItemStack transmuteCopy(Item other) { return transmuteCopy(other, getCount()); }

    public boolean is(Item other) { return getItem() == other; }

    public boolean is(TagKey<Item> tag) { return !isEmpty() && getItem().builtInRegistryHolder().is(tag); }

    public boolean is(Holder<Item> holder) { return getItem() == holder.value(); }

    public boolean is(java.util.function.Predicate<Holder<Item>> test) { return test.test(getItem().builtInRegistryHolder()); }

    public boolean is(net.minecraft.core.HolderSet<Item> set) { return set.contains(getItem().builtInRegistryHolder()); }

    public int getMaxStackSize() { return getOrDefault(DataComponents.MAX_STACK_SIZE, 1); }

    public boolean isStackable() { return getMaxStackSize() > 1 && (!isDamageableItem() || !isDamaged()); }

    // ---- components ----

    @SuppressWarnings("unchecked")
    @Nullable public <T> T get(DataComponentType<? extends T> type) {
        if (isEmpty()) return null;
        Optional<?> p = patch.get(type);
        if (p != null) return (T) p.orElse(null);
        return item.components().get(type);
    }

    public <T> T get(Supplier<? extends DataComponentType<? extends T>> type) { return get(type.get()); }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T v = get(type);
        return v != null ? v : fallback;
    }

    public <T> T getOrDefault(Supplier<? extends DataComponentType<? extends T>> type, T fallback) { return getOrDefault(type.get(), fallback); }

    public boolean has(DataComponentType<?> type) { return get(type) != null; }

    public boolean has(Supplier<? extends DataComponentType<?>> type) { return has(type.get()); }

    /** Sets the value (null removes); returns the previous value. */
    @Nullable public <T> T set(DataComponentType<T> type, @Nullable T value) {
        T old = get(type);
        if (isEmpty()) return old;
        Object def = item.components().get(type);
        if (value == null) {
            if (def != null) patch.put(type, Optional.empty()); else patch.remove(type);
        } else if (value.equals(def)) {
            patch.remove(type);
        } else {
            patch.put(type, Optional.of(value));
        }
        return old;
    }

    @Nullable public <T> T set(Supplier<? extends DataComponentType<T>> type, @Nullable T value) { return set(type.get(), value); }

    @Nullable public <T> T remove(DataComponentType<? extends T> type) {
        T old = get(type);
        if (isEmpty()) return old;
        if (item.components().has(type)) patch.put(type, Optional.empty()); else patch.remove(type);
        return old;
    }

    @Nullable public <T> T remove(Supplier<? extends DataComponentType<? extends T>> type) { return remove(type.get()); }

    @Nullable public <T> T update(DataComponentType<T> type, T fallback, UnaryOperator<T> edit) { return set(type, edit.apply(getOrDefault(type, fallback))); }

    @Nullable public <T> T update(Supplier<? extends DataComponentType<T>> type, T fallback, UnaryOperator<T> edit) { return update(type.get(), fallback, edit); }

    @Nullable public <T, U> T update(DataComponentType<T> type, T fallback, U arg, java.util.function.BiFunction<T, U, T> edit) {
        return set(type, edit.apply(getOrDefault(type, fallback), arg));
    }

    public DataComponentPatch getComponentsPatch() {
        if (isEmpty() || patch.isEmpty()) return DataComponentPatch.EMPTY;
        DataComponentPatch.Builder b = DataComponentPatch.builder();
        for (Map.Entry<DataComponentType<?>, Optional<?>> e : patch.entrySet()) put(b, e.getKey(), e.getValue());
        return b.build();
    }

    @SuppressWarnings("unchecked")
    private static <T> void put(DataComponentPatch.Builder b, DataComponentType<T> type, Optional<?> value) {
        if (value.isPresent()) b.set(type, (T) value.get()); else b.remove(type);
    }

    public void applyComponents(DataComponentPatch changes) {
        for (Map.Entry<DataComponentType<?>, Optional<?>> e : changes.entries().entrySet()) apply(e.getKey(), e.getValue());
    }

    public void applyComponents(DataComponentMap components) {
        for (DataComponentType<?> type : components.keySet()) apply(type, Optional.ofNullable(components.get(type)));
    }

    @SuppressWarnings("unchecked")
    private <T> void apply(DataComponentType<T> type, Optional<?> value) { set(type, (T) value.orElse(null)); }

    // ---- damage ----

    public boolean isDamageableItem() { return has(DataComponents.MAX_DAMAGE) && !has(DataComponents.UNBREAKABLE) && has(DataComponents.DAMAGE); }

    public boolean isDamaged() { return isDamageableItem() && getDamageValue() > 0; }

    public int getDamageValue() { return Math.max(0, Math.min(getOrDefault(DataComponents.DAMAGE, 0), getMaxDamage())); }

    public void setDamageValue(int damage) { set(DataComponents.DAMAGE, Math.max(0, Math.min(damage, getMaxDamage()))); }

    public int getMaxDamage() { return getOrDefault(DataComponents.MAX_DAMAGE, 0); }

    public boolean nextDamageWillBreak() { return isDamageableItem() && getDamageValue() >= getMaxDamage() - 1; }

    /** Adds damage (Unbreaking may spare it); at max damage the stack breaks and onBreak runs. */
    public void hurtAndBreak(int amount, ServerLevel level, @Nullable ServerPlayer player, Consumer<Item> onBreak) {
        if (!isDamageableItem() || amount <= 0 || player != null && player.hasInfiniteMaterials()) return;
        int unbreaking = net.minecraft.world.item.enchantment.EnchantmentHelper.getItemEnchantmentLevel(
                net.minecraft.world.item.enchantment.Enchantments.UNBREAKING, this);
        int taken = 0;
        // Unbreaking is applied by a fixed rule in this stub: each point of damage is kept with
        // chance 1 in level+1. The game instead lets the enchantments' durability effects change
        // the amount.
        for (int i = 0; i < amount; i++) if (unbreaking <= 0 || level.getRandom().nextInt(unbreaking + 1) == 0) taken++;
        if (taken == 0) return;
        int damage = getDamageValue() + taken;
        setDamageValue(damage);
        if (damage >= getMaxDamage()) {
            Item broken = getItem();
            shrink(1);
            onBreak.accept(broken);
        }
    }

    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        if (entity.level() instanceof ServerLevel sl) {
            // The break callback does nothing in this stub, while the game calls the entity's
            // onEquippedItemBroken for the slot.
            hurtAndBreak(amount, sl, entity instanceof ServerPlayer sp ? sp : null, broken -> {});
        }
    }

    public void hurtAndBreak(int amount, LivingEntity entity, InteractionHand hand) {
        hurtAndBreak(amount, entity, hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    // ---- enchantments ----

    public ItemEnchantments getEnchantments() { return getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY); }

    public boolean isEnchanted() { return !getEnchantments().isEmpty(); }

    public void enchant(Holder<Enchantment> enchantment, int level) {
        // Always writes the ENCHANTMENTS component in this stub, while the game puts an enchanted
        // book's enchantments into STORED_ENCHANTMENTS.
        ItemEnchantments.Mutable m = new ItemEnchantments.Mutable(getEnchantments());
        m.upgrade(enchantment, level);
        set(DataComponents.ENCHANTMENTS, m.toImmutable());
    }

    public boolean supportsEnchantment(Holder<Enchantment> enchantment) { return enchantment.value().isSupportedItem(this); }

    // ---- names and game hooks ----

    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        return custom != null ? custom : getItem().getName(this);
    }

    /**
     * Returns only the stored rarity in this stub, while the game raises an enchanted stack's
     * rarity: common and uncommon become rare, and rare becomes epic.
     */
    public Rarity getRarity() { return getOrDefault(DataComponents.RARITY, Rarity.COMMON); }

    /**
     * In this stub the name has no hover event showing the stack, and a custom name is not set in
     * italics, both of which the game adds.
     */
    public Component getDisplayName() { return Component.literal("[").append(getHoverName()).append("]").withStyle(getRarity().color()); }

    public net.minecraft.world.InteractionResult use(Level level, Player player, InteractionHand hand) { return getItem().use(level, player, hand); }

    public net.minecraft.world.InteractionResult useOn(net.minecraft.world.item.context.UseOnContext ctx) { return getItem().useOn(ctx); }

    public net.minecraft.world.InteractionResult interactLivingEntity(Player player, LivingEntity target, InteractionHand hand) {
        return getItem().interactLivingEntity(this, player, target, hand);
    }

    public boolean isFoil() { return getItem().isFoil(this); }

    public float getDestroySpeed(BlockState state) { return getItem().getDestroySpeed(this, state); }

    public boolean isCorrectToolForDrops(BlockState state) { return getItem().isCorrectToolForDrops(this, state); }

    public boolean mineBlock(Level level, BlockState state, BlockPos pos, Player player) { return getItem().mineBlock(this, level, state, pos, player); }

    public void inventoryTick(Level level, net.minecraft.world.entity.Entity entity, @Nullable EquipmentSlot slot) {
        if (level instanceof ServerLevel sl) getItem().inventoryTick(this, sl, entity, slot);
    }

    /**
     * Ignores amount in this stub, while the game also adds amount to the player's crafted-item
     * statistic.
     */
    public void onCraftedBy(Player player, int amount) { getItem().onCraftedBy(this, player); }

    public int getUseDuration(LivingEntity user) { return getItem().getUseDuration(this, user); }

    public boolean releaseUsing(Level level, LivingEntity user, int remaining) { return getItem().releaseUsing(this, level, user, remaining); }

    public ItemStack finishUsingItem(Level level, LivingEntity user) { return getItem().finishUsingItem(this, level, user); }

    public void hurtEnemy(LivingEntity target, LivingEntity attacker) { getItem().hurtEnemy(this, target, attacker); }

    public void postHurtEnemy(LivingEntity target, LivingEntity attacker) { getItem().postHurtEnemy(this, target, attacker); }

    /** Name, the item's own lines, enchantments, then what ItemTooltipEvent listeners add. */
    public List<Component> getTooltipLines(Item.TooltipContext context, @Nullable Player player, TooltipFlag flag) {
        List<Component> lines = new java.util.ArrayList<>();
        if (isEmpty()) return lines;
        TooltipDisplay display = getOrDefault(DataComponents.TOOLTIP_DISPLAY, TooltipDisplay.DEFAULT);
        if (display.hideTooltip()) return lines;
        lines.add(getHoverName().copy().withStyle(getRarity().color()));
        getItem().appendHoverText(this, context, display, lines::add, flag);
        ItemEnchantments stored = get(DataComponents.STORED_ENCHANTMENTS);
        for (ItemEnchantments e : stored == null ? List.of(getEnchantments()) : List.of(stored, getEnchantments())) {
            for (var entry : e.entrySet()) lines.add(Enchantment.getFullname(entry.getKey(), entry.getIntValue()));
        }
        // The game's tooltip has more lines than this stub builds, such as attribute modifiers
        // and, with advanced tooltips, the item's id.
        if (flag.isAdvanced() && isDamaged()) lines.add(Component.translatable("item.durability", getMaxDamage() - getDamageValue(), getMaxDamage()));
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.ItemTooltipEvent(this, player, lines, flag, context));
        return lines;
    }

    public boolean canPerformAction(net.neoforged.neoforge.common.ItemAbility action) { return getItem().canPerformAction(this, action); }

    // ---- comparisons ----

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.is(b.getItem()); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) return false;
        return a.isEmpty() && b.isEmpty() || a.patch.equals(b.patch);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        if (a == b) return true;
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    @Override public String toString() { return getCount() + " " + getItem(); }
}
