// Stand-in for Minecraft's Containers: spills items into the world as item entities.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    private Containers() {}

    public static void dropContents(Level level, BlockPos pos, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack s = container.getItem(i);
            // The dropped stack leaves the container, as in the game.
            if (!s.isEmpty()) dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), s);
        }
    }

    public static void dropContents(Level level, BlockPos pos, Iterable<ItemStack> stacks) {
        for (ItemStack s : stacks) if (!s.isEmpty()) dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), s.copy());
    }

    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        while (!stack.isEmpty()) {
            // Drops every piece at the block centre with no random offset or motion, split into
            // full max-size stacks. Minecraft scatters pieces of 10 to 30 items with random
            // velocity.
            ItemEntity e = new ItemEntity(level, Math.floor(x) + 0.5, Math.floor(y) + 0.5, Math.floor(z) + 0.5, stack.split(Math.max(1, Math.min(stack.getCount(), stack.getMaxStackSize()))));
            level.addFreshEntity(e);
        }
    }
}
