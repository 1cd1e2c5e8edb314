package com.telranix.nova;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.TntBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

/**
 * Nova explosions: every affected block is removed, its drops and any container
 * contents are merged and dropped at the explosion center. The entity that
 * triggered the explosion through {@link #explode} takes no damage from it.
 */
@EventBusSubscriber(modid = "telranix")
public final class NovaExplosions {

    /**
     * Holds the entity that onDamage spares, set only while explode() runs on this thread and
     * cleared when it returns.
     */
    private static final ThreadLocal<Entity> SPARED = new ThreadLocal<>();
    /**
     * Marks explosions started through explode() as Nova, whatever their source entity, for the
     * length of the level.explode call.
     */
    private static final ThreadLocal<Boolean> ACTIVE = ThreadLocal.withInitial(() -> false);

    private NovaExplosions() {}

    public static void explode(ServerLevel level, Entity spared, double x, double y, double z, float power) {
        SPARED.set(spared);
        ACTIVE.set(true);
        try {
            level.explode(spared, x, y, z, power, Level.ExplosionInteraction.TNT);
        } finally {
            SPARED.remove();
            ACTIVE.set(false);
        }
    }

    private static boolean isNova(ExplosionEvent event) {
        if (ACTIVE.get()) return true;
        // A primed Nova block also counts as a Nova explosion.
        return event.getExplosion().getDirectSourceEntity() instanceof PrimedTnt tnt
                && tnt.getBlockState().getBlock() instanceof NovaBlock;
    }

    // Consume affected blocks outright: collect their drops and container
    // contents and drop everything at the explosion center.
    @SubscribeEvent
    public static void onDetonate(ExplosionEvent.Detonate event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!isNova(event)) return;

        List<ItemStack> drops = new ArrayList<>();
        for (BlockPos pos : event.getAffectedBlocks()) {
            BlockState state = level.getBlockState(pos);
            // Skipped blocks stay non-air, so the line below keeps them in the affected list for
            // the regular explosion handling.
            if (state.isAir() || state.getBlock() instanceof NovaBlock
                || state.getBlock() instanceof TntBlock) continue;
            BlockEntity be = level.getBlockEntity(pos);
            List<ItemStack> blockDrops = Block.getDrops(state, level, pos, be);
            // A block whose own drop carries its contents (a shulker box) keeps them in that drop.
            boolean packed = blockDrops.stream().anyMatch(d -> !d.getOrDefault(DataComponents.CONTAINER,
                    ItemContainerContents.EMPTY).equals(ItemContainerContents.EMPTY));
            for (ItemStack drop : blockDrops) merge(drops, drop);
            if (be instanceof Container c) {
                // Each slot is emptied before the block is removed, into the merged drops unless
                // the block's drop already holds it.
                for (int i = 0; i < c.getContainerSize(); i++) {
                    ItemStack taken = c.removeItemNoUpdate(i);
                    if (!packed) merge(drops, taken);
                }
            }
            // Flag 3 notifies neighbours and sends the change to clients.
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
        // Removes every cleared position so the regular handling does not process it again, and
        // keeps the skipped TNT and Nova blocks.
        event.getAffectedBlocks().removeIf(p -> level.getBlockState(p).isAir());

        Vec3 c = event.getExplosion().center();
        for (ItemStack drop : drops) Containers.dropItemStack(level, c.x, c.y, c.z, drop);
    }

    // Merge loot into existing stacks so the drop is a handful of items,
    // not one entity per block.
    private static void merge(List<ItemStack> drops, ItemStack stack) {
        // Empty stacks, such as empty container slots, add nothing.
        if (stack.isEmpty()) return;
        for (ItemStack existing : drops) {
            if (ItemStack.isSameItemSameComponents(existing, stack)
                    && existing.getCount() < existing.getMaxStackSize()) {
                // For example, an existing stack of 60 (max 64) and an incoming 10 gives move = 4:
                // the existing stack becomes 64, and 6 go on to later stacks.
                int move = Math.min(stack.getCount(), existing.getMaxStackSize() - existing.getCount());
                existing.grow(move);
                stack.shrink(move);
                if (stack.isEmpty()) return;
            }
        }
        // Any remainder becomes a new stack.
        drops.add(stack.copy());
    }

    @SubscribeEvent
    public static void onDamage(LivingIncomingDamageEvent event) {
        Entity spared = SPARED.get();
        // Cancels all damage to the spared entity, not just blast damage, but only during an
        // explode() call on this thread.
        if (spared != null && event.getEntity() == spared) event.setCanceled(true);
    }
}
