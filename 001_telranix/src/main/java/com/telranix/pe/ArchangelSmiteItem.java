package com.telranix.pe;

import com.telranix.item.PERingItem;
import com.telranix.variant.Variants;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Archangel's Smite: use to loose an arrow at every hostile mob around you. Sneak-use switches
 * auto-fire, which the tick loop then runs from the accessory slots; the on state is kept in the
 * same component the rings use, and shows as the glint.
 */
public class ArchangelSmiteItem extends Item {
    /** Blocks around the player in which hostiles are targeted. */
    private static final double RANGE = 16.0;

    public ArchangelSmiteItem(Item.Properties props) {
        super(props);
    }

    public static boolean autoFire(ItemStack stack) {
        return PERingItem.active(stack);
    }

    /**
     * {@code arrows} arrows at each live hostile within range, shot from the player's eyes and
     * owned by the player, so kills count as theirs. They can never be picked up.
     */
    public static void volley(ServerLevel level, ServerPlayer player, int arrows) {
        Vec3 from = player.getEyePosition();
        boolean fired = false;
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(RANGE),
                e -> Variants.isHostile(e) && e.isAlive())) {
            Vec3 to = target.getBoundingBox().getCenter().subtract(from);
            for (int i = 0; i < arrows; i++) {
                Arrow arrow = new Arrow(level, from.x, from.y, from.z, new ItemStack(Items.ARROW), null);
                arrow.setOwner(player);
                arrow.pickup = AbstractArrow.Pickup.DISALLOWED;
                arrow.shoot(to.x, to.y, to.z, 2.5F, 0.5F);
                level.addFreshEntity(arrow);
                fired = true;
            }
        }
        if (fired) {
            level.playSound(null, player.blockPosition(), SoundEvents.ARROW_SHOOT, SoundSource.PLAYERS, 0.6F, 1.2F);
        }
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!(player instanceof ServerPlayer sp)) return InteractionResult.SUCCESS;
        if (sp.isShiftKeyDown()) {
            boolean on = !autoFire(stack);
            PERingItem.setActive(stack, on);
            PEUtil.say(sp, Component.translatable("message.telranix.toggle",
                            stack.getHoverName(), Component.translatable(on ? "options.on" : "options.off")),
                    on ? ChatFormatting.GREEN : ChatFormatting.GRAY);
            level.playSound(null, sp.blockPosition(), on ? SoundEvents.BEACON_ACTIVATE : SoundEvents.BEACON_DEACTIVATE,
                    SoundSource.PLAYERS, 0.5F, 1.2F);
        } else {
            volley(sp.level(), sp, 1);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        return autoFire(stack);
    }
}
