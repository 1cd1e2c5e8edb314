package com.telranix.item;

import com.telranix.Config;
import com.telranix.menu.PortableCraftingMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/**
 * The Philosopher's Stone: a crafting table in the pocket. Its charge (the area radius, stepped
 * with the charge key) is capped by philStoneMaxCharge.
 */
public class PhilosophersStoneItem extends Item implements Chargeable {

    public PhilosophersStoneItem(Properties props) {
        super(props);
    }

    @Override
    public int maxCharge() {
        // The config default stands in until the server config has loaded (e.g. menu tooltips).
        return Config.loaded() ? Config.PHIL_STONE_MAX_CHARGE.get() : 4;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (player instanceof ServerPlayer sp) {
            // A real level access, not NULL: the crafting grid only updates its result slot
            // through it, and hands the grid back to the player on close.
            sp.openMenu(new SimpleMenuProvider(
                    (id, inv, p) -> new PortableCraftingMenu(id, inv, ContainerLevelAccess.create(level, sp.blockPosition())),
                    Component.translatable("container.crafting")));
        }
        return InteractionResult.SUCCESS;
    }
}
