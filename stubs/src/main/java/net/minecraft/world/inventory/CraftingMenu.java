// Stand-in for Minecraft's CraftingMenu: the 3x3 crafting grid whose result follows the server's crafting recipes.
package net.minecraft.world.inventory;

import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Blocks;

public class CraftingMenu extends AbstractContainerMenu {
    public static final int RESULT_SLOT = 0;
    private final CraftingContainer craftSlots = new TransientCraftingContainer(this, 3, 3);
    private final ResultContainer resultSlots = new ResultContainer();
    private final ContainerLevelAccess access;
    private final Player player;
    private boolean placingRecipe;

    public CraftingMenu(int id, Inventory inventory) { this(id, inventory, ContainerLevelAccess.NULL); }

    public CraftingMenu(int id, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.CRAFTING, id);
        this.access = access;
        this.player = inventory.player;
        addSlot(new ResultSlot(player, craftSlots, resultSlots, 0, 124, 35));
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 3; col++) addSlot(new Slot(craftSlots, col + row * 3, 30 + col * 18, 17 + row * 18));
        addStandardInventorySlots(inventory, 8, 84);
    }

    /** Puts the first matching crafting recipe's result in the result slot (server side only). */
    protected static void slotChangedCraftingGrid(AbstractContainerMenu menu, ServerLevel level, Player player, CraftingContainer grid, ResultContainer result) {
        // Unlike Minecraft, the result appears without checking whether the player may use the
        // recipe under limited crafting, and no slot update is sent to the client.
        CraftingInput input = grid.asCraftInput();
        ItemStack out = ItemStack.EMPTY;
        Optional<RecipeHolder<CraftingRecipe>> recipe = level.recipeAccess().getRecipeFor(RecipeType.CRAFTING, input, level);
        if (recipe.isPresent()) {
            ItemStack made = recipe.get().value().assemble(input);
            if (!made.isEmpty()) { out = made; result.setRecipeUsed(recipe.get()); }
        }
        if (out.isEmpty()) result.setRecipeUsed(null);
        result.setItem(0, out);
    }

    @Override public void slotsChanged(net.minecraft.world.Container container) {
        // placingRecipe is never set in this stub, so every grid change recomputes the result.
        // Minecraft suspends this while the recipe book fills the grid.
        if (!placingRecipe) access.execute((level, pos) -> { if (level instanceof ServerLevel sl) slotChangedCraftingGrid(this, sl, player, craftSlots, resultSlots); });
        super.slotsChanged(container);
    }

    @Override public void removed(Player player) {
        super.removed(player);
        access.execute((level, pos) -> clearContainer(player, craftSlots));
    }

    @Override public boolean stillValid(Player player) { return stillValid(access, player, Blocks.CRAFTING_TABLE); }

    @Override public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        if (index == RESULT_SLOT) {
            if (!moveItemStackTo(stack, 10, 46, true)) return ItemStack.EMPTY;
        } else if (index >= 10 && index < 46) {
            if (!moveItemStackTo(stack, 1, 10, false)) {
                if (index < 37 ? !moveItemStackTo(stack, 37, 46, false) : !moveItemStackTo(stack, 10, 37, false)) return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(stack, 10, 46, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        if (stack.getCount() == original.getCount()) return ItemStack.EMPTY;
        if (index == RESULT_SLOT) slot.onTake(player, original);
        return original;
    }
}
