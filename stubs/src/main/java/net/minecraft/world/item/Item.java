// Stand-in for Minecraft's Item: an item kind with its default components and the hooks items override.
package net.minecraft.world.item;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.CookingFuel;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantable;
import net.minecraft.world.item.enchantment.Repairable;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.providers.number.ints.ContextIntProvider;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;
import org.jetbrains.annotations.Nullable;

public class Item implements net.minecraft.world.level.ItemLike {
    private final DataComponentMap components;
    @Nullable private final Item craftingRemainingItem;
    @Nullable private final ResourceKey<Item> id;
    private final String descriptionId;
    final BaseTool toolKind;

    /** What kind of vanilla tool the properties made (drives hoe tilling and tool actions). */
    public enum BaseTool { NONE, SWORD, PICKAXE, AXE, SHOVEL, HOE, SHEARS }

    public Item(Properties properties) {
        this.components = properties.components.build();
        this.craftingRemainingItem = properties.craftingRemainingItem;
        this.id = properties.id;
        this.descriptionId = properties.descriptionId();
        this.toolKind = properties.toolKind;
    }

    public DataComponentMap components() { return components; }

    public BaseTool toolKind() { return toolKind; }

    public Holder<Item> builtInRegistryHolder() { return BuiltInRegistries.ITEM.wrapAsHolder(this); }

    public String getDescriptionId() { return descriptionId; }

    public Component getName() { return Component.translatable(descriptionId); }

    /**
     * Reads the item's default components and ignores the stack, so an item name set on the stack
     * itself is never seen; the game reads the stack's own components here.
     */
    public Component getName(ItemStack stack) { return components.getOrDefault(DataComponents.ITEM_NAME, getName()); }

    public ItemStack getDefaultInstance() { return new ItemStack(this); }

    @Override public Item asItem() { return this; }

    @Nullable public ItemStackTemplate getCraftingRemainder(ItemStack stack) {
        return craftingRemainingItem == null ? null : new ItemStackTemplate(craftingRemainingItem);
    }

    /** The block the player looks at within reach. */
    protected static net.minecraft.world.phys.BlockHitResult getPlayerPOVHitResult(Level level, Player player, net.minecraft.world.level.ClipContext.Fluid fluid) {
        net.minecraft.world.phys.Vec3 eye = player.getEyePosition();
        net.minecraft.world.phys.Vec3 end = eye.add(player.getLookAngle().scale(player.blockInteractionRange()));
        return level.clip(new net.minecraft.world.level.ClipContext(eye, end, net.minecraft.world.level.ClipContext.Block.OUTLINE, fluid, player));
    }

    // ---- hooks the game calls and items override ----

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Only the equip swap is handled here; the game's use first starts eating or drinking when
        // the stack has a consumable component.
        Equippable eq = stack.get(DataComponents.EQUIPPABLE);
        if (eq != null && eq.swappable()) {
            ItemStack worn = player.getItemBySlot(eq.slot());
            player.setItemSlot(eq.slot(), stack.copy());
            player.setItemInHand(hand, worn.copy());
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    /** A plain item does nothing on a block (the game's hoes, axes and shovels are their own classes). */
    public InteractionResult useOn(UseOnContext ctx) { return InteractionResult.PASS; }

    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) { return InteractionResult.PASS; }

    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, @Nullable EquipmentSlot slot) {}

    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {}

    public boolean isFoil(ItemStack stack) { return stack.isEnchanted(); }

    public boolean isBarVisible(ItemStack stack) { return stack.isDamaged(); }

    /**
     * The game clamps this width to 0..13, but this stub does not: damage 120 on a maximum of 100
     * gives round(13 - 15.6) = -3.
     */
    public int getBarWidth(ItemStack stack) { return Math.round(13.0F - stack.getDamageValue() * 13.0F / stack.getMaxDamage()); }

    public int getBarColor(ItemStack stack) {
        float f = Math.max(0.0F, (stack.getMaxDamage() - (float) stack.getDamageValue()) / stack.getMaxDamage());
        return net.minecraft.util.Mth.hsvToRgb(f / 3.0F, 1.0F, 1.0F);
    }

    public void hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {}

    public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        if (stack.has(DataComponents.WEAPON)) stack.hurtAndBreak(1, attacker, EquipmentSlot.MAINHAND);
    }

    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        Tool tool = stack.get(DataComponents.TOOL);
        if (tool == null) return false;
        if (!level.isClientSide() && state.getDestroySpeed(level, pos) != 0.0F && tool.damagePerBlock() > 0) {
            stack.hurtAndBreak(tool.damagePerBlock(), miner, EquipmentSlot.MAINHAND);
        }
        return true;
    }

    public float getDestroySpeed(ItemStack stack, BlockState state) {
        Tool tool = stack.get(DataComponents.TOOL);
        return tool != null ? tool.getMiningSpeed(state) : 1.0F;
    }

    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        Tool tool = stack.get(DataComponents.TOOL);
        return tool != null && tool.isCorrectForDrops(state);
    }

    public void onCraftedBy(ItemStack stack, Player player) {}

    /** Shields, bows and crossbows stay in use until released (72000 ticks); other plain items have no use time. */
    public int getUseDuration(ItemStack stack, LivingEntity user) { return this == Items.SHIELD || this == Items.BOW || this == Items.CROSSBOW ? 72000 : 0; }

    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity user, int remaining) { return false; }

    /**
     * Returns the stack untouched even for items with a consumable component; the game applies the
     * consumable here and shrinks the stack.
     */
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity user) { return stack; }

    public boolean canPerformAction(ItemInstance stack, ItemAbility action) {
        return switch (toolKind) {
            case AXE -> ItemAbilities.DEFAULT_AXE_ACTIONS.contains(action);
            case HOE -> ItemAbilities.DEFAULT_HOE_ACTIONS.contains(action);
            case SHOVEL -> ItemAbilities.DEFAULT_SHOVEL_ACTIONS.contains(action);
            case PICKAXE -> ItemAbilities.DEFAULT_PICKAXE_ACTIONS.contains(action);
            case SWORD -> ItemAbilities.DEFAULT_SWORD_ACTIONS.contains(action);
            case SHEARS -> ItemAbilities.DEFAULT_SHEARS_ACTIONS.contains(action);
            default -> false;
        };
    }

    @Override public String toString() { return id == null ? "item" : id.identifier().toString(); }

    /** Where tooltips are built: the level's registries, or none. */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};

        @Nullable default Level level() { return null; }

        static TooltipContext of(@Nullable Level level) {
            return level == null ? EMPTY : new TooltipContext() { @Override public Level level() { return level; } };
        }
    }

    /** The builder the registrations fill in. */
    public static class Properties {
        private final DataComponentMap.Builder components = DataComponentMap.builder();
        @Nullable private Item craftingRemainingItem;
        @Nullable ResourceKey<Item> id;
        private boolean blockPrefix;
        BaseTool toolKind = BaseTool.NONE;

        public Properties() {
            // The game's common item defaults also set lore, repair cost and attribute modifiers;
            // items built with this stub's properties lack those defaults.
            components.set(DataComponents.MAX_STACK_SIZE, 64);
            components.set(DataComponents.RARITY, Rarity.COMMON);
            components.set(DataComponents.ENCHANTMENTS, net.minecraft.world.item.enchantment.ItemEnchantments.EMPTY);
            components.set(DataComponents.TOOLTIP_DISPLAY, TooltipDisplay.DEFAULT);
        }

        public Properties setId(ResourceKey<Item> id) { this.id = id; return this; }

        public Properties useBlockDescriptionPrefix() { this.blockPrefix = true; return this; }

        String descriptionId() {
            // Without an id the game throws when the item is built; this stub falls back to a
            // fixed key instead.
            if (id == null) return "item.unregistered";
            return id.identifier().toLanguageKey(blockPrefix ? "block" : "item");
        }

        public <T> Properties component(DataComponentType<T> type, T value) { components.set(type, value); return this; }

        public Properties stacksTo(int max) { return component(DataComponents.MAX_STACK_SIZE, max); }

        public Properties durability(int max) {
            component(DataComponents.MAX_DAMAGE, max);
            component(DataComponents.MAX_STACK_SIZE, 1);
            return component(DataComponents.DAMAGE, 0);
        }

        public Properties craftRemainder(Item item) { this.craftingRemainingItem = item; return this; }

        public Properties rarity(Rarity rarity) { return component(DataComponents.RARITY, rarity); }

        public Properties fireResistant() { return component(DataComponents.DAMAGE_RESISTANT, new net.minecraft.world.item.component.DamageResistant(net.minecraft.tags.DamageTypeTags.IS_FIRE)); }

        public Properties enchantable(int value) { return component(DataComponents.ENCHANTABLE, new Enchantable(value)); }

        public Properties cookingFuel(ResourceKey<ContextIntProvider> burnTime) { return component(DataComponents.COOKING_FUEL, CookingFuel.of(burnTime)); }

        private Properties tool(ToolMaterial material, TagKey<Block> mineable, float attackDamage, float attackSpeed, BaseTool kind) {
            this.toolKind = kind;
            return material.applyToolProperties(this, mineable, attackDamage, attackSpeed, 0.0F);
        }

        public Properties pickaxe(ToolMaterial material, float attackDamage, float attackSpeed) { return tool(material, BlockTags.MINEABLE_WITH_PICKAXE, attackDamage, attackSpeed, BaseTool.PICKAXE); }

        public Properties axe(ToolMaterial material, float attackDamage, float attackSpeed) { return tool(material, BlockTags.MINEABLE_WITH_AXE, attackDamage, attackSpeed, BaseTool.AXE); }

        public Properties shovel(ToolMaterial material, float attackDamage, float attackSpeed) { return tool(material, BlockTags.MINEABLE_WITH_SHOVEL, attackDamage, attackSpeed, BaseTool.SHOVEL); }

        public Properties hoe(ToolMaterial material, float attackDamage, float attackSpeed) { return tool(material, BlockTags.MINEABLE_WITH_HOE, attackDamage, attackSpeed, BaseTool.HOE); }

        public Properties sword(ToolMaterial material, float attackDamage, float attackSpeed) {
            this.toolKind = BaseTool.SWORD;
            return material.applySwordProperties(this, attackDamage, attackSpeed);
        }

        Properties shears() { if (toolKind == BaseTool.NONE) toolKind = BaseTool.SHEARS; return this; }

        public Properties humanoidArmor(ArmorMaterial material, ArmorType type) {
            durability(type.getDurability(material.durability()));
            component(DataComponents.EQUIPPABLE, new Equippable(type.getSlot(), material.assetId(), true));
            component(DataComponents.ATTRIBUTE_MODIFIERS, new ItemAttributeModifiers(0, 0, material.defense().getOrDefault(type, 0), material.toughness(), material.knockbackResistance()));
            component(DataComponents.ENCHANTABLE, new Enchantable(material.enchantmentValue()));
            return component(DataComponents.REPAIRABLE, new Repairable(BuiltInRegistries.acquireBootstrapRegistrationLookup(BuiltInRegistries.ITEM).getOrThrow(material.repairIngredient())));
        }
    }
}
