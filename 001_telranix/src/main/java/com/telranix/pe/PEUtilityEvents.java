package com.telranix.pe;

import com.telranix.Config;
import com.telranix.block.entity.PedestalBlockEntity;
import com.telranix.emc.EmcManager;
import com.telranix.emc.EmcValues;
import com.telranix.item.Accessories;
import com.telranix.item.PERingItem;
import com.telranix.registry.ModComponents;
import com.telranix.variant.Variants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Prediction;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** The ongoing half of the PE utilities: XP draining, repair ticks, auto-fire, the time watch and gem condensing. */
@EventBusSubscriber(modid = "telranix")
public final class PEUtilityEvents {
    private PEUtilityEvents() {}

    @SubscribeEvent
    public static void onTick(PlayerTickEvent.Post event) {
        // Only live server players; spectators neither pay nor benefit.
        if (!(event.getEntity() instanceof ServerPlayer p) || p.isSpectator()) return;
        ServerLevel level = p.level();
        long now = level.getGameTime();

        boolean talisman = false;
        ItemStack watchStack = ItemStack.EMPTY;
        ItemStack mind = ItemStack.EMPTY;
        ItemStack smite = ItemStack.EMPTY;
        List<ItemStack> gems = new ArrayList<>();

        // Each stack matches at most one branch. The first active watch, mind stone and
        // auto-firing smite win, the talisman needs no toggle, and every active gem is collected.
        for (ItemStack s : Accessories.carried(p)) {
            Item item = s.getItem();
            if (item instanceof RepairTalismanItem) talisman = true;
            else if (item instanceof TimeWatchItem && PERingItem.active(s) && watchStack.isEmpty()) { watchStack = s; }
            else if (item instanceof MindStoneItem && PERingItem.active(s) && mind.isEmpty()) { mind = s; }
            else if (item instanceof ArchangelSmiteItem && ArchangelSmiteItem.autoFire(s) && smite.isEmpty()) { smite = s; }
            else if (item instanceof GemDensityItem && PERingItem.active(s)) gems.add(s);
        }

        // Mind Stone: drain up to 20 of the player's experience points into the stone every other tick.
        if (!mind.isEmpty() && now % 2L == 0L) {
            // The take is capped at what the player has, so their XP never goes negative. The
            // negative grant removes it.
            int have = PEUtil.totalXp(p);
            int take = Math.min(have, 20);
            if (take > 0) {
                p.giveExperiencePoints(-take);
                MindStoneItem.add(mind, take);
            }
        }

        // Repair Talisman: repair one point of durability off everything worn and carried, once a second.
        if (talisman && now % 20L == 0L) repairAll(p);

        // Archangel's Smite: a volley every half-second while auto-fire is on.
        if (!smite.isEmpty() && now % 10L == 0L) ArchangelSmiteItem.volley(level, p, 1);

        // Time Watch: accelerate ticks around the wearer, paid in EMC once a second outside creative.
        if (!watchStack.isEmpty()) {
            if (now % 20L == 0L && !p.isCreative()) {
                // Cost scales with charge. With the fallback of 64 and charge 2, that is 64 * 3 =
                // 192 EMC a second.
                long cost = (Config.loaded() ? Config.WATCH_EMC_PER_SECOND.get() : 64L) * (((TimeWatchItem) watchStack.getItem()).getCharge(watchStack) + 1);
                if (!PEUtil.pay(p, cost)) {
                    // An unpaid second switches the watch off and saves the worn accessories. The
                    // return also skips this tick's acceleration and gem condensing.
                    PERingItem.setActive(watchStack, false);
                    Accessories.saveWorn(p);
                    return;
                }
            }
            // This runs every tick while active, not just on paid ticks. The mode is read modulo 3
            // to match OFF/FORWARD/REWIND.
            accelerate(level, p.blockPosition(), ((TimeWatchItem) watchStack.getItem()).getCharge(watchStack),
                    PEUtil.mode(watchStack, 3));
        }

        // Gem of Density: condense inventory items into each gem's target, once a half-second.
        if (!gems.isEmpty() && now % 10L == 0L) {
            for (ItemStack g : gems) condense(p, g);
        }
    }

    /** Repair Talisman: one durability point off everything worn and carried, mid-use items spared. */
    public static void repairAll(Player p) {
        // Identity set, so a stack reached both through the carried list and an equipment slot is
        // repaired only once.
        Set<ItemStack> done = Collections.newSetFromMap(new IdentityHashMap<>());
        List<ItemStack> all = new ArrayList<>(Accessories.carried(p));
        for (EquipmentSlot slot : EquipmentSlot.values())
            all.add(p.getItemBySlot(slot));
        for (ItemStack s : all) {
            if (!done.add(s) || !s.isDamaged()) continue;
            // The stack currently being used is left alone.
            if (p.isUsingItem() && p.getUseItem() == s) continue;
            s.setDamageValue(s.getDamageValue() - 1);
        }
    }

    // --- Time Watch accelerator -----------------

    /** Give the cube around `center` extra block-entity and random ticks, slow hostile mobs and shift the clock. */
    public static void accelerate(ServerLevel level, BlockPos center, int charge, int timeMode) {
        // Radius 4 + 2*charge, with one pass per charge level plus one. At charge 2 that is a
        // 17-wide cube of 4,913 positions scanned three times.
        int r = 4 + charge * 2;
        int bonus = 1 + charge;
        for (int i = 0; i < bonus; i++) {
            // betweenClosed reuses one mutable position, which is why it is copied with
            // immutable() before being handed on.
            for (BlockPos pos : BlockPos.betweenClosed(center.offset(-r, -r, -r), center.offset(r, r, r))) {
                BlockState state = level.getBlockState(pos);
                // Block entities (except pedestals) get an extra tick; other blocks a chance at a random tick.
                BlockEntity be = level.getBlockEntity(pos);
                if (be != null && !(be instanceof PedestalBlockEntity)) {
                    tickBlockEntity(level, pos, state, be);
                } else if (state.isRandomlyTicking() && level.getRandom().nextInt(80) == 0) {
                    state.randomTick(level, pos.immutable(), level.getRandom());
                }
            }
        }
        // Slow hostile mobs in range.
        if (level.getGameTime() % 10L == 0L) {
            for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, new AABB(center).inflate(r),
                    e -> Variants.isHostile(e) && e.isAlive())) {
                e.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 20, 2 + charge));
            }
        }
        // Move the dimension's clock forward or back depending on the mode.
        if (timeMode != TimeWatchItem.OFF) {
            // This shift is applied every tick the watch runs. At charge 0 forward, that is 20
            // clock ticks per game tick, or 400 a second.
            int ticks = (timeMode == TimeWatchItem.FORWARD ? 20 : -20) * (charge + 1);
            // Dimensions without a default clock are unaffected.
            level.dimensionType().defaultClock().ifPresent(clock -> level.getServer().clockManager().addTicks(clock, ticks));
        }
    }

    /**
     * Generic in T so the ticker's type matches the block entity passed in.
     */
    private static <T extends BlockEntity> void tickBlockEntity(ServerLevel level, BlockPos pos, BlockState state, T be) {
        BlockEntityTicker<T> ticker = state.getTicker(level, be.getType());
        if (ticker != null) ticker.tick(level, pos.immutable(), state, be);
    }

    // --- Gem of Density --------------------------------------

    /** Feed plain inventory stacks into the gem's stored EMC and hand out its target item for each full cost. */
    private static void condense(Player p, ItemStack gem) {
        Item target = GemDensityItem.target(gem);
        long cost = EmcValues.SERVER.cost(target);
        // A target with no cost is never condensed.
        if (cost <= 0) return;
        long stored = GemDensityItem.stored(gem);
        Inventory inv = p.getInventory();
        // Only plain stackable items without components or contents are consumed.
        for (int i = Inventory.SELECTION_SIZE; i < Inventory.INVENTORY_SIZE && stored < cost; i++) { // main inventory only, leave the hotbar
            ItemStack s = inv.getItem(i);
            // The target itself, unstackable items and stacks with any component changes are
            // skipped.
            if (s.isEmpty() || s.is(target) || s.getMaxStackSize() == 1 || !s.getComponentsPatch().isEmpty()) continue;
            if (EmcManager.hasContents(s) || s.has(DataComponents.CONTAINER)) continue;
            long value = EmcValues.SERVER.get(s.getItem());
            // Items worth as much as the target or more are never consumed.
            if (value <= 0 || value >= cost) continue;
            // Ceiling division takes just enough. Cost 64, stored 10, value 8 gives (54 + 7) / 8 =
            // 7 items, and stored becomes 66.
            int need = (int) Math.min(s.getCount(), (cost - stored + value - 1) / value);
            s.shrink(need);
            stored += value * need;
        }
        // Any remainder stays stored for the next run.
        while (stored >= cost) {
            stored -= cost;
            ItemStack out = new ItemStack(target);
            // If the inventory is full, the output is dropped at the player.
            if (!inv.add(out)) p.drop(out, false, Prediction.SERVER_ONLY);
        }
        gem.set(ModComponents.STORED_EMC.get(), stored);
    }
}
