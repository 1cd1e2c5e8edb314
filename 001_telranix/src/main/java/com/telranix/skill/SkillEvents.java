package com.telranix.skill;

import com.telranix.Config;
import com.telranix.fishing.InstantRodItem;
import com.telranix.item.AreaHelper;
import com.telranix.item.MatterTool;
import com.telranix.item.MatterToolItem;
import com.telranix.registry.ModAttachments;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Prediction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * All skill gameplay hooks on the NeoForge event bus.
 *
 * <p>Block changes are handled on the server level only. XP is delivered to
 * the breaking player.
 */
@EventBusSubscriber(modid = "telranix")
public final class SkillEvents {
    /** Set while an area/tree break is in progress, so its own breaks don't trigger further area breaks. */
    private static boolean areaBreaking;

    private SkillEvents() {
    }

    // ===== Placed-block registry (anti-farming) =====

    public static boolean isPlaced(ServerLevel level, BlockPos pos) {
        // With tracking off, every block counts as natural.
        if (!Config.TRACK_PLACED_BLOCKS.get()) return false;
        // Per-chunk attachment; chunks without any placed blocks carry no data.
        LevelChunk chunk = level.getChunkAt(pos);
        return chunk.hasData(ModAttachments.PLACED_BLOCKS)
                && chunk.getData(ModAttachments.PLACED_BLOCKS).contains(pos);
    }

    private static void setPlaced(ServerLevel level, BlockPos pos, boolean placed) {
        LevelChunk chunk = level.getChunkAt(pos);
        if (placed) {
            // getData creates the attachment if it is absent. The chunk is marked unsaved only
            // when the set actually changed.
            if (chunk.getData(ModAttachments.PLACED_BLOCKS).add(pos)) {
                chunk.markUnsaved();
            }
        } else if (chunk.hasData(ModAttachments.PLACED_BLOCKS)
                && chunk.getData(ModAttachments.PLACED_BLOCKS).remove(pos)) {
            chunk.markUnsaved();
        }
    }

    /**
     * LOWEST priority: runs after other handlers, so placements cancelled
     * elsewhere are not recorded.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!Config.TRACK_PLACED_BLOCKS.get()) return;
        // Only placements by an entity are recorded.
        if (event.getEntity() == null) return;
        setPlaced(level, event.getPos(), true);
    }

    // ===== Ability ready + activation =====

    /** Right-clicking with a skill tool in the main hand readies its ability. */
    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof ServerPlayer player)) return;
        // Only the main hand triggers readying.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        ToolKind kind = ToolKind.of(event.getItemStack());
        if (kind == null || kind == ToolKind.FIST) return; // bare fist never readies
        AbilityManager.ready(player);
    }

    /** Left-clicking a block with a readied tool activates that tool's ability. */
    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof ServerPlayer player)) return;
        // Only the start of a click counts, so holding the button does not keep retrying
        // activation.
        if (event.getAction() != PlayerInteractEvent.LeftClickBlock.Action.START) return;
        PlayerSkills data = SkillManager.skills(player);
        if (data.readied == null) return;
        BlockState state = event.getLevel().getBlockState(event.getPos());
        switch (data.readied) {
            case PICKAXE -> {
                if (state.is(BlockTags.MINEABLE_WITH_PICKAXE)) {
                    AbilityManager.tryActivate(player, Ability.SUPER_BREAKER);
                }
            }
            case AXE -> {
                if (state.is(BlockTags.LOGS)) {
                    AbilityManager.tryActivate(player, Ability.TREE_FELLER);
                }
            }
            case SHOVEL -> {
                if (state.is(BlockTags.MINEABLE_WITH_SHOVEL)) {
                    AbilityManager.tryActivate(player, Ability.GIGA_DRILL_BREAKER);
                }
            }
            // Hoe and fist abilities activate on any block, unlike the tool abilities above.
            case HOE -> AbilityManager.tryActivate(player, Ability.GREEN_TERRA);
            case FIST -> AbilityManager.tryActivate(player, Ability.BERSERK);
            default -> {
            }
        }
    }

    // ===== Mining speed multipliers =====

    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        Ability active = AbilityManager.active(event.getEntity());
        if (active == null) return;
        var state = event.getState();
        ToolKind held = ToolKind.of(event.getEntity().getMainHandItem());
        float speed = event.getNewSpeed();
        switch (active) {
            case SUPER_BREAKER -> {
                if (held == ToolKind.PICKAXE && state.is(BlockTags.MINEABLE_WITH_PICKAXE)) {
                    speed *= 3.0F;
                }
            }
            case GIGA_DRILL_BREAKER -> {
                if (held == ToolKind.SHOVEL && state.is(BlockTags.MINEABLE_WITH_SHOVEL)) {
                    speed *= 3.0F;
                }
            }
            // Berserk: bare fists dig shovel-mineable blocks much faster.
            case BERSERK -> {
                if (held == ToolKind.FIST && state.is(BlockTags.MINEABLE_WITH_SHOVEL)) {
                    speed *= 10.0F;
                }
            }
            default -> {
            }
        }
        // The multiplier applies to the speed left by earlier handlers, so other modifiers stack
        // with it.
        event.setNewSpeed(speed);
    }

    // ===== Block break: XP, AoE tools, tree feller =====

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBreak(BreakBlockEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        BlockPos pos = event.getPos();
        BlockState state = event.getState();

        // Snapshot whether this counts as natural; only natural blocks earn
        // XP and the drop bonuses. Mature crops count even when placed.
        boolean placed = isPlaced(level, pos);
        // The flag is cleared on break, so whatever later grows or spawns at this spot counts as
        // natural again.
        if (placed) setPlaced(level, pos, false);
        // A mature crop counts as natural even when placed, so replanted farms still earn XP and
        // herbalism bonuses.
        boolean natural = !placed || GatherRules.isMatureCrop(state);
        // Snapshot read by onDrops for the same position. It is stored before the creative return,
        // and onServerTick clears it every tick so it never outlives the break.
        NATURAL.put(new PosKey(level.dimension(), pos.asLong()), natural);
        // Creative players earn no XP and trigger no mechanics.
        if (player.isCreative()) return;
        GatherRules.Gain gain = GatherRules.classify(state, player);
        if (gain != null && natural) {
            SkillManager.addXp(player, gain.skill(), gain.xp());
        }

        // ----- Mechanics -----
        if (areaBreaking) return; // recursion guard for AoE breaks

        if (state.is(BlockTags.LOGS)
                && AbilityManager.isActive(player, Ability.TREE_FELLER)
                && ToolKind.of(player.getMainHandItem()) == ToolKind.AXE) {
            fellTree(player, level, pos);
        } else if (player.getMainHandItem().getItem() instanceof MatterTool) {
            areaMine(player, level, pos, state);
        }
    }

    private static void fellTree(ServerPlayer player, ServerLevel level, BlockPos start) {
        int max = Config.TREE_FELLER_MAX_BLOCKS.get();
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        List<BlockPos> logs = new ArrayList<>();
        seen.add(start);
        queue.add(start);
        // Breadth-first search over all 26 neighbours, so diagonal branches join the tree. The
        // start log is in seen but not in logs, since it is already being broken.
        while (!queue.isEmpty() && logs.size() < max) {
            BlockPos cur = queue.poll();
            // betweenClosed yields one reused mutable position, so it is copied with immutable()
            // before being stored.
            for (BlockPos next : BlockPos.betweenClosed(cur.offset(-1, -1, -1), cur.offset(1, 1, 1))) {
                if (logs.size() >= max) break;
                BlockPos imm = next.immutable();
                if (seen.add(imm) && level.getBlockState(imm).is(BlockTags.LOGS)) {
                    logs.add(imm);
                    queue.add(imm);
                }
            }
        }
        // Tell the player when the tree exceeded the limit.
        if (logs.size() >= max) {
            player.sendSystemMessage(
                    Component.translatable("message.telranix.tree_too_big")
                            .withStyle(ChatFormatting.RED), true);
        }
        breakAll(player, logs, ToolKind.AXE);
    }

    /**
     * Breaks the square around the center block on the plane of the hit face.
     * The radius is the usable charge plus the tool's base radius.
     */
    private static void areaMine(ServerPlayer player, ServerLevel level, BlockPos center, BlockState centerState) {
        ItemStack stack = player.getMainHandItem();
        int usable = AreaHelper.usableCharge(player, stack); // level-gated
        // Sneaking disables the base radius.
        int base = (stack.getItem() instanceof MatterToolItem matterTool && !player.isShiftKeyDown())
                ? matterTool.baseRadius() : 0;
        // Example: usable charge 2 with base radius 1 gives radius 3, a 7x7 square, i.e. 48
        // positions around the centre.
        int radius = usable + base;
        if (usable <= 0 && base <= 0) {
            // Only say why when the item holds charge the player can't use yet.
            MatterTool mt = (MatterTool) stack.getItem();
            if (mt.getCharge(stack) > 0 && !player.isShiftKeyDown()) {
                player.sendSystemMessage(
                        Component.translatable("message.telranix.charge_locked",
                                mt.skill().displayName(),
                                MatterTool.levelForCharge(1))
                                .withStyle(ChatFormatting.RED), true);
            }
            return;
        }
        // A destroy speed of 1.0 or less means the held item gives no speed bonus on the centre
        // block, so no area break happens.
        if (stack.getDestroySpeed(centerState) <= 1.0F) return;

        HitResult hit = player.pick(player.blockInteractionRange(), 1.0F, false);
        // If the ray misses a block, the face is taken as the one pointing back toward the player
        // along the look direction.
        Direction face = (hit instanceof BlockHitResult bhr && hit.getType() == HitResult.Type.BLOCK)
                ? bhr.getDirection()
                : Direction.getApproximateNearest(player.getLookAngle()).getOpposite();

        List<BlockPos> targets = new ArrayList<>();
        for (int a = -radius; a <= radius; a++) {
            for (int b = -radius; b <= radius; b++) {
                if (a == 0 && b == 0) continue;
                // The square lies in the plane of the hit face. An X face varies Y and Z, a Y face
                // varies X and Z, and a Z face varies X and Y.
                BlockPos p = switch (face.getAxis()) {
                    case X -> center.offset(0, a, b);
                    case Y -> center.offset(a, 0, b);
                    case Z -> center.offset(a, b, 0);
                };
                BlockState s = level.getBlockState(p);
                // Air and unbreakable blocks (negative destroy speed) are skipped.
                if (s.isAir() || s.getDestroySpeed(level, p) < 0) continue;
                // Only what the current item can actually mine.
                if (stack.getDestroySpeed(s) <= 1.0F) continue;
                targets.add(p);
            }
        }
        breakAll(player, targets, ToolKind.of(stack));
    }

    private static void breakAll(ServerPlayer player, List<BlockPos> positions, ToolKind requiredTool) {
        // The flag is reset in finally so an exception mid-loop cannot leave area mechanics
        // disabled for the rest of the session.
        areaBreaking = true;
        try {
            for (BlockPos p : positions) {
                // Stop once the held tool no longer matches; re-checked before every block.
                if (ToolKind.of(player.getMainHandItem()) != requiredTool) break;
                // Full vanilla break (drops, events, tool damage).
                player.gameMode.destroyBlock(p);
            }
        } finally {
            areaBreaking = false;
        }
    }

    // ===== Drop multipliers: double drops + treasure + replant =====

    // Identity: dimension + packed pos. Stale entries are cleared every
    // server tick by onServerTick.
    private record PosKey(ResourceKey<Level> dim, long pos) {
    }

    private static final Map<PosKey, Boolean> NATURAL = new HashMap<>();
    private record Replant(ServerLevel level, BlockPos pos, BlockState state) {
    }

    private static final List<Replant> REPLANTS = new ArrayList<>();

    /**
     * Replants are applied on the next server tick, only where the spot is
     * still air and the young crop can survive there.
     */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Breaks that never produced drops leave their snapshots behind; sweep them.
        NATURAL.clear();
        // Replants wait for the next tick because the crop block may still occupy the spot while
        // drops are being collected. The air check then confirms it is gone.
        if (REPLANTS.isEmpty()) return;
        for (Replant r : REPLANTS) {
            if (r.level().getBlockState(r.pos()).isAir()
                    && r.state().canSurvive(r.level(), r.pos())) {
                r.level().setBlock(r.pos(), r.state(), Block.UPDATE_ALL);
            }
        }
        REPLANTS.clear();
    }

    @SubscribeEvent
    public static void onDrops(BlockDropsEvent event) {
        if (!(event.getBreaker() instanceof ServerPlayer player)) return;
        if (player.isCreative()) return;
        ServerLevel level = event.getLevel();
        BlockPos pos = event.getPos();

        Boolean natural = NATURAL.remove(new PosKey(level.dimension(), pos.asLong()));
        // A missing snapshot (e.g. drops from a break that never went through onBreak) counts as
        // natural. Only an explicit false stops the bonuses.
        if (natural != null && !natural) return;
        // A block-entity block yields no double drop / treasure / replant.
        if (event.getBlockEntity() != null) return;
        BlockState state = event.getState();
        GatherRules.Gain gain = GatherRules.classify(state, player);
        if (gain == null) return;
        int lvl = SkillManager.level(player, gain.skill());
        RandomSource random = level.getRandom();

        // Extra-drop count for the post-pass.
        int extra = 0;

        switch (gain.skill()) {
            case MINING -> {
                if (SkillManager.roll(random, SkillManager.chance(lvl, 1000, 1.0))) extra++;
                if (AbilityManager.isActive(player, Ability.SUPER_BREAKER)) extra += 2;
            }
            case WOODCUTTING -> {
                if (SkillManager.roll(random, SkillManager.chance(lvl, 1000, 1.0))) extra++;
            }
            case HERBALISM -> {
                boolean terra = AbilityManager.isActive(player, Ability.GREEN_TERRA);
                if (SkillManager.roll(random, SkillManager.chance(lvl, 1000, 1.0))) extra++;
                if (terra) extra += 2;
                // Replant: always under Green Terra, otherwise by a level-based chance.
                if (GatherRules.isMatureCrop(state)
                        && (terra || SkillManager.roll(random, SkillManager.chance(lvl, 1000, 0.5)))) {
                    tryReplant(level, pos, state, event.getDrops());
                }
            }
            case EXCAVATION -> {
                boolean giga = AbilityManager.isActive(player, Ability.GIGA_DRILL_BREAKER);
                // Example: with no level contribution the chance is 0.005; under Giga Drill
                // Breaker it becomes 0.015.
                double chance = 0.005 + SkillManager.chance(lvl, 1000, 0.05);
                // Giga Drill Breaker triples the treasure chance and adds one extra drop.
                if (giga) {
                    chance *= 3.0;
                    extra++;
                }
                if (SkillManager.roll(random, chance)) {
                    ItemStack treasure = Treasures.roll(Treasures.EXCAVATION, lvl, random);
                    if (!treasure.isEmpty()) {
                        // The treasure joins the drop list before the duplication pass, so extra
                        // drops copy it too.
                        event.getDrops().add(newDrop(level, pos, treasure));
                        player.sendSystemMessage(
                                Component.translatable("message.telranix.treasure", treasure.getHoverName())
                                        .withStyle(ChatFormatting.AQUA), true);
                        SkillManager.addXp(player, Skill.EXCAVATION, 100.0F);
                    }
                }
            }
            default -> {
            }
        }

        if (extra > 0) {
            // Duplicate every drop collected so far, using a copy of each stack.
            List<ItemEntity> originals = new ArrayList<>(event.getDrops());
            for (ItemEntity original : originals) {
                for (int i = 0; i < extra; i++) {
                    ItemEntity copy = new ItemEntity(level, original.getX(), original.getY(), original.getZ(),
                            original.getItem().copy());
                    copy.setDefaultPickUpDelay();
                    event.getDrops().add(copy);
                }
            }
        }
    }

    private static ItemEntity newDrop(ServerLevel level, BlockPos pos, ItemStack stack) {
        ItemEntity drop = new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack);
        drop.setDefaultPickUpDelay();
        return drop;
    }

    /** If the crop's seed is among the drops, consume one and schedule a replant. */
    private static void tryReplant(ServerLevel level, BlockPos pos, BlockState state, List<ItemEntity> drops) {
        BlockState young;
        Block block = state.getBlock();
        if (block instanceof CropBlock crop) {
            young = crop.getStateForAge(0);
        } else if (block instanceof NetherWartBlock) {
            // Nether wart's default state is age 0.
            young = block.defaultBlockState();
        } else {
            return;
        }
        // The clone item is taken to be the crop's seed; without a matching drop nothing is
        // replanted.
        ItemStack seed = state.getCloneItemStack(level, pos, false);
        for (ItemEntity drop : drops) {
            ItemStack s = drop.getItem();
            if (!s.isEmpty() && ItemStack.isSameItem(s, seed)) {
                // Only one seed from the first matching stack is used, and at most one replant is
                // queued per break.
                s.shrink(1);
                drop.setItem(s);
                REPLANTS.add(new Replant(level, pos.immutable(), young));
                return;
            }
        }
    }

    // ===== Fishing =====

    @SubscribeEvent
    public static void onFished(ItemFishedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Instant Rod catches pay a configurable fraction of the regular xp
        // (25 % when the config isn't loaded). Other catches pay in full.
        double scale = InstantRodItem.isInstant(event.getHookEntity())
                ? (Config.loaded() ? Config.INSTANT_ROD_XP_PERCENT.get() : 25) / 100.0
                : 1.0;
        rewardCatch(player, scale);
    }

    /**
     * Shared catch reward: fishing XP plus a level-based treasure chance,
     * scaled by {@code xpScale}.
     */
    public static void rewardCatch(ServerPlayer player, double xpScale) {
        SkillManager.addXp(player, Skill.FISHING, (float) (250.0 * xpScale));
        int lvl = SkillManager.level(player, Skill.FISHING);
        if (SkillManager.roll(player.getRandom(), SkillManager.chance(lvl, 1000, 0.5))) {
            ItemStack treasure = Treasures.roll(Treasures.FISHING, lvl, player.getRandom());
            if (!treasure.isEmpty()) {
                player.sendSystemMessage(
                        Component.translatable("message.telranix.treasure", treasure.getHoverName())
                                .withStyle(ChatFormatting.AQUA), true);
                // Whatever does not fit in the inventory is dropped at the player.
                if (!player.getInventory().add(treasure)) {
                    player.drop(treasure, false, Prediction.SERVER_ONLY);
                }
                SkillManager.addXp(player, Skill.FISHING, (float) (150.0 * xpScale));
            }
        }
    }
}
