// Stand-in for Minecraft's BrewingStandBlockEntity: three bottles, an ingredient and blaze fuel; brews over 400 ticks, sooner with a speed multiplier.
package net.minecraft.world.level.block.entity;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class BrewingStandBlockEntity extends BaseContainerBlockEntity implements WorldlyContainer {
    public static final int INGREDIENT_SLOT = 3, FUEL_SLOT = 4, BREW_TIME = 400;
    /** Ingredients that turn an awkward potion into a base one (the plain subset of the host's mixes). */
    private static final Map<String, String> EFFECTS = Map.of("sugar", "swiftness", "blaze_powder", "strength", "ghast_tear", "regeneration",
            "magma_cream", "fire_resistance", "golden_carrot", "night_vision", "glistering_melon_slice", "healing", "spider_eye", "poison",
            "rabbit_foot", "leaping", "pufferfish", "water_breathing", "phantom_membrane", "slow_falling");
    private NonNullList<ItemStack> items = NonNullList.withSize(5, ItemStack.EMPTY);
    private int brewTime;
    private int fuel;
    private float speedMultiplier = 1f;
    /** 0 brew time left, 1 fuel; writable. */
    private final ContainerData dataAccess = new ContainerData() {
        @Override
        public int get(int i) { return i == 0 ? brewTime : i == 1 ? fuel : 0; }

        @Override
        public void set(int i, int v) { if (i == 0) brewTime = v; else if (i == 1) fuel = v; }

        @Override
        public int getCount() { return 2; }
    };

    public BrewingStandBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.BREWING_STAND, pos, state); }

    ContainerData dataAccess() { return dataAccess; }

    @Override
    protected NonNullList<ItemStack> getItems() { return items; }

    @Override
    protected void setItems(NonNullList<ItemStack> items) { this.items = items; }

    @Override
    public int getContainerSize() { return items.size(); }

    @Override
    protected Component getDefaultName() { return Component.translatable("container.brewing"); }

    /** No brewing screen in the stand-in. */
    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inventory) { return null; }

    @Override
    public int[] getSlotsForFace(Direction side) { return side == Direction.UP ? new int[] {INGREDIENT_SLOT} : side == Direction.DOWN ? new int[] {0, 1, 2, INGREDIENT_SLOT} : new int[] {0, 1, 2, FUEL_SLOT}; }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) { return canPlaceItem(slot, stack); }

    /**
     * Only the ingredient slot is guarded here, and only while a brew runs; Minecraft's brewing
     * stand lets the ingredient slot give up nothing but a glass bottle, whatever the brew time.
     */
    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) { return slot != INGREDIENT_SLOT || brewTime == 0; }

    private static String path(Item item) { return BuiltInRegistries.ITEM.getKey(item).getPath(); }

    /** The bottle the ingredient makes of this one, or empty when it makes nothing. */
    static ItemStack mix(ItemStack ingredient, ItemStack bottle) {
        PotionContents contents = bottle.get(DataComponents.POTION_CONTENTS);
        if (bottle.isEmpty() || contents == null || contents.potion().isEmpty()) return ItemStack.EMPTY;
        String in = path(ingredient.getItem()), potion = contents.potion().get().unwrapKey().map(k -> k.identifier().getPath()).orElse("");
        if (in.equals("gunpowder") && path(bottle.getItem()).equals("potion")) {
            ItemStack splash = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace("splash_potion")));
            splash.set(DataComponents.POTION_CONTENTS, contents);
            return splash;
        }
        String to = null;
        // Glowstone and redstone just build a strong_ or long_ name for a potion whose name has no
        // underscore, and a name the registry lacks gives empty; Minecraft uses fixed mixes
        // instead, so water becomes thick or mundane potion and fire_resistance has a long form,
        // neither of which happens here.
        if (in.equals("nether_wart") && potion.equals("water")) to = "awkward";
        else if (potion.equals("awkward")) to = EFFECTS.get(in);
        else if (in.equals("glowstone_dust") && !potion.contains("_") || in.equals("redstone") && !potion.contains("_")) to = (in.equals("redstone") ? "long_" : "strong_") + potion;
        if (to == null) return ItemStack.EMPTY;
        Holder<Potion> result = BuiltInRegistries.POTION.get(Identifier.withDefaultNamespace(to)).orElse(null);
        if (result == null) return ItemStack.EMPTY;
        ItemStack out = bottle.copy();
        out.set(DataComponents.POTION_CONTENTS, new PotionContents(result));
        return out;
    }

    private boolean isBrewable() {
        ItemStack ingredient = items.get(INGREDIENT_SLOT);
        if (ingredient.isEmpty()) return false;
        for (int i = 0; i < 3; i++) if (!mix(ingredient, items.get(i)).isEmpty()) return true;
        return false;
    }

    /** One tick: refuel from blaze powder, start a brew, count it down by the speed multiplier (the last step always 1 to 0), then mix. */
    public static void serverTick(Level level, BlockPos pos, BlockState state, BrewingStandBlockEntity be) {
        ItemStack fuelStack = be.items.get(FUEL_SLOT);
        if (be.fuel <= 0 && path(fuelStack.getItem()).equals("blaze_powder")) {
            be.fuel = 20;
            fuelStack.shrink(1);
            be.setChanged();
        }
        boolean brewable = be.isBrewable();
        // Unlike Minecraft, the stand does not remember which ingredient started the brew, so
        // swapping in another brewable ingredient mid-brew keeps the countdown going rather than
        // resetting it.
        if (be.brewTime > 0) {
            be.brewTime = be.brewTime > 1 ? Math.max(1, be.brewTime - Math.max(1, Math.round(be.speedMultiplier))) : 0;
            if (!brewable) be.brewTime = 0;
            else if (be.brewTime == 0) be.brew();
            be.setChanged();
        } else if (brewable && be.fuel > 0) {
            be.fuel--;
            be.brewTime = BREW_TIME;
            be.setChanged();
        }
    }

    /**
     * Minecraft's brew also plays the brewing sound through a level event; this one only swaps the
     * bottles and uses up one ingredient.
     */
    private void brew() {
        ItemStack ingredient = items.get(INGREDIENT_SLOT);
        for (int i = 0; i < 3; i++) {
            ItemStack out = mix(ingredient, items.get(i));
            if (!out.isEmpty()) items.set(i, out);
        }
        ingredient.shrink(1);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putShort("BrewTime", (short) brewTime);
        output.putByte("Fuel", (byte) fuel);
        ContainerHelper.saveAllItems(output, items);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        items = NonNullList.withSize(5, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(input, items);
        brewTime = input.getShortOr("BrewTime", (short) 0);
        fuel = input.getByteOr("Fuel", (byte) 0);
    }
}
