// Stand-in for Minecraft's Weapon component: durability used per hit.
package net.minecraft.world.item.component;

public record Weapon(int itemDamagePerAttack, float disableBlockingForSeconds) {}
