// Stand-in for Minecraft's Wolf: tamed with bones (AnimalTameEvent), sits on its owner's click, bites what its owner fights.
package net.minecraft.world.entity.animal.wolf;

import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Wolf extends TamableAnimal implements NeutralMob {
    private int angerTime;
    private UUID angerTarget;

    public Wolf(EntityType<? extends Wolf> type, Level level) { super(type, level); }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(4, new MeleeAttackGoal(this, 1.0, true));
        targetSelector.addGoal(1, new OwnerHurtTargetGoal(this, true));
        targetSelector.addGoal(2, new OwnerHurtTargetGoal(this, false));
    }

    @Override
    protected double baseValue(Holder<Attribute> a) {
        if (a == Attributes.MAX_HEALTH) return 8.0;
        if (a == Attributes.ATTACK_DAMAGE) return 4.0;
        if (a == Attributes.MOVEMENT_SPEED) return 0.3;
        return super.baseValue(a);
    }

    @Override
    public void setTame(boolean tame, boolean sideEffects) {
        super.setTame(tame, sideEffects);
        if (tame && sideEffects) {
            getAttribute(Attributes.MAX_HEALTH).setBaseValue(40.0);
            setHealth(40.0F);
        }
    }

    /**
     * Only beef, cooked beef and rotten flesh count here; Minecraft's wolf eats any meat.
     */
    @Override
    public boolean isFood(ItemStack stack) { return stack.is(Items.BEEF) || stack.is(Items.COOKED_BEEF) || stack.is(Items.ROTTEN_FLESH); }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!isTame()) {
            if (!stack.is(Items.BONE) || isAngry()) return super.mobInteract(player, hand);
            usePlayerItem(player, hand, stack);
            if (getRandom().nextInt(3) == 0) tryToTame(player);
            return InteractionResult.SUCCESS;
        }
        if (isFood(stack) && getHealth() < getMaxHealth()) {
            usePlayerItem(player, hand, stack);
            // The heal is a fixed 4 here; in Minecraft it depends on the food's nutrition value.
            heal(4.0F);
            return InteractionResult.SUCCESS;
        }
        if (isOwnedBy(player) && stack.isEmpty()) {
            setOrderedToSit(!isOrderedToSit());
            setTarget(null);
            return InteractionResult.SUCCESS;
        }
        return super.mobInteract(player, hand);
    }

    @Override
    public void setTarget(LivingEntity target) {
        super.setTarget(target);
        // The anger lasts a fixed 400 ticks here; Minecraft draws the anger time at random, from
        // about 20 to 39 seconds.
        if (target instanceof Player p && !isTame()) { angerTarget = p.getUUID(); angerTime = 400; }
    }

    @Override
    public boolean isAngry() { return angerTime > 0; }

    @Override
    public void stopBeingAngry() {
        angerTime = 0;
        angerTarget = null;
        setLastHurtByMob(null);
        super.setTarget(null);
    }

    @Override
    public void tick() {
        super.tick();
        if (angerTime > 0 && --angerTime == 0) angerTarget = null;
    }
}
