// Stand-in for Minecraft's Shearable: a mob that shears can shear.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;

public interface Shearable {
    void shear(ServerLevel level, SoundSource source, ItemStack shears);

    boolean readyForShearing();
}
