// Stand-in for Minecraft's Cat: tamed with fish (AnimalTameEvent).
package net.minecraft.world.entity.animal.feline;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Cat extends TamableAnimal {
    public Cat(EntityType<? extends Cat> type, Level level) { super(type, level); }

    /**
     * ItemTags.FISHES also holds cooked and other fish, but Minecraft's cat takes only raw cod and
     * salmon.
     */
    @Override
    public boolean isFood(ItemStack stack) { return stack.is(ItemTags.FISHES); }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!isTame() && isFood(stack)) {
            usePlayerItem(player, hand, stack);
            if (getRandom().nextInt(3) == 0) tryToTame(player);
            return InteractionResult.SUCCESS;
        }
        if (isTame() && isOwnedBy(player) && stack.isEmpty()) {
            setOrderedToSit(!isOrderedToSit());
            return InteractionResult.SUCCESS;
        }
        return super.mobInteract(player, hand);
    }
}
