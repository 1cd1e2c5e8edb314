package com.telranix.item;

import com.telranix.Config;
import com.telranix.registry.ModComponents;
import com.telranix.registry.ModItems;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Creeper Ward: keeps Creepers within {@link Config#WARD_RADIUS_CHUNKS} of its bearer from arming
 * or detonating (or, in terrain-only mode, from breaking blocks). Glints while enabled; right-click
 * toggles it on/off.
 */
@EventBusSubscriber(modid = "telranix")
public class CreeperWardItem extends Item {
    // Players with an *active* (enabled) ward. Purely a server-side cache for the hot paths (per-creeper
    // tick, fuse, explosion); ward state lives on the item. Maintained by the player tick handler
    // so it stays small and self-corrects after logins, toggles, and reloads.
    private static final Set<UUID> WARDED = new HashSet<>();

    public CreeperWardItem(Properties props) {
        super(props);
    }

    /** Whether this ward item is currently enabled (it starts enabled). State is on the item (DISABLED component). */
    public static boolean active(ItemStack stack) {
        // A missing component counts as enabled.
        return !stack.getOrDefault(ModComponents.WARD_DISABLED, false);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The client only reports success; the component is flipped and the cache updated on the
        // server alone.
        if (!(player instanceof ServerPlayer sp)) {
            return InteractionResult.SUCCESS;
        }
        boolean on = !active(stack);
        stack.set(ModComponents.WARD_DISABLED, !on); // toggle on the item itself
        if (on) WARDED.add(sp.getUUID());
        else if (!hasActiveWard(sp)) WARDED.remove(sp.getUUID()); // stay warded while another active ward is carried
        sp.sendSystemMessage(
                Component.translatable("message.telranix.ward.toggle", Component.translatable(on ? "options.on" : "options.off"))
                        .withStyle(on ? ChatFormatting.GREEN : ChatFormatting.GRAY),
                true);
        level.playSound(null, sp.blockPosition(), on ? SoundEvents.BEACON_ACTIVATE : SoundEvents.BEACON_DEACTIVATE,
                SoundSource.PLAYERS, 0.5f, 1.2f);
        return InteractionResult.SUCCESS;
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        return active(stack); // glint only while the ward is on
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, TooltipDisplay display,
                                Consumer<Component> tooltip, TooltipFlag flag) {
        tooltip.accept(Component.translatable("tooltip.telranix.ward.state",
                Component.translatable(active(stack) ? "options.on" : "options.off"))
                .withStyle(ChatFormatting.GREEN));
        // Reflect what the ward actually does — terrain-only vs full explosion prevention (config knob).
        boolean terrain = Config.loaded() && Config.WARD_TERRAIN_ONLY.get();
        // Before the config loads, the tooltip falls back to terrain-only off and a radius of 4
        // chunks.
        int chunks = Config.loaded() ? Config.WARD_RADIUS_CHUNKS.get() : 4;
        tooltip.accept(Component.translatable(terrain ? "tooltip.telranix.ward.terrain" : "tooltip.telranix.ward.prevent", chunks)
                .withStyle(ChatFormatting.GRAY));
        tooltip.accept(Component.translatable("tooltip.telranix.ward.use").withStyle(ChatFormatting.DARK_GRAY));
    }

    /** Whether the player has an active (non-disabled) ward in any accessory/inventory slot. Used to maintain the cache. */
    private static boolean hasActiveWard(Player player) {
        for (ItemStack s : Accessories.carried(player)) {
            if (s.is(ModItems.CREEPER_WARD.get()) && active(s)) return true;
        }
        return false;
    }

    // Wardstone pedestals. Map each ticking pedestal to its last-tick game time; a pedestal that went
    // quiet (mined/unpowered) self-expires within ~2 seconds instead of needing a removal hook.
    // Kept separate from WARDED.
    private static final java.util.Map<net.minecraft.resources.ResourceKey<Level>, java.util.Map<BlockPos, Long>> PEDESTALS = new java.util.HashMap<>();

    /** A wardstone calls this while active to keep its radius warding creepers. */
    public static void pedestalWard(Level level, BlockPos pos) {
        // pos is made immutable because it becomes a map key; refreshing overwrites the last-seen
        // game time.
        PEDESTALS.computeIfAbsent(level.dimension(), k -> new java.util.HashMap<>()).put(pos.immutable(), level.getGameTime());
    }

    /** Whether any active ward (a warded player or a recently refreshed wardstone) covers an (x, z) point. */
    public static boolean isWarded(Level level, double x, double z) {
        // Radius in blocks, compared squared to avoid a square root. For example, 4 chunks gives r
        // = 64 and r2 = 4096. Only x and z are used, so height never matters.
        double r = Config.WARD_RADIUS_CHUNKS.get() * 16.0;
        double r2 = r * r;
        java.util.Map<BlockPos, Long> peds = PEDESTALS.get(level.dimension());
        if (peds != null && !peds.isEmpty()) {
            long now = level.getGameTime();
            // Drop any pedestal that hasn't refreshed in ~2s (or has a future timestamp from a reload).
            peds.values().removeIf(t -> now - t > 40 || t > now);
            for (BlockPos pos : peds.keySet()) {
                // Measured from the pedestal block's centre.
                double dx = pos.getX() + 0.5 - x;
                double dz = pos.getZ() + 0.5 - z;
                if (dx * dx + dz * dz <= r2) return true;
            }
        }
        if (WARDED.isEmpty()) return false;
        for (Player p : level.players()) {
            // Only players in this level count; spectators never ward even when cached.
            if (!WARDED.contains(p.getUUID()) || p.isSpectator()) continue;
            double dx = p.getX() - x;
            double dz = p.getZ() - z;
            if (dx * dx + dz * dz <= r2) return true;
        }
        return false;
    }

    /** Keeps the warded-player cache in sync (adds players carrying an active ward, removes those that no longer do). */
    @SubscribeEvent
    public static void onPlayerTick(net.neoforged.neoforge.event.tick.PlayerTickEvent.Post event) {
        // Runs once per 20 ticks, so the cache can lag up to a second behind picking up, dropping
        // or toggling a ward.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.tickCount % 20 != 0) return;
        if (hasActiveWard(player)) {
            WARDED.add(player.getUUID());
        } else {
            WARDED.remove(player.getUUID());
        }
    }

    @SubscribeEvent
    public static void onLogout(net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent event) {
        WARDED.remove(event.getEntity().getUUID());
    }

    /**
     * Stops a warded creeper from starting or holding its fuse: while ignited, the swell direction is
     * reset to shrink the swell back to idle. Skipped entirely in terrain-only mode, where the explosion
     * itself is not prevented so the creeper is left alone.
     */
    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Pre event) {
        // Creepers are ignored when terrain-only mode is on.
        if (!(event.getEntity() instanceof Creeper creeper) || WARDED.isEmpty() || Config.WARD_TERRAIN_ONLY.get()) return;
        if (!(creeper.level() instanceof ServerLevel level)) return;
        // Swell direction > 0 only while ignited; once guarded, reverse so it deflates back to idle.
        if (creeper.getSwellDir() > 0 && isWarded(level, creeper.getX(), creeper.getZ())) {
            creeper.setSwellDir(-1);
        }
    }

    /** Cancels a creeper explosion that starts inside the ward bubble (not in terrain-only mode). */
    @SubscribeEvent
    public static void onExplosionStart(net.neoforged.neoforge.event.level.ExplosionEvent.Start event) {
        // Full prevention only applies in the default mode; in terrain-only mode the creeper blasts
        // normally and the detonate handler just protects the blocks.
        if (Config.WARD_TERRAIN_ONLY.get()) return;
        net.minecraft.world.entity.Entity source = event.getExplosion().getDirectSourceEntity();
        if (!(source instanceof Creeper creeper)) return;
        // Coverage is tested at the creeper's position.
        if (!isWarded(event.getLevel(), creeper.getX(), creeper.getZ())) return;
        event.setCanceled(true);
        event.getLevel().playSound(null, creeper.blockPosition(), SoundEvents.FIRE_EXTINGUISH, SoundSource.HOSTILE, 1.0f, 1.0f);
    }

    /** Blocks terrain destruction from a creeper explosion inside the ward bubble (in either mode). */
    @SubscribeEvent
    public static void onExplosionDetonate(net.neoforged.neoforge.event.level.ExplosionEvent.Detonate event) {
        net.minecraft.world.entity.Entity source = event.getExplosion().getDirectSourceEntity();
        if (!(source instanceof Creeper creeper)) return;
        if (!isWarded(event.getLevel(), creeper.getX(), creeper.getZ())) return;
        // Only blocks are spared; entities in the blast are still affected in either mode.
        event.getAffectedBlocks().clear();
    }
}
