// Stand-in for Minecraft's OwnableEntity: something with an owner.
package net.minecraft.world.entity;

public interface OwnableEntity {
    LivingEntity getOwner();
}
