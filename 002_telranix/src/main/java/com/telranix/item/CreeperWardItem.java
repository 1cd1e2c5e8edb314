package com.telranix.item;

import com.telranix.Config;
import com.telranix.registry.ModComponents;
import com.telranix.registry.ModItems;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Creeper Ward: a toggleable item. While an active ward is in a player's inventory, creepers within
 * the configured chunk radius of that player are kept from exploding, or, in terrain-only mode,
 * their explosions destroy no blocks.
 *
 * <p>The set of warded players is kept server-side and refreshed once a second from each player's
 * inventory.
 */
@EventBusSubscriber(modid = "telranix")
public class CreeperWardItem extends Item {

    /**
     * UUIDs of players currently holding an active Creeper Ward. Refreshed once a second; cleared on
     * logout.
     */
    private static final Set<UUID> WARDED = new HashSet<>();

    public CreeperWardItem(Properties props) {
        super(props);
    }

    /**
     * Whether this stack's ward is switched on (on unless {@link ModComponents#WARD_DISABLED} is set).
     */
    public static boolean active(ItemStack stack) {
        // A missing component counts as active, so a fresh ward starts switched on.
        return !stack.getOrDefault(ModComponents.WARD_DISABLED.get(), false);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player instanceof ServerPlayer sp) {
            boolean nowOn = !active(stack);
            stack.set(ModComponents.WARD_DISABLED.get(), !nowOn);
            // The stack is already toggled here. Turning on registers the player at once. Turning
            // off only unregisters when no other active ward remains in the inventory.
            if (nowOn) {
                WARDED.add(sp.getUUID());
            } else if (!hasActiveWard(sp)) {
                WARDED.remove(sp.getUUID());
            }
            sp.sendSystemMessage(
                    Component.translatable("message.telranix.ward.toggle",
                                    Component.translatable(nowOn ? "options.on" : "options.off"))
                            .withStyle(nowOn ? ChatFormatting.GREEN : ChatFormatting.GRAY),
                    true
            );
            level.playSound(null, sp.blockPosition(),
                    nowOn ? SoundEvents.BEACON_ACTIVATE : SoundEvents.BEACON_DEACTIVATE,
                    SoundSource.PLAYERS, 0.5F, 1.2F);
            return InteractionResult.SUCCESS;
        }
        // Client: return success so the hand swings; the server-side toggle wins.
        return InteractionResult.SUCCESS;
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        return active(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltipAdder, TooltipFlag flag) {
        tooltipAdder.accept(Component.translatable("tooltip.telranix.ward.state",
                        Component.translatable(active(stack) ? "options.on" : "options.off"))
                .withStyle(ChatFormatting.GREEN));
        // Tooltips can render before the config is loaded. In that case they fall back to prevent
        // mode and a 4-chunk radius.
        boolean terrainOnly = Config.loaded() && Config.WARD_TERRAIN_ONLY.get();
        int radius = Config.loaded() ? Config.WARD_RADIUS_CHUNKS.get() : 4;
        tooltipAdder.accept(Component
                .translatable(terrainOnly ? "tooltip.telranix.ward.terrain"
                        : "tooltip.telranix.ward.prevent", radius)
                .withStyle(ChatFormatting.GRAY));
        tooltipAdder.accept(Component.translatable("tooltip.telranix.ward.use")
                .withStyle(ChatFormatting.DARK_GRAY));
    }

    /**
     * Whether {@code player} holds at least one Creeper Ward stack that is currently active.
     */
    private static boolean hasActiveWard(Player player) {
        Inventory inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (s.is(ModItems.CREEPER_WARD.get()) && active(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether a point in {@code level} falls within the ward radius of any currently-warded player.
     */
    public static boolean isWarded(Level level, double x, double z) {
        // Fast exit for the per-creeper-tick caller when nobody is warded.
        if (WARDED.isEmpty()) {
            return false;
        }
        // Radius is in blocks, chunks times 16, and is compared squared to avoid a square root.
        // Example: 4 chunks gives 64 blocks, so r2 is 4,096. Height is ignored; only X and Z are
        // compared.
        double r = Config.WARD_RADIUS_CHUNKS.get() * 16.0;
        double r2 = r * r;
        // Only players in the creeper's level count. WARDED holds players from every level.
        for (Player p : level.players()) {
            // Spectators never protect an area, even with an active ward.
            if (!WARDED.contains(p.getUUID()) || p.isSpectator()) {
                continue;
            }
            double dx = p.getX() - x;
            double dz = p.getZ() - z;
            if (dx * dx + dz * dz <= r2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Once a second, refresh the warded set from each online player's inventory.
     */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Server players only, once every 20 ticks. A ward picked up or dropped takes effect
        // within a second, apart from the immediate toggle in use.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.tickCount % 20 != 0) {
            return;
        }
        if (hasActiveWard(player)) {
            WARDED.add(player.getUUID());
        } else {
            WARDED.remove(player.getUUID());
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Dropped on logout so the shared set does not keep players who are no longer online.
        WARDED.remove(event.getEntity().getUUID());
    }

    /**
     * Reverse a creeper's fuse when it starts priming within range of a warded player (not in
     * terrain-only mode).
     */
    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Pre event) {
        // In terrain-only mode creepers are left to prime and explode; blocks are saved by the
        // Detonate handler instead.
        if (!(event.getEntity() instanceof Creeper creeper)
                || WARDED.isEmpty() || Config.WARD_TERRAIN_ONLY.get()) {
            return;
        }
        if (!(creeper.level() instanceof ServerLevel level)) {
            return;
        }
        // Only while priming (swell direction > 0).
        if (creeper.getSwellDir() > 0
                && isWarded(level, creeper.getX(), creeper.getZ())) {
            creeper.setSwellDir(-1);
        }
    }

    /**
     * If a warded creeper still managed to fire, cancel the whole explosion so no entity or terrain
     * damage is dealt.
     */
    @SubscribeEvent
    public static void onExplosionStart(ExplosionEvent.Start event) {
        // This early return leaves terrain-only mode entirely to the Detonate handler below.
        if (Config.WARD_TERRAIN_ONLY.get()) {
            return;
        }
        // Only blasts whose direct source is a creeper are affected; other explosions are never
        // touched. The ward check uses the creeper's position at the moment it fires.
        Entity source = event.getExplosion().getDirectSourceEntity();
        if (!(source instanceof Creeper creeper)) {
            return;
        }
        if (!isWarded(event.getLevel(), creeper.getX(), creeper.getZ())) {
            return;
        }
        event.setCanceled(true);
        event.getLevel().playSound(null, creeper.blockPosition(), SoundEvents.FIRE_EXTINGUISH,
                SoundSource.HOSTILE, 1.0F, 1.0F);
    }

    /**
     * A creeper blast inside a warded zone has its destroyed-block list cleared before it is applied,
     * so blocks survive while damage and knockback from the blast still play out.
     */
    @SubscribeEvent
    public static void onExplosionDetonate(ExplosionEvent.Detonate event) {
        Entity source = event.getExplosion().getDirectSourceEntity();
        if (!(source instanceof Creeper creeper)) {
            return;
        }
        if (!isWarded(event.getLevel(), creeper.getX(), creeper.getZ())) {
            return;
        }
        // Emptying the list spares every block while leaving entity damage untouched. In prevent
        // mode a warded blast was already cancelled at Start.
        event.getAffectedBlocks().clear();
    }
}
