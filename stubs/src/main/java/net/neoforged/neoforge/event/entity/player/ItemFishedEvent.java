// Stand-in for NeoForge's ItemFishedEvent: posted with the catch of a fishing hook; cancel gives nothing.
package net.neoforged.neoforge.event.entity.player;

import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.ICancellableEvent;

public class ItemFishedEvent extends PlayerEvent implements ICancellableEvent {
    private final List<ItemStack> stacks;
    private final FishingHook hook;

    /**
     * Drops rodDamage, unlike NeoForge, which keeps it for getRodDamage and damageRodBy.
     */
    public ItemFishedEvent(List<ItemStack> stacks, int rodDamage, FishingHook hook) {
        super(hook.getOwner() instanceof Player p ? p : null);
        this.stacks = stacks;
        this.hook = hook;
    }

    public List<ItemStack> getDrops() { return stacks; }

    public FishingHook getHookEntity() { return hook; }
}
