// Stand-in for Minecraft's FurnaceResultSlot: taking smelted items pays the furnace's stored recipe XP and posts ItemSmeltedEvent.
package net.minecraft.world.inventory;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class FurnaceResultSlot extends Slot {
    public FurnaceResultSlot(Container container, int slot, int x, int y) { super(container, slot, x, y); }

    @Override public boolean mayPlace(ItemStack stack) { return false; }

    @Override public void onTake(Player player, ItemStack stack) {
        stack.onCraftedBy(player, stack.getCount());
        if (player instanceof ServerPlayer sp && container instanceof AbstractFurnaceBlockEntity furnace) {
            // XP comes from one stored amount; Minecraft pays it per used recipe record and also
            // unlocks those recipes for the player.
            float xp = furnace.takeStoredExperience();
            int whole = (int) xp;
            if (sp.getRandom().nextFloat() < xp - whole) whole++;
            if (whole > 0) ExperienceOrb.award(sp.level(), sp.position(), whole);
        }
        NeoForge.EVENT_BUS.post(new PlayerEvent.ItemSmeltedEvent(player, stack, stack.getCount()));
        super.onTake(player, stack);
    }
}
