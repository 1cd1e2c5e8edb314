package com.telranix.emc;

import com.telranix.Config;
import com.telranix.item.KleinStarItem;
import com.telranix.menu.TransmutationMenu;
import com.telranix.registry.ModAttachments;
import com.telranix.skill.Skill;
import com.telranix.skill.SkillManager;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Prediction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.ItemContainerContents;

/**
 * Core rules of the EMC economy: burn, learn, transmute.
 */
public final class EmcManager {

private EmcManager() {}

public static PlayerEmc data(Player player) {
	return player.getData(ModAttachments.EMC);
}

/**
 * Highest unit cost that can be transmuted at the given transmutation level;
 * unlimited when the gate is disabled.
 */
public static long gateValue(int level) {
	if (!Config.TRANSMUTATION_GATE.get()) return Long.MAX_VALUE;
	// Example: base 1000 with 10 levels per doubling at level 25 gives 2 doublings, so 4000.
	int doublings = level / Config.GATE_LEVELS_PER_DOUBLING.get();
	long base = Config.GATE_BASE_VALUE.get();
	// Saturate instead of overflowing.
	if (doublings >= 62 || base > Long.MAX_VALUE >> doublings) return Long.MAX_VALUE;
	long v = base << doublings;
	return v < 0 ? Long.MAX_VALUE : v;
}

public static long gateValue(Player player) {
	return gateValue(SkillManager.level(player, Skill.TRANSMUTATION));
}

/**
 * Does the item carry contents that would otherwise vanish into the burn?
 * Checked via components: Klein stars with stored EMC, container contents
 * and bundle contents.
 */
public static boolean hasContents(ItemStack stack) {
	if (stack.getItem() instanceof KleinStarItem && KleinStarItem.stored(stack) > 0) {
		return true;
	}
	ItemContainerContents container = stack.get(DataComponents.CONTAINER);
	if (container != null && container.nonEmptyItems().iterator().hasNext()) {
		return true;
	}
	BundleContents bundle = stack.get(DataComponents.BUNDLE_CONTENTS);
	return bundle != null && !bundle.isEmpty();
}

/** May this specific stack be burned? (Valued and empty inside.) */
public static boolean canBurn(ItemStack stack, boolean clientSide) {
	return !stack.isEmpty()
		&& EmcValues.of(clientSide).getTotal(stack) > 0
		&& !hasContents(stack);
}

/** Burns the whole stack and converts its value into EMC. Returns whether the burn happened. */
public static boolean burn(ServerPlayer player, ItemStack stack) {
	if (!canBurn(stack, false)) return false;

	long value = EmcValues.SERVER.getTotal(stack);
	PlayerEmc data = data(player);
	long cap = Config.MAX_PLAYER_EMC.get();
	// If the cap would be exceeded, the whole stack stays — no partial burns.
	if (data.emc() >= cap || EmcValues.saturatingAdd(data.emc(), value) > cap) {
		player.sendSystemMessage(Component.translatable("message.telranix.emc_full").withStyle(ChatFormatting.RED), true);
		return false;
	}
	// This cannot overflow, because the sum is at most the cap here.
	data.setEmc(data.emc() + value);

	Item item = stack.getItem();
	Identifier id = BuiltInRegistries.ITEM.getKey(item);
	if (data.learn(id)) {
		player.sendSystemMessage(Component.translatable("message.telranix.learned", stack.getHoverName())
			.withStyle(ChatFormatting.LIGHT_PURPLE));
		// New knowledge: value-dependent XP.
		double log2 = Math.log(Math.max(2L, EmcValues.SERVER.get(item))) / Math.log(2.0);
		SkillManager.addXp(player, Skill.TRANSMUTATION, (float) (150.0 + 25.0 * log2));
	}

	// Reconverted EMC works down the transmutation debt — that part gives no XP.
	long debt = data.burnDebt();
	// Example: debt 300 and a burn of 500 give 200 fresh and clear the debt. Debt 800 gives 0
	// fresh and leaves 300.
	long fresh = Math.max(0, value - debt);
	data.setBurnDebt(Math.max(0, debt - value));

	// XP only for the part not covered by debt, capped at 5000.
	if (fresh > 0) {
		// 2 × √fresh reaches the 5000 cap at 6,250,000 fresh EMC.
		SkillManager.addXp(player, Skill.TRANSMUTATION, (float) Math.min(5000, 2.0 * Math.sqrt(fresh)));
	}
	player.level().playSound(null, player.blockPosition(), SoundEvents.FIRECHARGE_USE, SoundSource.PLAYERS, 0.3f, 1.6f);
	return true;
}

/** Client request: conjure a learned item from stored EMC. */
public static void handleTransmute(ServerPlayer player, Identifier itemId, int requested) {
	// Only while the transmutation menu is open.
	if (!(player.containerMenu instanceof TransmutationMenu)) return;
	Item item = BuiltInRegistries.ITEM.getOptional(itemId).orElse(null);
	if (item == null) return;
	PlayerEmc data = data(player);
	if (!data.knows(itemId) || !EmcValues.SERVER.has(item)) return;

	// EMC gate: items too "valuable" for the current level are refused.
	long unitCost = EmcValues.SERVER.cost(item);
	long gate = gateValue(player);
	if (unitCost > gate) {
		player.sendSystemMessage(Component.translatable("message.telranix.gate_locked",
				Skill.TRANSMUTATION.displayName(), String.format("%,d", gate))
			.withStyle(ChatFormatting.RED), true);
		return;
	}

	// A request of 0 or less still asks for one item, and the count never exceeds one full stack.
	int count = Math.max(1, Math.min(requested, new ItemStack(item).getMaxStackSize()));
	// Reduce the count if the stored value isn't enough (overflow-safe comparison).
	long total = EmcValues.SERVER.costTotal(item, count);
	// Steps down one item at a time, so there are at most a stack's worth of recomputations.
	while (count > 0 && total > data.emc()) {
		count--;
		total = EmcValues.SERVER.costTotal(item, count);
	}
	if (count <= 0) {
		player.sendSystemMessage(Component.translatable("message.telranix.not_enough_emc").withStyle(ChatFormatting.RED), true);
		return;
	}
	// total is at most the balance here, so the balance cannot go negative.
	data.setEmc(data.emc() - total);
	// Record the spent EMC as debt, so burning the conjured items again gives no fresh XP.
	data.setBurnDebt(EmcValues.saturatingAdd(data.burnDebt(), total));
	ItemStack stack = new ItemStack(item, count);
	if (!player.getInventory().add(stack)) {
		player.drop(stack, false, Prediction.SERVER_ONLY);
	}
	player.level().playSound(null, player.blockPosition(), SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.PLAYERS, 0.3f, 1.8f);
}

/**
 * Gives EMC, capped at the max. capacity.
 * Returns the value that actually fit.
 */
public static long addEmc(ServerPlayer player, long amount) {
	PlayerEmc data = data(player);
	long cap = Config.MAX_PLAYER_EMC.get();
	// When the balance already exceeds the cap, room is 0 and nothing is added.
	long room = Math.max(0, cap - data.emc());
	long added = Math.min(room, amount);
	data.setEmc(data.emc() + added);
	return added;
}
}
