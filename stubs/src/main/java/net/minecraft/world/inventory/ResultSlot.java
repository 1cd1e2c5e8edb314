// Stand-in for Minecraft's ResultSlot: taking the crafted item uses up one of each grid stack and leaves remainders.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ResultSlot extends Slot {
    private final CraftingContainer craftSlots;
    private final Player player;

    public ResultSlot(Player player, CraftingContainer craftSlots, Container container, int slot, int x, int y) {
        super(container, slot, x, y);
        this.player = player;
        this.craftSlots = craftSlots;
    }

    @Override public boolean mayPlace(ItemStack stack) { return false; }

    protected void checkTakeAchievements(ItemStack stack) {
        if (stack.isEmpty()) return;
        stack.onCraftedBy(player, stack.getCount());
        NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, stack, craftSlots));
    }

    @Override public void onTake(Player player, ItemStack stack) {
        checkTakeAchievements(stack);
        CraftingInput input = craftSlots.asCraftInput();
        NonNullList<ItemStack> remaining = NonNullList.withSize(craftSlots.getContainerSize(), ItemStack.EMPTY);
        // Remainders come only from the stored crafting recipe, where the game looks the recipe up
        // from the grid.
        if (container instanceof ResultContainer rc && rc.getRecipeUsed() != null && rc.getRecipeUsed().value() instanceof CraftingRecipe r) {
            NonNullList<ItemStack> rem = r.getRemainingItems(input);
            // the input is the grid trimmed to its filled area: map remainders back by item identity
            int k = 0;
            for (int i = 0; i < craftSlots.getContainerSize() && k < rem.size(); i++) {
                if (craftSlots.getItem(i).isEmpty()) continue;
                while (k < rem.size() && input.getItem(k).isEmpty()) k++;
                if (k < rem.size()) remaining.set(i, rem.get(k++));
            }
        }
        for (int i = 0; i < craftSlots.getContainerSize(); i++) {
            ItemStack in = craftSlots.getItem(i);
            if (!in.isEmpty()) craftSlots.removeItem(i, 1);
            ItemStack rest = remaining.get(i);
            if (rest.isEmpty()) continue;
            // The game merges a remainder matching the leftover grid stack into it; here it goes
            // to the inventory or the ground.
            if (craftSlots.getItem(i).isEmpty()) craftSlots.setItem(i, rest);
            else if (!player.getInventory().add(rest)) player.drop(rest, false);
        }
    }
}
