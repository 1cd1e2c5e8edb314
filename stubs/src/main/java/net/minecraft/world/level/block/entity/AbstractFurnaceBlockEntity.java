// Stand-in for Minecraft's AbstractFurnaceBlockEntity: input, fuel and result slots; burns fuel and cooks smelting recipes.
package net.minecraft.world.level.block.entity;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.component.CookingFuel;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.level.storage.loot.providers.number.ints.ResolvableInt;

public abstract class AbstractFurnaceBlockEntity extends BaseContainerBlockEntity implements WorldlyContainer {
    public static final int SLOT_INPUT = 0, SLOT_FUEL = 1, SLOT_RESULT = 2;
    protected NonNullList<ItemStack> items = NonNullList.withSize(3, ItemStack.EMPTY);
    int litTimeRemaining, litTotalTime, cookingTimer, cookingTotalTime;
    /** 0 lit time left, 1 lit duration, 2 cook progress, 3 cook total; writable. */
    private final ContainerData dataAccess = new ContainerData() {
        @Override
        public int get(int i) { return switch (i) { case 0 -> litTimeRemaining; case 1 -> litTotalTime; case 2 -> cookingTimer; case 3 -> cookingTotalTime; default -> 0; }; }

        @Override
        public void set(int i, int v) {
            switch (i) { case 0 -> litTimeRemaining = v; case 1 -> litTotalTime = v; case 2 -> cookingTimer = v; case 3 -> cookingTotalTime = v; default -> { } }
        }

        @Override
        public int getCount() { return 4; }
    };
    /** Recipe XP earned by the smelts not yet taken out. */
    protected float storedExperience;

    protected AbstractFurnaceBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    protected ContainerData dataAccess() { return dataAccess; }

    public boolean isLit() { return litTimeRemaining > 0; }

    public float takeStoredExperience() { float x = storedExperience; storedExperience = 0; return x; }

    @Override
    protected NonNullList<ItemStack> getItems() { return items; }

    @Override
    protected void setItems(NonNullList<ItemStack> items) { this.items = items; }

    @Override
    public int getContainerSize() { return items.size(); }

    /**
     * Minecraft also accepts an empty bucket in the fuel slot while that slot holds no bucket;
     * this stub takes only items with a fuel component.
     */
    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) { return slot == SLOT_INPUT || slot == SLOT_FUEL && stack.has(DataComponents.COOKING_FUEL); }

    @Override
    public int[] getSlotsForFace(Direction side) { return side == Direction.DOWN ? new int[] {SLOT_RESULT, SLOT_FUEL} : side == Direction.UP ? new int[] {SLOT_INPUT} : new int[] {SLOT_FUEL}; }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) { return canPlaceItem(slot, stack); }

    /**
     * Minecraft lets only a bucket or water bucket out of the fuel slot from below; this stub lets
     * out any stack there that is not fuel.
     */
    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) { return side != Direction.DOWN || slot != SLOT_FUEL || !stack.has(DataComponents.COOKING_FUEL); }

    protected int getBurnDuration(ServerLevel level, ItemStack fuel) {
        return ResolvableInt.getFromItem(fuel, DataComponents.COOKING_FUEL, CookingFuel::burnTime, getLootContext(level, fuel), 0);
    }

    protected Optional<RecipeHolder<SmeltingRecipe>> recipeFor(ServerLevel level, ItemStack input) {
        return input.isEmpty() ? Optional.empty() : level.recipeAccess().getRecipeFor(RecipeType.SMELTING, new SingleRecipeInput(input), level);
    }

    /** One tick: burn down, take new fuel when something can cook, count the cook time, smelt at the end, keep LIT in step. */
    public static void serverTick(Level lvl, BlockPos pos, BlockState state, AbstractFurnaceBlockEntity be) {
        if (!(lvl instanceof ServerLevel level)) return;
        boolean wasLit = be.isLit();
        boolean changed = false;
        if (be.litTimeRemaining > 0) be.litTimeRemaining--;
        ItemStack input = be.items.get(SLOT_INPUT);
        RecipeHolder<SmeltingRecipe> recipe = be.recipeFor(level, input).orElse(null);
        ItemStack result = recipe == null ? ItemStack.EMPTY : recipe.value().assemble(new SingleRecipeInput(input));
        boolean canCook = !result.isEmpty() && be.fits(result);
        if (canCook && !be.isLit()) {
            ItemStack fuel = be.items.get(SLOT_FUEL);
            int burn = fuel.isEmpty() ? 0 : be.getBurnDuration(level, fuel);
            if (burn > 0) {
                be.litTimeRemaining = be.litTotalTime = burn;
                ItemStackTemplate remainder = fuel.getItem().getCraftingRemainder(fuel);
                fuel.shrink(1);
                if (fuel.isEmpty() && remainder != null) be.items.set(SLOT_FUEL, remainder.create());
                changed = true;
            }
        }
        if (canCook && be.isLit()) {
            be.cookingTotalTime = Math.max(1, recipe.value().cookingTime());
            if (++be.cookingTimer >= be.cookingTotalTime) {
                be.cookingTimer = 0;
                ItemStack out = be.items.get(SLOT_RESULT);
                if (out.isEmpty()) be.items.set(SLOT_RESULT, result.copy());
                else out.grow(result.getCount());
                be.storedExperience += recipe.value().experience();
                // Minecraft also fills an empty bucket in the fuel slot with water when it dries a
                // wet sponge; this stub does not.
                input.shrink(1);
            }
            changed = true;
        } else if (be.cookingTimer > 0) {
            be.cookingTimer = canCook ? Math.max(0, be.cookingTimer - 2) : 0;
            changed = true;
        }
        if (wasLit != be.isLit()) {
            if (state.hasProperty(BlockStateProperties.LIT)) level.setBlock(pos, state.setValue(BlockStateProperties.LIT, be.isLit()), Block.UPDATE_ALL);
            changed = true;
        }
        if (changed) be.setChanged();
    }

    private boolean fits(ItemStack result) {
        ItemStack out = items.get(SLOT_RESULT);
        return out.isEmpty() || ItemStack.isSameItemSameComponents(out, result) && out.getCount() + result.getCount() <= out.getMaxStackSize();
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putShort("cooking_time_spent", (short) cookingTimer);
        output.putShort("cooking_total_time", (short) cookingTotalTime);
        output.putShort("lit_time_remaining", (short) litTimeRemaining);
        output.putShort("lit_total_time", (short) litTotalTime);
        // Minecraft saves the counts of recipes used (RecipesUsed) and works out experience when
        // the output is taken; this stub saves one running experience total.
        output.putFloat("stored_experience", storedExperience);
        ContainerHelper.saveAllItems(output, items);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        items = NonNullList.withSize(getContainerSize(), ItemStack.EMPTY);
        ContainerHelper.loadAllItems(input, items);
        cookingTimer = input.getShortOr("cooking_time_spent", (short) 0);
        cookingTotalTime = input.getShortOr("cooking_total_time", (short) 0);
        litTimeRemaining = input.getShortOr("lit_time_remaining", (short) 0);
        litTotalTime = input.getShortOr("lit_total_time", (short) 0);
        storedExperience = input.getFloatOr("stored_experience", 0f);
    }
}
