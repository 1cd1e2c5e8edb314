// Stand-in for Minecraft's Block: a block type with its states, name, item, drops and placement hooks.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockDropsEvent;

public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_INVISIBLE = 4;
    public static final int UPDATE_IMMEDIATE = 8;
    public static final int UPDATE_KNOWN_SHAPE = 16;
    public static final int UPDATE_SUPPRESS_DROPS = 32;
    public static final int UPDATE_MOVE_BY_PISTON = 64;
    public static final int UPDATE_NONE = 4;
    public static final int UPDATE_ALL = 3;
    public static final int UPDATE_ALL_IMMEDIATE = 11;

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultState;
    private Item item;
    private int itemsSearched = -1;

    public Block(Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> b = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(b);
        stateDefinition = b.create(Block::defaultBlockState, BlockState::new);
        BlockState.link(stateDefinition.getPossibleStates());
        defaultState = stateDefinition.any();
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {}

    public StateDefinition<Block, BlockState> getStateDefinition() { return stateDefinition; }

    protected final void registerDefaultState(BlockState state) { defaultState = state; }

    public final BlockState defaultBlockState() { return defaultState; }

    public Holder<Block> builtInRegistryHolder() { return BuiltInRegistries.BLOCK.wrapAsHolder(this); }

    public String getDescriptionId() {
        return properties.id() == null ? "block.minecraft.air" : properties.id().identifier().toLanguageKey("block");
    }

    public MutableComponent getName() { return Component.translatable(getDescriptionId()); }

    /** The item that places this block (found among the registered block items), or air. */
    @Override
    public Item asItem() {
        if (item == null && itemsSearched != BuiltInRegistries.ITEM.size()) {
            itemsSearched = BuiltInRegistries.ITEM.size();
            for (Item i : BuiltInRegistries.ITEM) if (i instanceof BlockItem bi && bi.getBlock() == this) { item = i; break; }
        }
        return item != null ? item : Items.AIR;
    }

    public float defaultDestroyTime() { return properties.destroyTime; }

    public float getExplosionResistance() { return explosionResistance; }

    public boolean hasDynamicShape() { return false; }

    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext context) { return defaultBlockState(); }

    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {}

    /** Called before a player breaks the block; returns the state that was broken. */
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) { return state; }

    /** After a player broke the block: drops its loot (with the player's tool) when the tool is right for it. */
    public void playerDestroy(Level level, Player player, BlockPos pos, BlockState state, @Nullable BlockEntity be, ItemStack tool) {
        // Minecraft's playerDestroy also awards the block-mined statistic and adds food exhaustion
        // before dropping loot; this stub only drops the loot.
        dropResources(state, level, pos, be, player, tool);
    }

    public void wasExploded(ServerLevel level, BlockPos pos, Explosion explosion) {}

    public boolean dropFromExplosion(Explosion explosion) { return true; }

    /** NeoForge's fire hook: fire, lava or a flint and steel reached this block. */
    public void onCaughtFire(BlockState state, Level level, BlockPos pos, @Nullable Direction face, @Nullable LivingEntity igniter) {}

    /** NeoForge's flammability: how readily fire catches here (blocks that lava ignites: 5). */
    public int getFlammability(BlockState state, BlockGetter level, BlockPos pos, Direction face) { return properties.ignitedByLava ? 5 : 0; }

    /**
     * Here and in getFlammability, this stub returns 5 for any block marked ignitedByLava and 0
     * for every other block. NeoForge instead reads the odds that each block has registered with
     * the fire block.
     */
    public int getFireSpreadSpeed(BlockState state, BlockGetter level, BlockPos pos, Direction face) { return properties.ignitedByLava ? 5 : 0; }

    public boolean isFlammable(BlockState state, BlockGetter level, BlockPos pos, Direction face) { return getFlammability(state, level, pos, face) > 0; }

    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, @Nullable BlockEntity be) {
        return getDrops(state, level, pos, be, null, ItemStack.EMPTY);
    }

    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, @Nullable BlockEntity be, @Nullable Entity breaker, ItemStack tool) {
        LootParams.Builder b = new LootParams.Builder(level)
                .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(pos))
                .withParameter(LootContextParams.TOOL, tool)
                .withOptionalParameter(LootContextParams.THIS_ENTITY, breaker)
                .withOptionalParameter(LootContextParams.BLOCK_ENTITY, be);
        return state.getDrops(b);
    }

    public static void dropResources(BlockState state, Level level, BlockPos pos) { dropResources(state, level, pos, null, null, ItemStack.EMPTY); }

    /** Drops the block's loot as item entities, through NeoForge's BlockDropsEvent (cancel drops nothing). */
    public static void dropResources(BlockState state, Level level, BlockPos pos, @Nullable BlockEntity be, @Nullable Entity breaker, ItemStack tool) {
        if (!(level instanceof ServerLevel sl)) return;
        List<ItemEntity> drops = new ArrayList<>();
        for (ItemStack s : getDrops(state, sl, pos, be, breaker, tool)) {
            if (s.isEmpty()) continue;
            // Each drop spawns at the exact block centre. Minecraft jitters the spawn point within
            // the block and lowers it by half an item's height.
            ItemEntity item = new ItemEntity(sl, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, s);
            item.setDefaultPickUpDelay();
            drops.add(item);
        }
        BlockDropsEvent event = NeoForge.EVENT_BUS.post(new BlockDropsEvent(sl, pos, state, be, drops, breaker, tool));
        if (!event.isCanceled()) event.getDrops().forEach(sl::addFreshEntity);
    }

    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        // Minecraft also skips the drop when the block-drops game rule is off; this stub does not
        // check that rule.
        if (!level.isClientSide() && !stack.isEmpty()) Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack);
    }

    @Override
    public String toString() { return "Block{" + (properties.id() == null ? "?" : properties.id().identifier()) + "}"; }
}
