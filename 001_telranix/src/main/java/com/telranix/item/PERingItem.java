/*
 * Ring items whose on/off state is a data component: when RING_ACTIVE is present the ring is on,
 * and when it is absent the ring is off. The static active and setActive helpers are also used by
 * PEAmuletItem. use acts only for a ServerPlayer. While sneaking, ZERO, VOID and ARCANA run their
 * own actions and return, and every other kind falls through to the plain toggle. The Arcana mode
 * is an int component that mode maps to an ArcanaMode, and the glint and tooltip read the same
 * components.
 */
package com.telranix.item;

import com.telranix.registry.ModComponents;

import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Rings. Right-click toggles a ring on or off; shift-right-click runs the Zero, Void and
 * Arcana rings' active abilities instead.
 */
public class PERingItem extends Item {
    public enum Kind {
        BLACK_HOLE, HARVEST, IGNITION, ZERO, VOID, ARCANA;

        public String id() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /** Arcana ring modes, cycled by shift-right-click on the Arcana ring. */
    public enum ArcanaMode { ZERO, IGNITION, HARVEST, SWIFTWOLF }

    public final Kind kind;

    public PERingItem(Kind kind, Properties props) {
        super(props);
        this.kind = kind;
    }

    /**
     * The ring counts as on only by the component's presence, and setActive removes it rather than
     * storing false.
     */
    public static boolean active(ItemStack stack) {
        return stack.has(ModComponents.RING_ACTIVE.get());
    }

    public static void setActive(ItemStack stack, boolean on) {
        if (on) {
            stack.set(ModComponents.RING_ACTIVE.get(), true);
        } else {
            stack.remove(ModComponents.RING_ACTIVE.get());
        }
    }

    /**
     * A missing value defaults to 0, which is ZERO. floorMod wraps any stored value into range: 5
     * gives 5 mod 4 = 1 (IGNITION), and -1 gives 3 (SWIFTWOLF).
     */
    public static ArcanaMode mode(ItemStack stack) {
        int m = stack.getOrDefault(ModComponents.ARCANA_MODE.get(), 0);
        return ArcanaMode.values()[Math.floorMod(m, ArcanaMode.values().length)];
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The client returns SUCCESS without changing the stack; all state changes happen on the
        // server.
        if (!(player instanceof ServerPlayer sp)) {
            return InteractionResult.SUCCESS;
        }
        if (sp.isShiftKeyDown()) {
            switch (kind) {
                // Zero ring: freeze burst around the player.
                case ZERO -> {
                    RingEvents.freezeBurst(sp, 8);
                    // The 20-tick cooldown is added every time the burst runs.
                    sp.getCooldowns().addCooldown(stack, 20);
                    return InteractionResult.SUCCESS;
                }
                case VOID -> {
                    // teleport returns early while the ring is on cooldown, but use still reports
                    // SUCCESS.
                    teleport(sp, stack);
                    return InteractionResult.SUCCESS;
                }
                // Arcana ring: cycles the mode.
                case ARCANA -> {
                    // From SWIFTWOLF (ordinal 3), (3 + 1) % 4 wraps back to ZERO. The message
                    // below reads mode(stack) after the set, so it names the new mode.
                    int next = (mode(stack).ordinal() + 1) % ArcanaMode.values().length;
                    stack.set(ModComponents.ARCANA_MODE.get(), next);
                    sp.sendSystemMessage(Component.translatable("message.telranix.arcana.mode",
                                    Component.translatable("arcana.telranix." + mode(stack).name()
                                            .toLowerCase(Locale.ROOT)))
                            .withStyle(ChatFormatting.LIGHT_PURPLE), true);
                    level.playSound(null, sp.blockPosition(), SoundEvents.UI_BUTTON_CLICK.value(),
                            SoundSource.PLAYERS, 0.5F, 1.4F);
                    return InteractionResult.SUCCESS;
                }
                // BLACK_HOLE, HARVEST and IGNITION fall through, so sneaking toggles them the same
                // way a plain click does.
                default -> {
                }
            }
        }
        // Flipping the component here has the same effect as PEAmuletItem's toggle, so both item
        // types show the same state, message and sound.
        boolean on = !active(stack);
        setActive(stack, on);
        sp.sendSystemMessage(Component.translatable("message.telranix.pering.toggle",
                        getName(stack), Component.translatable(on ? "options.on" : "options.off"))
                .withStyle(on ? ChatFormatting.GREEN : ChatFormatting.GRAY), true);
        level.playSound(null, sp.blockPosition(),
                on ? SoundEvents.BEACON_ACTIVATE : SoundEvents.BEACON_DEACTIVATE,
                SoundSource.PLAYERS, 0.5F, 1.5F);
        return InteractionResult.SUCCESS;
    }

    /** Void Ring: blink next to the targeted block, or 32 blocks along the look direction. */
    private void teleport(ServerPlayer player, ItemStack ring) {
        // The cooldown is on the ring that was used, in either hand.
        if (player.getCooldowns().isOnCooldown(ring)) {
            return;
        }
        // The ray reaches up to 64 blocks with a partial tick of 0, and false excludes fluids. On
        // a block hit, the player lands at the bottom centre of the cell beside the hit face, so
        // hitting the top of a block at y = 10 puts the feet at y = 11.
        HitResult hit = player.pick(64D, 0F, false);
        Vec3 target;
        if (hit instanceof BlockHitResult bhr && hit.getType() == HitResult.Type.BLOCK) {
            target = Vec3.atBottomCenterOf(bhr.getBlockPos().relative(bhr.getDirection()));
        } else {
            // On a miss, the target is 32 blocks from the eye along the look vector, and
            // teleportTo puts the player's feet at that point.
            target = player.getEyePosition().add(player.getLookAngle().scale(32D));
        }
        // The player is dismounted first, and fall distance is reset so any fall built up before
        // the blink is not carried to the new position.
        if (player.isPassenger()) {
            player.stopRiding();
        }
        player.resetFallDistance();
        player.teleportTo(target.x, target.y, target.z);
        player.level().playSound(null, player.blockPosition(), SoundEvents.ENDERMAN_TELEPORT,
                SoundSource.PLAYERS, 1F, 1F);
        // The 10-tick cooldown is added only after a blink has actually happened.
        player.getCooldowns().addCooldown(ring, 10);
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        return active(stack);
    }

    public void appendHoverText(ItemStack stack, TooltipContext ctx, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
        tooltip.accept(Component.translatable("tooltip.telranix.pering.state",
                        Component.translatable(active(stack) ? "options.on" : "options.off"))
                .withStyle(active(stack) ? ChatFormatting.GREEN : ChatFormatting.GRAY));
        // Only the Arcana ring shows its current mode line.
        if (kind == Kind.ARCANA) {
            tooltip.accept(Component.translatable("tooltip.telranix.arcana.mode",
                            Component.translatable("arcana.telranix." + mode(stack).name()
                                    .toLowerCase(Locale.ROOT)))
                    .withStyle(ChatFormatting.LIGHT_PURPLE));
        }
        // The key comes from the kind's id, for example "tooltip.telranix.pering.void".
        tooltip.accept(Component.translatable("tooltip.telranix.pering." + kind.id()).withStyle(ChatFormatting.GRAY));
        tooltip.accept(Component.translatable("tooltip.telranix.pering.where").withStyle(ChatFormatting.DARK_GRAY));
    }
}
