// Stand-in for Minecraft's FishingHook: a fishing bobber; setting its owner makes it the player's hook; reeling in catches from the water.
package net.minecraft.world.entity.projectile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;

/**
 * A fishing bobber that, unlike Minecraft's, is never given a throw velocity and never hooks
 * entities. Its retrieve() catches loot whenever the hook sits in water, without waiting for a
 * bite, and drops the catch at the player's feet rather than pulling it toward the player.
 */
public class FishingHook extends Projectile {
    private final int luck;

    public FishingHook(EntityType<? extends FishingHook> type, Level level) { this(type, level, 0, 0); }

    /**
     * lureSpeed is ignored here; in Minecraft it shortens the wait for a bite.
     */
    public FishingHook(EntityType<? extends FishingHook> type, Level level, int luck, int lureSpeed) {
        super(type, level);
        this.luck = luck;
    }

    public FishingHook(Player player, Level level, int luck, int lureSpeed) {
        this(net.minecraft.world.entity.EntityTypes.FISHING_BOBBER, level, luck, lureSpeed);
        setOwner(player);
        snapTo(player.getX(), player.getEyeY(), player.getZ(), player.getYRot(), player.getXRot());
    }

    @Override
    public void setOwner(Entity owner) {
        super.setOwner(owner);
        if (owner instanceof Player p) p.fishing = this;
    }

    public Player getPlayerOwner() { return getOwner() instanceof Player p ? p : null; }

    public int getLuck() { return luck; }

    /** Reeling in: a hook in water catches from gameplay/fishing (ItemFishedEvent; cancel gives nothing), the catch and 1-6 XP go to the player. */
    public int retrieve(ItemStack rod) {
        Player player = getPlayerOwner();
        int damage = 0;
        if (player != null && level() instanceof ServerLevel sl && sl.getFluidState(blockPosition()).is(FluidTags.WATER)) {
            LootParams params = new LootParams.Builder(sl).withParameter(LootContextParams.ORIGIN, position()).withParameter(LootContextParams.TOOL, rod)
                    .withParameter(LootContextParams.THIS_ENTITY, this).withLuck(luck + player.getLuck()).create(LootContextParamSets.FISHING);
            List<ItemStack> catches = new ArrayList<>(LootTable.get(BuiltInLootTables.FISHING).getRandomItems(params));
            if (!NeoForge.EVENT_BUS.post(new ItemFishedEvent(catches, 1, this)).isCanceled()) {
                for (ItemStack s : catches) sl.addFreshEntity(new ItemEntity(sl, player.getX(), player.getY(), player.getZ(), s));
                ExperienceOrb.award(sl, player.position(), 1 + random.nextInt(6));
                damage = 1;
            }
        }
        discard();
        return damage;
    }

    @Override
    public void remove(RemovalReason reason) {
        if (getPlayerOwner() != null && getPlayerOwner().fishing == this) getPlayerOwner().fishing = null;
        super.remove(reason);
    }

    @Override
    protected boolean canHitEntity(Entity e) { return false; }
}
