/*
 * Container menu for the arcane enchanter block. The client sends a map of enchantment ids to
 * levels, and handleEnchant resolves them, checks them against the target item and the player's
 * skill level through ArcaneEnchanting, charges either EMC or experience levels plus lapis, and
 * then writes the enchanted copy back into slot 0. The two inputs live in a SimpleContainer that
 * reports each change to this menu and are handed back to the player when the menu closes on the
 * server.
 */
package com.telranix.menu;

import com.telranix.emc.EmcManager;
import com.telranix.emc.PlayerEmc;
import com.telranix.enchant.ArcaneEnchanting;
import com.telranix.registry.ModBlocks;
import com.telranix.registry.ModMenus;
import com.telranix.skill.SkillManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.triggers.CriteriaTriggers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/** Server logic + layout for the Arcane Enchanter screen (chosen-enchantment model). */
public class ArcaneEnchanterMenu extends AbstractContainerMenu {

    public static final int WIDTH = 256, HEIGHT = 248;
    public static final int ITEM_X = 14, ITEM_Y = 30;
    public static final int LAPIS_X = 14, LAPIS_Y = 60;
    public static final int INV_X = 47, INV_Y = 166;

    private final ContainerLevelAccess access;
    private final Player player;

    /** Target item (slot 0) and lapis (slot 1). */
    public final SimpleContainer inputs = new SimpleContainer(2) {
        @Override
        public void setChanged() {
            super.setChanged();
            // Forwards every change of the inputs to the menu's slotsChanged hook, including the
            // lapis taken during payment.
            ArcaneEnchanterMenu.this.slotsChanged(this);
        }
    };

    public ArcaneEnchanterMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buf) {
        // Client constructor: the buffer is ignored, and the NULL access makes execute callbacks
        // such as the sound and the return of inputs on close do nothing on the client.
        this(id, inventory, ContainerLevelAccess.NULL);
    }

    public ArcaneEnchanterMenu(int id, Inventory inventory, ContainerLevelAccess access) {
        super(ModMenus.ARCANE_ENCHANTER.get(), id);
        this.access = access;
        this.player = inventory.player;

        addSlot(new Slot(inputs, 0, ITEM_X, ITEM_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return ArcaneEnchanting.canTarget(stack, player.level().registryAccess());
            }

            @Override
            public int getMaxStackSize() {
                return 1;
            }
        });
        addSlot(new Slot(inputs, 1, LAPIS_X, LAPIS_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.is(Items.LAPIS_LAZULI);
            }
        });

        // Adds the 36 player inventory slots, which become menu indices 2 to 37, the range
        // quickMoveStack relies on.
        addStandardInventorySlots(inventory, INV_X, INV_Y);
    }

    public static void open(ServerPlayer player, Level level, BlockPos pos) {
        // No extra data is written, which matches the client constructor that does not read its
        // buffer.
        player.openMenu(
                new SimpleMenuProvider((id, inv, p) -> new ArcaneEnchanterMenu(id, inv, ContainerLevelAccess.create(level, pos)),
                        Component.translatable("container.telranix.arcane_enchanter")),
                buf -> {});
    }

    public ItemStack target() {
        return inputs.getItem(0);
    }

    public int lapis() {
        ItemStack s = inputs.getItem(1);
        return s.is(Items.LAPIS_LAZULI) ? s.getCount() : 0;
    }

    /**
     * Validate and apply a chosen allocation. Anything {@link ArcaneEnchanting#validate} rejects is refused rather
     * than charged.
     */
    public void handleEnchant(ServerPlayer sp, Map<Identifier, Integer> levels, boolean payWithEmc) {
        // Refuses the request when the player is no longer in reach of an arcane enchanter block.
        if (!stillValid(sp)) return;
        RegistryAccess registries = sp.level().registryAccess();
        HolderLookup.RegistryLookup<Enchantment> lookup = ArcaneEnchanting.lookup(registries);
        Map<Holder<Enchantment>, Integer> chosen = new HashMap<>();
        // Every id must resolve in the enchantment registry; a single unknown id aborts the whole
        // request before any cost is checked.
        for (Map.Entry<Identifier, Integer> e : levels.entrySet()) {
            var h = lookup.get(ResourceKey.create(Registries.ENCHANTMENT, e.getKey())).orElse(null);
            if (h == null) {
                fail(sp, "message.telranix.enchanter.invalid");
                return;
            }
            chosen.put(h, e.getValue());
        }

        ItemStack stack = target();
        int skill = SkillManager.level(sp, ArcaneEnchanting.bonusSkill());
        String error = ArcaneEnchanting.validate(stack, registries, chosen, skill);
        if (error != null) {
            fail(sp, error);
            return;
        }
        List<Holder<Enchantment>> candidates = ArcaneEnchanting.candidates(stack, registries);
        Map<Holder<Enchantment>, Integer> result = ArcaneEnchanting.result(stack, candidates, chosen);
        // A request that would leave the item's enchantments unchanged returns quietly, with no
        // charge and no message.
        if (result.equals(ArcaneEnchanting.current(stack))) return;

        ArcaneEnchanting.Cost cost = ArcaneEnchanting.cost(stack, chosen);
        // Creative players and free costs skip payment entirely, but the item is still enchanted
        // below.
        if (!sp.isCreative() && !cost.isFree()) {
            if (payWithEmc) {
                PlayerEmc data = EmcManager.data(sp);
                if (data.emc() < cost.emc()) { fail(sp, "message.telranix.enchanter.no_emc"); return; }
                data.setEmc(data.emc() - cost.emc());
            } else {
                // Both the level check and the lapis check run before anything is deducted, so a
                // lapis shortfall never costs levels.
                if (sp.experienceLevel < cost.xp()) { fail(sp, "message.telranix.enchanter.no_xp"); return; }
                if (lapis() < cost.lapis()) { fail(sp, "message.telranix.enchanter.no_lapis"); return; }
                // Charges cost.xp() experience levels through the vanilla enchanting hook, then
                // removes cost.lapis() lapis from slot 1.
                sp.onEnchantmentPerformed(stack, cost.xp());
                inputs.removeItem(1, cost.lapis());
            }
        }

        ItemStack enchanted = ArcaneEnchanting.apply(stack, result);
        inputs.setItem(0, enchanted);
        // Stats and the enchanted-item advancement trigger fire for any non-free cost, including
        // when a creative player paid nothing.
        if (!cost.isFree()) {
            sp.awardStat(Stats.ENCHANT_ITEM);
            CriteriaTriggers.ENCHANTED_ITEM.trigger(sp, enchanted, cost.xp());
        }
        // Pitch is 0.9 plus a random fraction under 0.1, so it stays between 0.9 and 1.0.
        access.execute((level, pos) -> level.playSound(null, pos, SoundEvents.ENCHANTMENT_TABLE_USE,
                SoundSource.BLOCKS, 1.0f, level.getRandom().nextFloat() * 0.1f + 0.9f));
        broadcastChanges();
    }

    private static void fail(ServerPlayer sp, String key) {
        // The true flag shows the red message in the action bar rather than in chat.
        sp.sendSystemMessage(Component.translatable(key).withStyle(ChatFormatting.RED), true);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        // From an input slot, items go to the player inventory, searching from its end first.
        if (index < 2) {
            if (!this.moveItemStackTo(stack, 2, 38, true)) return ItemStack.EMPTY;
        } else {
            if (stack.is(Items.LAPIS_LAZULI)) {
                if (!this.moveItemStackTo(stack, 1, 2, false)) return ItemStack.EMPTY;
            } else if (!this.slots.get(0).hasItem() && this.slots.get(0).mayPlace(stack)) {
                ItemStack one = stack.copyWithCount(1);
                stack.shrink(1);
                this.slots.get(0).setByPlayer(one);
            } else return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        // Valid only while the player is within reach of a block that is still the arcane
        // enchanter.
        return stillValid(access, player, ModBlocks.ARCANE_ENCHANTER.get());
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // On the server the inputs go back to the player's inventory, or are dropped, when the
        // menu closes, so the target and lapis are not lost.
        access.execute((level, pos) -> this.clearContainer(player, inputs));
    }
}
