// Stand-in for Minecraft's ToolMaterial: durability, speed, damage and repair tag of a tool tier.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.BlockTags;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.component.Weapon;
import net.minecraft.world.item.enchantment.Enchantable;
import net.minecraft.world.item.enchantment.Repairable;
import net.minecraft.world.level.block.Block;

public record ToolMaterial(TagKey<Block> incorrectBlocksForDrops, int durability, float speed, float attackDamageBonus, int enchantmentValue, TagKey<Item> repairItems) {
    public static final ToolMaterial WOOD = new ToolMaterial(BlockTags.INCORRECT_FOR_WOODEN_TOOL, 59, 2.0F, 0.0F, 15, materials("wooden"));
    public static final ToolMaterial STONE = new ToolMaterial(BlockTags.INCORRECT_FOR_STONE_TOOL, 131, 4.0F, 1.0F, 5, materials("stone"));
    public static final ToolMaterial IRON = new ToolMaterial(BlockTags.INCORRECT_FOR_IRON_TOOL, 250, 6.0F, 2.0F, 14, materials("iron"));
    public static final ToolMaterial DIAMOND = new ToolMaterial(BlockTags.INCORRECT_FOR_DIAMOND_TOOL, 1561, 8.0F, 3.0F, 10, materials("diamond"));
    public static final ToolMaterial GOLD = new ToolMaterial(BlockTags.INCORRECT_FOR_GOLD_TOOL, 32, 12.0F, 0.0F, 22, materials("gold"));
    public static final ToolMaterial NETHERITE = new ToolMaterial(BlockTags.INCORRECT_FOR_NETHERITE_TOOL, 2031, 9.0F, 4.0F, 15, materials("netherite"));

    private static TagKey<Item> materials(String name) { return TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name + "_tool_materials")); }

    private Item.Properties applyCommon(Item.Properties p) {
        HolderGetter<Item> items = BuiltInRegistries.acquireBootstrapRegistrationLookup(BuiltInRegistries.ITEM);
        return p.durability(durability).component(DataComponents.REPAIRABLE, new Repairable(items.getOrThrow(repairItems)))
                .component(DataComponents.ENCHANTABLE, new Enchantable(enchantmentValue));
    }

    public Item.Properties applyToolProperties(Item.Properties p, TagKey<Block> mineable, float attackDamage, float attackSpeed, float disableBlockingSeconds) {
        HolderGetter<Block> blocks = BuiltInRegistries.acquireBootstrapRegistrationLookup(BuiltInRegistries.BLOCK);
        return applyCommon(p).component(DataComponents.TOOL, new Tool(List.of(
                        Tool.Rule.deniesDrops(blocks.getOrThrow(incorrectBlocksForDrops)),
                        Tool.Rule.minesAndDrops(blocks.getOrThrow(mineable), speed)), 1.0F, 1, true))
                .component(DataComponents.ATTRIBUTE_MODIFIERS, new ItemAttributeModifiers(attackDamage + attackDamageBonus, attackSpeed, 0, 0, 0))
                .component(DataComponents.WEAPON, new Weapon(2, disableBlockingSeconds));
    }

    public Item.Properties applySwordProperties(Item.Properties p, float attackDamage, float attackSpeed) {
        HolderGetter<Block> blocks = BuiltInRegistries.acquireBootstrapRegistrationLookup(BuiltInRegistries.BLOCK);
        // Swords get only the cobweb and sword-efficient rules here; Minecraft's version also has
        // a rule giving its sword-instant-mine block tag maximum speed.
        return applyCommon(p).component(DataComponents.TOOL, new Tool(List.of(
                        Tool.Rule.minesAndDrops(net.minecraft.core.HolderSet.direct(net.minecraft.world.level.block.Blocks.COBWEB.builtInRegistryHolder()), 15.0F),
                        Tool.Rule.overrideSpeed(blocks.getOrThrow(BlockTags.SWORD_EFFICIENT), 1.5F)), 1.0F, 2, false))
                .component(DataComponents.ATTRIBUTE_MODIFIERS, new ItemAttributeModifiers(attackDamage + attackDamageBonus, attackSpeed, 0, 0, 0))
                .component(DataComponents.WEAPON, new Weapon(1, 0));
    }
}
