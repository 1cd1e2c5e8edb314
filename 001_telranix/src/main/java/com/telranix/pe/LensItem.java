/*
 * Dispatches a charged amplifier to one of two server-side actions chosen by its kind and sneak
 * state, both scaled by the stack's charge. blast ray-traces up to 64 blocks along the look
 * direction, draws a particle beam and passes the impact point to NovaExplosions.explode with the
 * player as the spared entity. dig ray-traces within reach and breaks a 3-wide square tunnel into
 * the hit face, paying for each block and spawning the loot at the player's position. Creative
 * players skip every payment.
 */
package com.telranix.pe;

import com.telranix.item.Chargeable;
import com.telranix.nova.NovaExplosions;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The three offensive amplifiers. Catalyst: digs a 3x3 tunnel into the block
 * face you aim at, 3 blocks deep per charge step (8 EMC per block). Hyperkinetic
 * lens (and catalytic lens while sneaking): fires a shot that Nova-detonates at
 * the impact point (384 EMC), +2 power per charge step. The catalytic lens digs
 * 4 blocks deep per charge step when not sneaking.
 */
public class LensItem extends Item implements Chargeable {

    public enum Kind { CATALYST, HYPERKINETIC, CATALYTIC }

    public final Kind kind;

    public LensItem(Kind kind, Properties props) {
        super(props);
        this.kind = kind;
    }

    @Override
    public int maxCharge() {
        // Charge steps top out at 3, which limits blast power to 9 and dig depth to 12 layers.
        return 3;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Client-side calls return success with no effect, so the action and its payment run once,
        // on the server.
        if (!(player instanceof ServerPlayer sp) || !(level instanceof ServerLevel sl)) return InteractionResult.SUCCESS;
        ItemStack stack = player.getItemInHand(hand);

        boolean shoot = kind == Kind.HYPERKINETIC || (kind == Kind.CATALYTIC && player.isShiftKeyDown());
        if (shoot) {
            blast(sl, sp, getCharge(stack));
        } else {
            // Depth is (charge + 1) times 3 for the catalyst or 4 for the catalytic lens: at
            // charge 2 that gives 9 or 12 layers.
            dig(sl, sp, (getCharge(stack) + 1) * (kind == Kind.CATALYTIC ? 4 : 3));
        }
        // The cooldown is set even when the blast could not be paid for or the dig hit nothing.
        player.getCooldowns().addCooldown(stack, shoot ? 20 : 10);
        return InteractionResult.SUCCESS;
    }

    private static void blast(ServerLevel level, ServerPlayer player, int charge) {
        // Without payment nothing happens at all: no beam, no sound, no explosion.
        if (!player.isCreative() && !PEUtil.pay(player, 384)) return;

        Vec3 eye = player.getEyePosition();
        // COLLIDER shapes with fluids ignored, so the ray passes through water and stops at solid
        // collision boxes.
        BlockHitResult hit = level.clip(new ClipContext(eye, eye.add(player.getLookAngle().scale(64)),
            ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // On a miss the explosion happens in open air 64 blocks along the look direction.
        Vec3 at = hit.getType() == HitResult.Type.MISS ? eye.add(player.getLookAngle().scale(64)) : hit.getLocation();

        // Draw the beam from the eye to the impact point.
        Vec3 step = at.subtract(eye).normalize();
        // Particles start 1 block out and repeat every 1.5 blocks; for an impact 10 blocks away
        // they appear at 1, 2.5, 4, 5.5, 7 and 8.5.
        for (double dist = 1.0; dist < eye.distanceTo(at); dist += 1.5) {
            Vec3 p = eye.add(step.scale(dist));
            level.sendParticles(ParticleTypes.END_ROD, p.x, p.y, p.z, 1, 0, 0, 0, 0);
        }
        level.playSound(null, player.blockPosition(), SoundEvents.FIRECHARGE_USE, SoundSource.PLAYERS, 1f, 0.8f);

        // Power is 3 at charge 0 and 9 at charge 3; passing the player as both source and spared
        // entity marks the blast as Nova and keeps the player from being damaged by it.
        NovaExplosions.explode(level, player, at.x, at.y, at.z, 3f + charge * 2f);
    }

    private static void dig(ServerLevel level, ServerPlayer player, int depth) {
        Vec3 eye = player.getEyePosition();
        // OUTLINE shapes and the player's own reach; anything but a block hit ends the dig with no
        // effect.
        BlockHitResult hit = level.clip(new ClipContext(eye, eye.add(player.getLookAngle().scale(player.blockInteractionRange())),
            ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        if (hit.getType() != HitResult.Type.BLOCK) return;

        Direction into = hit.getDirection().getOpposite();
        BlockPos start = hit.getBlockPos();
        // A fresh netherite pickaxe is used only to work out drops, so blocks that need a tool
        // still drop loot and the held item is untouched.
        ItemStack tool = new ItemStack(Items.NETHERITE_PICKAXE);
        int broken = 0;
        for (int i = 0; i < depth; i++) {
            for (int u = -1; u <= 1; u++) {
                for (int v = -1; v <= 1; v++) {
                    BlockPos pos = switch (into.getAxis()) {
                        case X -> start.relative(into, i).offset(0, u, v);
                        case Y -> start.relative(into, i).offset(u, 0, v);
                        case Z -> start.relative(into, i).offset(u, v, 0);
                    };
                    BlockState s = level.getBlockState(pos);
                    // Unbreakable blocks (negative destroy speed), blocks with block entities,
                    // blocks holding a fluid, waterlogged ones included, and protected positions
                    // are passed over at no cost.
                    if (s.isAir() || s.getDestroySpeed(level, pos) < 0) continue;
                    if (level.getBlockEntity(pos) != null) continue;
                    if (!s.getFluidState().isEmpty() || !level.mayInteract(player, pos)) continue;
                    // Payment is taken per block, just before breaking it; the first failed
                    // payment ends the whole dig, leaving earlier blocks broken and playing no
                    // sound.
                    if (!player.isCreative() && !PEUtil.pay(player, 8)) return;
                    for (ItemStack drop : Block.getDrops(s, level, pos, null, player, tool)) {
                        // Drops appear at the player's feet, and destroyBlock is told not to drop,
                        // so each block yields its loot once.
                        Containers.dropItemStack(level, player.getX(), player.getY(), player.getZ(), drop);
                    }
                    level.destroyBlock(pos, false, player);
                    broken++;
                }
            }
        }
        if (broken > 0) {
            level.playSound(null, start, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 0.5f, 1.4f);
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, TooltipDisplay display,
                                Consumer<Component> tooltip, TooltipFlag flag) {
        String key = switch (kind) {
            case CATALYST -> "destruction_catalyst";
            case HYPERKINETIC -> "hyperkinetic_lens";
            default -> "catalytic_lens";
        };
        tooltip.accept(Component.translatable("tooltip.telranix." + key).withStyle(ChatFormatting.GRAY));
        tooltip.accept(Component.translatable("tooltip.telranix.lens_charge",
            getCharge(stack), maxCharge()).withStyle(ChatFormatting.AQUA));
    }
}
