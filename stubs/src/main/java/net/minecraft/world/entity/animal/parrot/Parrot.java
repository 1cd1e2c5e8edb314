// Stand-in for Minecraft's Parrot: tamed with seeds (AnimalTameEvent).
package net.minecraft.world.entity.animal.parrot;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Parrot extends TamableAnimal {
    public Parrot(EntityType<? extends Parrot> type, Level level) { super(type, level); }

    @Override
    protected PathNavigation createNavigation(Level level) { return new FlyingPathNavigation(this, level); }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Only wheat seeds count here; Minecraft's parrot also takes the other seed kinds.
        if (!isTame() && stack.is(Items.WHEAT_SEEDS)) {
            usePlayerItem(player, hand, stack);
            if (getRandom().nextInt(10) == 0) tryToTame(player);
            return InteractionResult.SUCCESS;
        }
        return super.mobInteract(player, hand);
    }
}
