/*
 * Runs a tiered smelting machine whose slot list holds one fuel slot, then a block of input slots
 * and an equal block of output slots. On each server tick, serverTick takes the first input whose
 * worst-case output fits, burns new fuel only when the flame is out, advances cook progress, and
 * calls smelt when it completes. smelt adds ore and skill bonuses, caps the result at one stack,
 * banks recipe experience in storedXp and hands the items to insert. The owner UUID gates use
 * through canUse and, while that player is online, supplies the smelting level that tick and smelt
 * read. Burn and cook counters reach the menu through a four-value ContainerData and are saved and
 * loaded alongside items, stored XP and owner.
 */
package com.telranix.block.entity;

import com.telranix.Config;
import com.telranix.block.MatterFurnaceBlock;
import com.telranix.menu.MatterFurnaceMenu;
import com.telranix.registry.ModBlockEntities;
import com.telranix.skill.Skill;
import com.telranix.skill.SkillManager;
import com.telranix.skill.SmeltingSkill;

import java.util.Locale;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.util.Mth;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.ExperienceOrb;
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
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.providers.number.ints.ResolvableInt;
import net.neoforged.neoforge.common.Tags;

import org.jetbrains.annotations.Nullable;

/**
 * The tiered matter furnaces. One fuel slot, then {@code tier.slots} input slots and
 * as many output slots. Each tick the first input slot whose worst-case output still
 * fits into the output slots is smelted. An optional owner can lock the machine to
 * that player (see {@link Config#LOCK_MACHINES_TO_OWNER}); while the owner is online
 * their smelting skill improves fuel use and can add bonus items. Recipe experience
 * is stored and paid out through {@link #awardXp}.
 */
public class MatterFurnaceBlockEntity extends BaseContainerBlockEntity implements WorldlyContainer {
    /**
     * Fixed at construction from the block, so slot count and speed never change for a placed
     * entity.
     */
    public final Tier tier;
    public static final int FUEL = 0;
    public static final int DATA = 4; // lit, litTotal, cook, cookTotal ints

    /**
     * Layout is fuel at 0, inputs at 1..slots, outputs at slots+1..2*slots; on DM that is 19
     * slots, with inputs 1-9 and outputs 10-18.
     */
    private NonNullList<ItemStack> items;
    /**
     * lit counts remaining burn ticks down; litTotal keeps the full length of the last fuel item
     * for the progress display.
     */
    private int lit, litTotal;
    private int cook, cookTotal;
    /**
     * Recipe experience banked across smelts until awardXp pays it out and zeroes it.
     */
    private float storedXp;
    /**
     * Null means unowned, which canUse treats as open to everyone.
     */
    private UUID owner;

    public enum Tier {
        DM(9, 10, 3, 0.5f),   // input/output slots | ticks/smelt | fuel efficiency | ore bonus chance
        RM(13, 3, 4, 1.0f),
        DIVINE(20, 1, 16, 2.0f) ;


        public final int slots;        // number of input slots, and of output slots
        public final int ticksPerSmelt;
        public final int efficiency;  // multiplier on a fuel's burn time
        public final float oreDoubleChance;  // extra output per ore: whole part guaranteed, fraction rolled; raw materials get 2/3
        Tier(int slots, int ticksPerSmelt, int efficiency, float oreDoubleChance) {
            this.slots = slots;
            this.ticksPerSmelt = ticksPerSmelt;
            this.efficiency = efficiency;
            this.oreDoubleChance = oreDoubleChance;
        }
    }
    /**
     * Read-only view for the menu; burn values are clamped to Short.MAX_VALUE because container
     * data is synced as shorts, while cook values stay small enough already.
     */
    private final ContainerData data = new ContainerData() {
        @Override public int get(int index) {
            return switch (index) {
                case 0 -> Math.min(lit, Short.MAX_VALUE);
                case 1 -> Math.min(litTotal, Short.MAX_VALUE);
                case 2 -> cook;
                default -> cookTotal;
            };
        }
        // Writes are ignored; the values come only from the entity's own fields.
        @Override public void set(int index, int value) {}
        @Override public int getCount() { return DATA; }
    };

    public MatterFurnaceBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MATTER_FURNACE.get(), pos, state);
        // Falls back to DM when the state's block is not a MatterFurnaceBlock.
        this.tier = state.getBlock() instanceof MatterFurnaceBlock b ? b.tier : Tier.DM;
        this.items = NonNullList.withSize(1 + tier.slots * 2, ItemStack.EMPTY);
    }

    public int firstInput() { return 1; }
    /**
     * For example 21 on DIVINE, since the 20 inputs occupy 1-20.
     */
    public int firstOutput() { return 1 + tier.slots; }

    /** sets the owner; null clears it */
    public void setOwner(UUID owner) { this.owner = owner; setChanged(); }

    /** whether this player may open and use the furnace */
    public boolean canUse(net.minecraft.world.entity.player.Player player) {
        // Without the config lock, or with no owner, anyone may use it.
        if (!Config.LOCK_MACHINES_TO_OWNER.get() || owner == null) return true;
        // Otherwise only the owner or a player with gamemaster permission passes.
        return owner.equals(player.getUUID()) || player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
    }

    /** fuel is whatever declares a burn time */
    public static boolean isFuel(ItemStack stack) {
        return stack.has(DataComponents.COOKING_FUEL);
    }

    /**
     * Resolves the fuel's burn time through its COOKING_FUEL component with a loot context, giving
     * 0 if it cannot be read.
     */
    private int burnTime(ServerLevel level, ItemStack fuel) {
        return ResolvableInt.getFromItem(fuel, DataComponents.COOKING_FUEL, CookingFuel::burnTime,
                getLootContext(level, fuel), 0);
    }

    /**
     * Empty stacks skip the recipe lookup entirely.
     */
    private Optional<RecipeHolder<SmeltingRecipe>> recipe(ServerLevel level, ItemStack input) {
        if (input.isEmpty()) return Optional.empty();
        return level.recipeAccess().getRecipeFor(RecipeType.SMELTING, new SingleRecipeInput(input), level);
    }

    /** whether the whole stack finds room in the output slots */
    private boolean fits(ItemStack stack) {
        // Each empty output slot counts as a full stack of room and each matching slot as its free
        // space; other items are skipped. With 3 items to place and a matching slot at 62 of 64,
        // left drops to 1, then the next empty slot takes it below zero.
        int left = stack.getCount();
        for (int i = firstOutput(); i < items.size() && left > 0; i++) {
            ItemStack out = items.get(i);
            if (out.isEmpty()) {
                left -= stack.getMaxStackSize();
            } else if (ItemStack.isSameItemSameComponents(out, stack)) {
                left -= out.getMaxStackSize() - out.getCount();
            }
        }
        return left <= 0;
    }

    /** puts a smelt output away, merging into matching stacks first, then filling
     * empty slots */
    private void insert(ItemStack stack) {
        // First pass tops up existing matching stacks so items consolidate before new slots are
        // used.
        for (int i = firstOutput(); i < items.size() && !stack.isEmpty(); i++) {
            ItemStack out = items.get(i);
            if (!out.isEmpty() && ItemStack.isSameItemSameComponents(out, stack)) {
                int move = Math.min(stack.getCount(), out.getMaxStackSize() - out.getCount());
                out.grow(move);
                stack.shrink(move);
            }
        }
        // Second pass drops the remainder into empty slots, at most one max-size stack per slot.
        for (int i = firstOutput(); i < items.size() && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) items.set(i, stack.split(stack.getMaxStackSize()));
        }
    }

    public static void serverTick(Level lvl, BlockPos pos, BlockState state, MatterFurnaceBlockEntity be) {
        // Only the server simulates; client ticks return immediately.
        if (!(lvl instanceof ServerLevel level)) return;
        // Captured before the decrement so the LIT block state changes only on a real transition.
        boolean wasLit = be.lit > 0;
        boolean changed = false;
        // Burn time runs down every tick, even when nothing can smelt.
        if (be.lit > 0) be.lit--;

        int slot = -1;
        RecipeHolder<SmeltingRecipe> recipe = null;
        ItemStack result = ItemStack.EMPTY;
        // Inputs are checked in slot order; a blocked slot is passed over so later inputs can
        // still run.
        for (int i = be.firstInput(); i < be.firstOutput(); i++) {
            ItemStack input = be.items.get(i);
            Optional<RecipeHolder<SmeltingRecipe>> match = be.recipe(level, input);
            if (match.isEmpty()) continue;
            ItemStack out = match.get().value().assemble(new SingleRecipeInput(input));
            // Room is reserved for the output, its whole ore bonus rounded up, plus one second smelt,
            // capped at one stack. For example, a 1-ingot result needs room for 3 (4 on DIVINE). The
            // same cap is applied in smelt before inserting.
            ItemStack worst = out.copyWithCount(Math.min(out.getMaxStackSize(),
                    out.getCount() * (1 + (int) Math.ceil(be.tier.oreDoubleChance)) + 1));
            if (!out.isEmpty() && be.fits(worst)) {
                slot = i;
                recipe = match.get();
                result = out;
                break;
            }
        }

        // The owner counts only while online; otherwise owner stays null, smeltLevel is 0 and no
        // skill effect applies.
        ServerPlayer owner = be.owner == null ? null
                : level.getServer().getPlayerList().getPlayer(be.owner);
        int smeltLevel = owner == null ? 0 : SkillManager.level(owner, Skill.SMELTING);

        if (slot >= 0) {
            // New fuel is consumed only once the flame is out and something is actually smeltable.
            if (be.lit <= 0) {
                ItemStack fuel = be.items.get(FUEL);
                int burn = isFuel(fuel) ? be.burnTime(level, fuel) : 0;
                if (burn > 0) {
                    int mult = owner != null && Config.SMELT_FUEL_EFFICIENCY.get()
                            ? SmeltingSkill.fuelMultiplier(smeltLevel) : 1;
                    // Long math avoids overflow and the result is at least 1; for example, a
                    // 1600-tick fuel on DM gives 1600*10*3/200 = 240 ticks, which is 24 smelts of
                    // a 200-tick recipe.
                    be.lit = be.litTotal = (int) Math.max(1L,
                            (long) burn * be.tier.ticksPerSmelt * be.tier.efficiency * mult / 200L);
                    ItemStackTemplate remainder = fuel.getItem().getCraftingRemainder(fuel); // what the fuel leaves behind, e.g. a bucket
                    fuel.shrink(1);
                    // The remainder replaces the fuel only when the stack is used up; otherwise it
                    // is not placed anywhere.
                    if (fuel.isEmpty() && remainder != null) be.items.set(FUEL, remainder.create());
                    changed = true;
                }
            }
            if (be.lit > 0) {
                // Recomputed every tick from the current recipe; a 200-tick recipe takes 10 ticks
                // on DM, 3 on RM and 1 on DIVINE.
                be.cookTotal = Math.max(1, Mth.ceil(be.tier.ticksPerSmelt * recipe.value().cookingTime() / 200f));
                // Progress resets to zero before smelting, so one completed cycle yields exactly
                // one smelt.
                if (++be.cook >= be.cookTotal) {
                    be.cook = 0;
                    be.smelt(level, slot, recipe, result, owner, smeltLevel);
                }
                changed = true;
            } else if (be.cook > 0) {
                be.cook = Math.max(0, be.cook - 2);  // progress decays while unlit instead of resetting
                changed = true;
            }
        } else if (be.cook != 0) {
            be.cook = 0;
            changed = true;
        }

        boolean isLit = be.lit > 0;
        if (wasLit != isLit) {
            // Updates the block's LIT property, and so its appearance, only when burning starts or
            // stops.
            level.setBlock(pos, state.setValue(MatterFurnaceBlock.LIT, isLit), Block.UPDATE_ALL);
            changed = true;
        }
        // Marks the entity dirty once, at most, no matter how many steps changed.
        if (changed) be.setChanged();
    }

    private void smelt(ServerLevel level, int slot, RecipeHolder<SmeltingRecipe> recipe,
                       ItemStack result, @Nullable ServerPlayer owner, int smeltLevel) {
        ItemStack input = items.get(slot);
        ItemStack out = result.copy();
        int base = out.getCount();

        // Ore bonus: the whole part of the tier's chance gives guaranteed extra copies,
        // the fraction is rolled; raw materials get two thirds of the tier's chance
        float bonus = input.is(Tags.Items.ORES) ? tier.oreDoubleChance
                : input.is(Tags.Items.RAW_MATERIALS) ? tier.oreDoubleChance * 2f / 3f : 0f;
        // The whole part is guaranteed and the fraction is rolled; DIVINE ore gets exactly 2
        // extra, DM ore has a 50% chance of 1, and RM raw material has about a 67% chance of 1.
        int extra = (int) bonus;
        if (level.getRandom().nextFloat() < bonus - extra) extra++;
        // Each extra adds a full copy of the base result, so a 2-item recipe grows by 2 per extra.
        if (extra > 0) out.grow(base * extra);

        // Smelting skill
        int xp = SmeltingSkill.xpFor(out.getItem());
        // Skill XP and the second-smelt roll need an online owner and an output item that
        // SmeltingSkill values above zero.
        if (owner != null && xp > 0) {
            SkillManager.addXp(owner, Skill.SMELTING, xp * base);
            if (SkillManager.roll(level.getRandom(), SmeltingSkill.secondSmeltChance(smeltLevel))) out.grow(1);
        }
        // Caps the result at one stack, matching the room serverTick reserved.
        out.setCount(Math.min(out.getCount(), out.getMaxStackSize()));

        // Experience scales with the base count only, not with bonus items.
        storedXp += recipe.value().experience() * base;
        // Each smelt consumes exactly one input item.
        input.shrink(1);
        insert(out);
    }

    /** Pays stored XP out to a player, multiplied by their smelting skill's multiplier. */
    public void awardXp(ServerPlayer player) {
        if (storedXp <= 0) return;
        // For example, 2.7 stored points under a 1.0 multiplier give 2 orbs' worth plus a 70%
        // chance of a third.
        float total = storedXp * SmeltingSkill.artMultiplier(SkillManager.level(player, Skill.SMELTING));
        // Cleared before the payout, so a second call pays nothing until more is smelted.
        storedXp = 0;
        int whole = (int) Math.floor(total);
        if (player.getRandom().nextFloat() < total - whole) whole++;
        if (whole > 0) ExperienceOrb.award(player.level(), player.position(), whole);
        setChanged();
    }


    @Override
    protected Component getDefaultName() {
        // Builds keys such as block.telranix.divine_furnace from the lower-cased tier name.
        return Component.translatable("block.telranix." + tier.name().toLowerCase(Locale.ROOT) + "_furnace");
    }

    @Override protected NonNullList<ItemStack> getItems() { return items; }
    @Override protected void setItems(NonNullList<ItemStack> newItems) { this.items = newItems; }
    @Override public int getContainerSize() { return items.size(); }

    @Override
    protected net.minecraft.world.inventory.AbstractContainerMenu createMenu(int id,
                                                                             net.minecraft.world.entity.player.Inventory inventory) {
        return new MatterFurnaceMenu(id, inventory, this, data, tier);
    }
    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        if (slot == FUEL) return isFuel(stack);
        if (slot < firstOutput()) {
            // Without a server level every item is accepted; on the server an input must have a
            // smelting recipe.
            return !(level instanceof ServerLevel serverLevel) || recipe(serverLevel, stack).isPresent();
        }
        // Output slots reject placement, so only insert fills them.
        return false;
    }
    @Override
    public int[] getSlotsForFace(Direction side) {
        // Automation feeds inputs from above, extracts outputs from below and reaches only the
        // fuel slot from the sides.
        if (side == Direction.UP) return IntStream.range(firstInput(), firstOutput()).toArray();
        if (side == Direction.DOWN) return IntStream.range(firstOutput(), items.size()).toArray();
        return new int[]{FUEL};   // sides: fuel
    }
    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction side) {
        // Side is ignored, so automation follows the same placement rules as players.
        return canPlaceItem(slot, stack);
    }
    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        // Only output slots can be extracted, so fuel and inputs stay in place for automation.
        return slot >= firstOutput();
    }
    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        super.preRemoveSideEffects(pos, state);
        // Spills all slots into the world before the block is removed.
        if (level != null) Containers.dropContents(level, pos, this);
    }
    @Override
    protected void saveAdditional(net.minecraft.world.level.storage.ValueOutput output) {
        super.saveAdditional(output);
        ContainerHelper.saveAllItems(output, items);
        output.putInt("lit", lit);
        output.putInt("lit_total", litTotal);
        output.putInt("cook", cook);
        output.putInt("cook_total", cookTotal);
        output.putFloat("xp", storedXp);
        // The owner field is omitted when null, and loading reads that back as null.
        output.storeNullable("owner", net.minecraft.core.UUIDUtil.CODEC, owner);
    }
    @Override
    protected void loadAdditional(net.minecraft.world.level.storage.ValueInput input) {
        super.loadAdditional(input);
        // A fresh list sized from the tier means slots absent from the save start empty instead of
        // keeping old stacks.
        this.items = NonNullList.withSize(1 + tier.slots * 2, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(input, items);
        this.lit = input.getIntOr("lit", 0);
        this.litTotal = input.getIntOr("lit_total", 0);
        this.cook = input.getIntOr("cook", 0);
        this.cookTotal = input.getIntOr("cook_total", 0);
        this.storedXp = input.getFloatOr("xp", 0f);
        this.owner = input.read("owner", net.minecraft.core.UUIDUtil.CODEC).orElse(null);
    }
}
