// Stand-in for Minecraft's ServerPlayerGameMode: what a player does to the world (use items, use them on
// blocks, left-click and break blocks, interact with entities), with the events the host posts at each step.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

public class ServerPlayerGameMode {
    private final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) { this.player = player; }

    /** Right-click with an item in the air: RightClickItem, then the item's use. */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        if (player.isSpectator() || stack.isEmpty() || player.getCooldowns().isOnCooldown(stack)) return InteractionResult.PASS;
        PlayerInteractEvent.RightClickItem event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand));
        if (event.isCanceled()) return event.getCancellationResult();
        int count = stack.getCount();
        InteractionResult result = stack.use(level, player, hand);
        ItemStack held = player.getItemInHand(hand);
        if (player.isCreative() && held == stack) stack.setCount(count);
        else if (held.isEmpty() && held != ItemStack.EMPTY) player.setItemInHand(hand, ItemStack.EMPTY);
        return result;
    }

    /** Right-click on a block: RightClickBlock, then the block's use (with, then without the item), then the item's useOn. */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        BlockState state = level.getBlockState(pos);
        // Only cancellation is read from this event here; NeoForge also honours its separate
        // use-block and use-item choices, which this stub ignores.
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit));
        if (event.isCanceled()) return event.getCancellationResult();
        // A spectator always gets PASS here, where Minecraft lets a spectator open a block's menu.
        if (player.isSpectator()) return InteractionResult.PASS;
        boolean bypass = player.isShiftKeyDown() && (!player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty());
        if (!bypass) {
            InteractionResult result = state.useItemOn(stack, level, player, hand, hit);
            if (result.consumesAction()) return result;
            if (result == InteractionResult.TRY_WITH_EMPTY_HAND && hand == InteractionHand.MAIN_HAND) {
                InteractionResult plain = state.useWithoutItem(level, player, hit);
                if (plain.consumesAction()) return plain;
            }
        }
        if (stack.isEmpty() || player.getCooldowns().isOnCooldown(stack)) return InteractionResult.PASS;
        int count = stack.getCount();
        BlockPos[] spots = {pos, pos.relative(hit.getDirection())};
        BlockState[] before = {level.getBlockState(spots[0]), level.getBlockState(spots[1])};
        boolean blockItem = stack.getItem() instanceof BlockItem;
        InteractionResult result = stack.useOn(new UseOnContext(player, hand, hit));
        if (player.isCreative()) stack.setCount(count);
        // At most one EntityPlaceEvent fires here, for the first changed spot of the clicked and
        // the adjacent one, and a cancel restores only that spot; NeoForge reports multi-block
        // placements through EntityMultiPlaceEvent.
        if (blockItem && result.consumesAction()) {
            for (int i = 0; i < 2; i++) {
                BlockState placed = level.getBlockState(spots[i]);
                if (placed == before[i]) continue;
                BlockEvent.EntityPlaceEvent place = NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, spots[i], placed, state, player));
                if (place.isCanceled()) {
                    level.setBlock(spots[i], before[i], Block.UPDATE_ALL);
                    stack.setCount(count);
                    return InteractionResult.FAIL;
                }
                break;
            }
        }
        return result;
    }

    /** Left-click on a block (the start of digging): LeftClickBlock; creative breaks at once. */
    public void startDestroyBlock(BlockPos pos, Direction face) {
        PlayerInteractEvent.LeftClickBlock event = NeoForge.EVENT_BUS.post(
                new PlayerInteractEvent.LeftClickBlock(player, pos, face, PlayerInteractEvent.LeftClickBlock.Action.START));
        // No digging progress is kept for other game modes, unlike Minecraft, so outside creative
        // only a direct destroyBlock call breaks a block.
        if (!event.isCanceled() && player.isCreative()) destroyBlock(pos);
    }

    /** Breaks a block as this player: BreakBlockEvent (cancel keeps it), removal, then drops through BlockDropsEvent. */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.level();
        BlockState state = level.getBlockState(pos);
        // No adventure-mode or operator-only block checks are made here, unlike Minecraft.
        if (state.isAir() || player.isSpectator()) return false;
        if (NeoForge.EVENT_BUS.post(new BreakBlockEvent(level, pos, state, player)).isCanceled()) return false;
        BlockEntity be = level.getBlockEntity(pos);
        Block block = state.getBlock();
        BlockState broken = block.playerWillDestroy(level, pos, state, player);
        if (player.isCreative()) {
            level.removeBlock(pos, false);
            return true;
        }
        ItemStack tool = player.getMainHandItem();
        ItemStack used = tool.copy();
        boolean harvest = player.hasCorrectToolForDrops(broken);
        tool.mineBlock(level, broken, pos, player);
        // Drops are spawned directly, skipping the mined-block stat and food exhaustion that
        // Minecraft's playerDestroy adds.
        if (level.removeBlock(pos, false) && harvest) dropResources(level, pos, broken, be, used);
        return true;
    }

    private void dropResources(ServerLevel level, BlockPos pos, BlockState state, BlockEntity be, ItemStack tool) {
        List<ItemEntity> drops = new ArrayList<>();
        for (ItemStack drop : Block.getDrops(state, level, pos, be, player, tool)) {
            if (drop.isEmpty()) continue;
            ItemEntity item = new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, drop);
            item.setDefaultPickUpDelay();
            drops.add(item);
        }
        BlockDropsEvent event = NeoForge.EVENT_BUS.post(new BlockDropsEvent(level, pos, state, be, drops, player, tool));
        if (!event.isCanceled()) event.getDrops().forEach(level::addFreshEntity);
    }

    /** Right-click on an entity: EntityInteract (cancel answers for it), then the entity's and the item's own interaction. */
    public InteractionResult interact(Entity target, InteractionHand hand) {
        if (player.isSpectator()) return InteractionResult.PASS;
        PlayerInteractEvent.EntityInteract event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, hand, target));
        if (event.isCanceled()) return event.getCancellationResult();
        ItemStack stack = player.getItemInHand(hand);
        int count = stack.getCount();
        InteractionResult result = player.interactOn(target, hand);
        if (player.isCreative()) stack.setCount(count);
        else if (stack.isEmpty() && player.getItemInHand(hand) == stack) player.setItemInHand(hand, ItemStack.EMPTY);
        return result;
    }
}
