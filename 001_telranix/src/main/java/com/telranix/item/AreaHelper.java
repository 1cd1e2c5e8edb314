package com.telranix.item;

import com.telranix.skill.SkillManager;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Shared charge resolution for the area-effect matter tools.
 */
public final class AreaHelper {

    private AreaHelper() {
    }

    /**
     * The charge {@code tool} may use this swing: its stored charge, lowered until the player's skill
     * level unlocks it, or 0 if the player is sneaking or isn't holding a {@link MatterTool} at all.
     */
    public static int usableCharge(Player player, ItemStack tool) {
        if (!(tool.getItem() instanceof MatterTool matterTool) || player.isShiftKeyDown()) {
            return 0;
        }
        int charge = matterTool.getCharge(tool);
        int unlocked = SkillManager.level(player, matterTool.skill());
        // Steps the charge down one at a time until the unlocked skill level is enough for it. It
        // stops at 0, so a tool whose lowest charge is still locked yields 0.
        while (charge > 0 && unlocked < MatterTool.levelForCharge(charge)) {
            charge--;
        }
        return charge;
    }
}
