/*
 * A shears item that also serves as a MatterTool: it keeps the MatterTier passed at construction,
 * reports HERBALISM as its skill, and hands tooltip building to the shared MatterTool helper.
 */
package com.telranix.item;

import com.telranix.skill.Skill;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

public class MatterShearsItem extends ShearsItem implements MatterTool {

    /**
     * Set only in the constructor, so each item instance has a fixed tier.
     */
    private final MatterTier tier;

    public MatterShearsItem(MatterTier tier, Item.Properties props) {
        super(props);
        this.tier = tier;
    }

    @Override
    public MatterTier matterTier() {
        return tier;
    }

    @Override
    public Skill skill() {
        return Skill.HERBALISM;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
        // Super is not called, so the helper alone supplies these tooltip lines.
        MatterTool.appendTooltip(this, stack, tooltip);
    }
}
