/*
 * Binds a mob to the player when this item is used on it, provided Variants knows a species for
 * the mob's type. On the server, variants, bosses, and fighting mobs above half health are refused
 * with an action-bar message and FAIL. Otherwise the mob is bound as TAMED to the player and one
 * item is consumed. Soul particles and a sound play, and taming XP of 20 per point of max health
 * is granted, plus 200 for fighting mobs.
 */
package com.telranix.variant;

import com.telranix.skill.Skill;
import com.telranix.skill.SkillManager;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/**
 * Seelenbinder: binds a mob to the player as a tamed variant. Variants and bosses cannot be bound;
 * mobs that fight (enemies and neutral mobs) must first be brought down to at most half health.
 * One item is consumed per binding.
 */
public class SoulBinderItem extends Item {
    public SoulBinderItem(final Item.Properties props) {
        super(props);
    }

    @Override
    public InteractionResult interactLivingEntity(final ItemStack stack, final Player player,
                                                  final LivingEntity target, final InteractionHand hand) {
        // Non-mobs and mob types without a species get PASS, so other interactions can still
        // handle the click.
        if (!(target instanceof Mob mob) || Variants.species(mob.getType()) == null) {
            return InteractionResult.PASS;
        }
        // On the client, SUCCESS is returned without changes; all checks and the binding run only
        // on the server.
        if (!(player instanceof ServerPlayer sp) || !(mob.level() instanceof ServerLevel level)) {
            return InteractionResult.SUCCESS;
        }
        if (Variants.isVariant(mob)) {
            sp.sendSystemMessage(Component.translatable("message.telranix.variant.already")
                    .withStyle(ChatFormatting.RED), true);
            return InteractionResult.FAIL;
        }
        if (VariantEvents.isBoss(mob)) {
            sp.sendSystemMessage(Component.translatable("message.telranix.variant.boss", mob.getName())
                    .withStyle(ChatFormatting.RED), true);
            return InteractionResult.FAIL;
        }
        final boolean fights = mob instanceof Enemy || mob instanceof NeutralMob;
        // A mob with max health 20 passes only at 10 or less; non-fighting mobs skip this check at
        // any health.
        if (fights && mob.getHealth() > mob.getMaxHealth() / 2.0F) {
            sp.sendSystemMessage(Component.translatable("message.telranix.variant.too_healthy", mob.getName())
                    .withStyle(ChatFormatting.YELLOW), true);
            return InteractionResult.FAIL;
        }

        Variants.bind(mob, VariantKind.TAMED, sp);
        // The item is used up only after every check has passed, so a refused binding costs
        // nothing.
        stack.consume(1, sp);

        level.sendParticles(ParticleTypes.SOUL,
                mob.getX(), mob.getY() + mob.getBbHeight() / 2.0F, mob.getZ(),
                20, 0.4, 0.5, 0.4, 0.02);
        level.playSound(null, mob.blockPosition(), SoundEvents.SOUL_ESCAPE.value(),
                SoundSource.PLAYERS, 1.0F, 1.0F);

        // The bigger and more dangerous, the more soul is trapped.
        SkillManager.addXp(sp, Skill.TAMING, 20f * mob.getMaxHealth() + (fights ? 200f : 0f));
        // The tint adds 0x303030 to the tamed kind's color, which raises each RGB channel by 0x30
        // as long as none passes 0xFF.
        sp.sendSystemMessage(Component.translatable("message.telranix.variant.bound", mob.getName())
                .withColor(VariantKind.TAMED.color + 0x303030), true);
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(final ItemStack stack, final Item.TooltipContext context,
                                final TooltipDisplay display, final Consumer<Component> builder,
                                final TooltipFlag flag) {
        // The tooltip adds a single gray translated line.
        builder.accept(Component.translatable("tooltip.telranix.soul_binder")
                .withStyle(ChatFormatting.GRAY));
    }
}
