// Stand-in for Minecraft's ItemAttributeModifiers: the plain combat numbers an item adds while held or worn.
package net.minecraft.world.item.component;

public record ItemAttributeModifiers(double attackDamage, double attackSpeed, double armor, double armorToughness, double knockbackResistance) {
    public static final ItemAttributeModifiers EMPTY = new ItemAttributeModifiers(0, 0, 0, 0, 0);
}
