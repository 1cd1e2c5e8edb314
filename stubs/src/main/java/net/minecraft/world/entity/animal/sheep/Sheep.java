// Stand-in for Minecraft's Sheep: bred with wheat; shearing drops 1-3 white wool and leaves it sheared.
package net.minecraft.world.entity.animal.sheep;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Shearable;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class Sheep extends Animal implements Shearable {
    private boolean sheared;

    public Sheep(EntityType<? extends Sheep> type, Level level) { super(type, level); }

    @Override
    public boolean isFood(ItemStack stack) { return stack.is(Items.WHEAT); }

    public boolean isSheared() { return sheared; }

    @Override
    public boolean readyForShearing() { return isAlive() && !sheared && !isBaby(); }

    @Override
    public void shear(ServerLevel level, SoundSource source, ItemStack shears) {
        sheared = true;
        int n = 1 + getRandom().nextInt(3);
        // The wool is always white here; Minecraft drops wool of the sheep's own colour, which
        // this stub does not track.
        for (int i = 0; i < n; i++) spawnAtLocation(level, new ItemStack(Items.WHITE_WOOL), 1.0F);
    }

    /** Anything that can shear (shears, or an item with the shears-harvest ability) shears a ready sheep. */
    @Override
    protected net.minecraft.world.InteractionResult mobInteract(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!stack.canPerformAction(net.neoforged.neoforge.common.ItemAbilities.SHEARS_HARVEST)) return super.mobInteract(player, hand);
        if (!readyForShearing()) return net.minecraft.world.InteractionResult.PASS;
        // The shears take no damage here, unlike Minecraft, where each shearing wears them down.
        if (level() instanceof ServerLevel sl) shear(sl, SoundSource.PLAYERS, stack);
        return net.minecraft.world.InteractionResult.SUCCESS;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) { super.addAdditionalSaveData(out); out.putBoolean("Sheared", sheared); }

    @Override
    protected void readAdditionalSaveData(ValueInput in) { super.readAdditionalSaveData(in); sheared = in.getBooleanOr("Sheared", false); }
}
